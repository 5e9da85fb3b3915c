/*
 * Turns the ads debug mode and the debug toast on or off together. Each change of the switch
 * writes the same checked state to both preference keys, so the two flags stay equal.
 */
package com.valtavo.base.settings;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;

class AdsDebugCheckListener implements CompoundButton.OnCheckedChangeListener {

    AdsDebugCheckListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    final SettingsActivity settingsActivity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SPUtils.getInstance().put("key_enable_ads_debug_mode", isChecked);
        SPUtils.getInstance().put("key_show_debug_toast", isChecked);
    }
}
