/*
 * Persists the unblock-ban flag. Each change of the debug dialog switch stores its new checked
 * state under the matching preference key.
 */
package com.valtavo.base.settings;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;

class UnblockBanCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity settingsActivity;

    UnblockBanCheckListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SPUtils.getInstance().put("key_unblock_ban", isChecked);
    }
}
