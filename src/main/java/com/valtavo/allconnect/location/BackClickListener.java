/*
 * Closes the IP info screen by calling finish on it when the toolbar's navigation icon is clicked.
 */
package com.valtavo.allconnect.location;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final IpInfoActivity activity;

    BackClickListener(IpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
