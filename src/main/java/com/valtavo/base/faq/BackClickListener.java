/*
 * Toolbar navigation click handler for FaqActivity; each click finishes that activity, closing the
 * FAQ page.
 */
package com.valtavo.base.faq;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FaqActivity activity;

    BackClickListener(FaqActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
