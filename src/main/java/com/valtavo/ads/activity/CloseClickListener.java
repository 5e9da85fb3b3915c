/*
 * Finishes the given FamilyProductActivity when clicked; the activity uses it as its toolbar
 * navigation action.
 */
package com.valtavo.ads.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final FamilyProductActivity activity;

    CloseClickListener(FamilyProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
