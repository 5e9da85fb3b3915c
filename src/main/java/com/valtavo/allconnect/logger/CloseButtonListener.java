/*
 * Click handler that finishes the LoggerActivity it was built with, whatever view it is attached
 * to.
 */
package com.valtavo.allconnect.logger;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final LoggerActivity activity;

    CloseButtonListener(LoggerActivity loggerActivity) {
        this.activity = loggerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
