package com.valtavo.base.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.blankj.utilcode.util.SPUtils;

/**
 * Debug dialog field: stores the typed IP under "key_fix_ip", where VpnConfigManager reads the
 * fixed host and FixIpCheckListener checks that one is there.
 */
class FixIpTextWatcher implements TextWatcher {

    final SettingsActivity settingsActivity;

    FixIpTextWatcher(SettingsActivity settingsActivity) {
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
        // Runs after every edit, so each keystroke overwrites the stored IP; a cleared field
        // stores empty text and FixIpCheckListener then finds none.
        SPUtils.getInstance().put("key_fix_ip", editable.toString());
    }
}
