/*
 * A two-button error dialog: the report-error button calls the listener's onOkClick and the reboot
 * button calls onCancelClick. Either click then closes the dialog.
 */
package com.valtavo.allconnect.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valtavo.allconnect.R;
import com.valtavo.base.dialog.CommonBaseSafeDialog;

public class OpenTunErrorDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public OpenTunErrorDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_report_error_btn) {
            if (null != mListener) {
                mListener.onOkClick();
            }
        } else if (v.getId() == R.id.action_go_reboot_btn) {
            if (null != mListener) {
                mListener.onCancelClick();
            }
        }
        // This runs for every click, even when no listener is set, so both buttons always close
        // the dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tun_error_layout);
        View accept = findViewById(R.id.action_report_error_btn);
        // A button missing from the layout is skipped and gets no click handler.
        if (null != accept) {
            accept.setOnClickListener(this);
        }
        View cancel = findViewById(R.id.action_go_reboot_btn);
        if (null != cancel) {
            cancel.setOnClickListener(this);
        }
    }
}
