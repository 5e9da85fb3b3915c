package com.valtavo.allconnect.dialog;

import android.content.DialogInterface;

/**
 * Reports a dismissal of the ping-timeout dialog by back or an outside touch to its listener as a
 * cancel.
 */
class PingTimeoutDismissListener implements DialogInterface.OnDismissListener {
    final SelectServerPingTimeoutDialog dialog;

    PingTimeoutDismissListener(SelectServerPingTimeoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (null != dialog.mListener) {
            dialog.mListener.onCancelClick();
        }
    }
}
