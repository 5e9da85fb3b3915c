package com.valtavo.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class SafeProgressDialog extends ProgressDialog {

    private Activity activity;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public SafeProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    /**
     * Dismiss still runs while the activity is finishing, so the window is removed before it is
     * destroyed; show is not guarded here.
     */
    @Override
    public void dismiss() {
        if(null != activity){
            super.dismiss();
        }
    }
}
