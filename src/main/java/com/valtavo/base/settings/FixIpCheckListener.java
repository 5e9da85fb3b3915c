package com.valtavo.base.settings;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;

/**
 * Turns the fixed-IP flag on only when an IP is stored. Turning it off always succeeds.
 */
class FixIpCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsActivity settingsActivity;

    FixIpCheckListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads the saved preference, not the field text, so typed text counts only after
        // FixIpTextWatcher has stored it.
        String fixIp = SPUtils.getInstance().getString("key_fix_ip");
        if (isChecked) {
            // With no IP stored, the flag is left unchanged, the switch goes back off and the input
            // field gets the error and focus instead.
            if (TextUtils.isEmpty(fixIp)) {
                compoundButton.setChecked(false);
                settingsActivity.etFixIP.setError("Please input ip");
                settingsActivity.etFixIP.requestFocus();
                return;
            }
            SPUtils.getInstance().put("key_enable_fix_ip", true);
        } else {
            SPUtils.getInstance().put("key_enable_fix_ip", false);
        }
    }
}
