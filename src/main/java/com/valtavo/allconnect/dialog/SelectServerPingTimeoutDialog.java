package com.valtavo.allconnect.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtavo.allconnect.R;
import com.valtavo.base.dialog.CommonBaseSafeDialog;

/**
 * Dialog shown when pinging the selected server or country times out. Its texts depend on type.
 */
public class SelectServerPingTimeoutDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public final static String TYPE_SERVER = "type_server";
    public final static String TYPE_COUNTRY = "type_country";

    /**
     * Defaults to the server wording when the one-argument constructor is used.
     */
    public String type = TYPE_SERVER;

    public SelectServerPingTimeoutDialog(Activity activity) {
        super(activity, R.style.dialog_untran);
    }

    public SelectServerPingTimeoutDialog(Activity activity, String type) {
        super(activity, R.style.dialog_untran);
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // A button reports its own choice, so the dismiss listener (back, outside touch) is
        // removed first and does not add a cancel.
        setOnDismissListener(null);
        if (view.getId() == R.id.action_ok_btn) {
            if (null != mListener) {
                // The exit animation is turned off only on the OK path, before dismissing.
                showExitAnim(false);
                // Both buttons dismiss before calling the listener.
                dismiss();
                mListener.onOkClick();
            }
        } else if (view.getId() == R.id.action_cancel_btn) {
            if (null != mListener) {
                dismiss();
                mListener.onCancelClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_server_ping_timeout_layout);
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        TextView tvSubTitle = findViewById(R.id.tv_dialog_sub_title);
        if (null != tvTitle && null != tvSubTitle) {
            // Any value other than TYPE_SERVER, including null, gets the country texts.
            if (TextUtils.equals(type, TYPE_SERVER)) {
                tvTitle.setText(R.string.selected_server_ping_timeout_title);
                tvSubTitle.setText(R.string.selected_server_ping_timeout_tips);
            } else {
                tvTitle.setText(R.string.selected_country_ping_timeout_title);
                tvSubTitle.setText(R.string.selected_country_ping_timeout_tips);
            }
        }

        View accept = findViewById(R.id.action_ok_btn);
        if (null != accept) {
            accept.setOnClickListener(this);
        }
        View cancel = findViewById(R.id.action_cancel_btn);
        if (null != cancel) {
            cancel.setOnClickListener(this);
        }
        // Registered after the buttons are wired. It reports a dismiss by back or an outside
        // touch; the buttons remove it before they dismiss.
        setOnDismissListener(new PingTimeoutDismissListener(this));
    }
}
