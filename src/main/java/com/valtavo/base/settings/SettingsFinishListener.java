/*
 * Finishes the settings screen when the toolbar navigation button is clicked, matching the home
 * branch in onOptionsItemSelected.
 */
package com.valtavo.base.settings;

import android.view.View;

class SettingsFinishListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    SettingsFinishListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        settingsActivity.finish();
    }
}
