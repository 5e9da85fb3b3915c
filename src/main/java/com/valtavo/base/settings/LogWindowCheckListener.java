/*
 * Stores whether the log window is enabled. Each change of the switch writes its new checked state
 * to the one preference key it controls.
 */
package com.valtavo.base.settings;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;

class LogWindowCheckListener implements CompoundButton.OnCheckedChangeListener {

    LogWindowCheckListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    final SettingsActivity settingsActivity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SPUtils.getInstance().put("key_enable_show_log_window", isChecked);
    }
}
