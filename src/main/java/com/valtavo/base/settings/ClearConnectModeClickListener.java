/*
 * Removes the stored preference for the last connect mode that succeeded, then confirms with a
 * short toast. The toast shows even when the key was already absent.
 */
package com.valtavo.base.settings;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

class ClearConnectModeClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    ClearConnectModeClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        SPUtils.getInstance().remove("pref_last_connect_success_mode_key_4");
        ToastUtils.showShort("Clear success");
    }
}
