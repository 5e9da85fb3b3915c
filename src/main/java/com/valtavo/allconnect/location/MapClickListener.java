/*
 * Opens the current IP location in the Maps app, through startGoogleMap, when the mask over the
 * map is tapped.
 */
package com.valtavo.allconnect.location;

import android.view.View;

class MapClickListener implements View.OnClickListener {
    final IpInfoActivity activity;

    MapClickListener(IpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startGoogleMap();
    }
}
