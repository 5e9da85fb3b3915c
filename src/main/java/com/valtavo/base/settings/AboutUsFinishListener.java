/*
 * Closes the about screen it was built with on any click, whatever view was clicked.
 */
package com.valtavo.base.settings;

import android.view.View;

class AboutUsFinishListener implements View.OnClickListener {

    final AboutUsActivity aboutUsActivity;

    AboutUsFinishListener(AboutUsActivity aboutUsActivity) {
        this.aboutUsActivity = aboutUsActivity;
    }

    @Override
    public void onClick(View view) {
        aboutUsActivity.finish();
    }
}
