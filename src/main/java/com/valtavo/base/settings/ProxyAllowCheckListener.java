/*
 * Persists the proxy-allow flag. Each change of the debug dialog switch writes its new checked
 * state to the matching preference key.
 */
package com.valtavo.base.settings;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;

class ProxyAllowCheckListener implements CompoundButton.OnCheckedChangeListener {

    ProxyAllowCheckListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    final SettingsActivity settingsActivity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SPUtils.getInstance().put("key_proxy_allow", isChecked);
    }
}
