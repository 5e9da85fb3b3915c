package com.valtavo.base.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.blankj.utilcode.util.SPUtils;

/**
 * Debug dialog field: stores the typed country code under "key_user_country", which
 * VpnConfigManager.getUserCountry prefers over the looked-up country while it is not empty.
 */
class UserCountryTextWatcher implements TextWatcher {

    final SettingsActivity settingsActivity;

    UserCountryTextWatcher(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Saved on every edit, so a half-typed code like "U" is already stored and
        // VpnConfigManager prefers it until the field is cleared.
        SPUtils.getInstance().put("key_user_country", editable.toString());
    }
}
