/*
 * Click handler for the exit button inside the inflated ad: it dismisses the owning dialog, then
 * calls its OnExitListener if one is set.
 */
package com.valtavo.ads.dialog;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final ExitAdDialog dialog;

    ExitClickListener(ExitAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.onExitListener != null) {
            dialog.onExitListener.onExit();
        }
    }
}
