/*
 * Builds a confirm dialog from base_dialog_layout with a title, a subtitle, an OK button and an
 * optional cancel button, all handled by this class's onClick. Each constructor resolves its
 * strings and then chains to the four-argument String form. The static showDialog helpers
 * construct and show the dialog in one call. A click closes the dialog first and then notifies the
 * listener set through setDialogButtonListener.
 */
package com.valtavo.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.valtavo.base.R;

public class RoundDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    /**
     * Looks the strings up through the application context from Utils and keeps the cancel button
     * visible.
     */
    public RoundDialog(Activity activity, int titleResId, int subtitleResId) {
        this(activity,Utils.getApp().getString(titleResId),Utils.getApp().getString(subtitleResId), true);
    }

    public RoundDialog(Activity activity, int titleResId, int subtitleResId, boolean showNegative) {
        this(activity,activity.getString(titleResId),activity.getString(subtitleResId), showNegative);
    }

    /**
     * Hides the cancel button by default, so showDialog(activity, "A", "B") shows only OK, while
     * the resource-id three-argument form shows both buttons.
     */
    public RoundDialog(Activity activity, String titleText, String subtitleText) {
        this(activity, titleText, subtitleText, false);
    }

    public RoundDialog(Activity activity, String titleText, String subtitleText, boolean showNegative) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.base_dialog_layout);
        TextView title = findViewById(R.id.tv_dialog_title);
        TextView subtitle = findViewById(R.id.tv_dialog_sub_title);
        // If a view is missing, the lookup returns null and the first call on it throws; the
        // exception is printed and the dialog is dismissed instead of escaping the constructor.
        try {
            title.setText(titleText);
            subtitle.setText(subtitleText);
            View cancelButton = findViewById(R.id.action_cancel_btn);
            cancelButton.setOnClickListener(this);
            if(!showNegative){
                cancelButton.setVisibility(View.GONE);
            }
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            dismiss();
        }
    }

    /**
     * Each helper returns the dialog even when the base show was skipped because the activity is
     * finishing; a listener can still be set afterwards, since onClick reads mListener at click
     * time.
     */
    public static RoundDialog showDialog(Activity activity, int titleResId, int subtitleResId) {
        RoundDialog dialog = new RoundDialog(activity, titleResId, subtitleResId);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, int titleResId, int subtitleResId, boolean showNegative) {
        RoundDialog dialog = new RoundDialog(activity, titleResId, subtitleResId, showNegative);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, String titleText, String subtitleText) {
        RoundDialog dialog = new RoundDialog(activity, titleText, subtitleText);
        dialog.show();
        return dialog;
    }

    public static RoundDialog showDialog(Activity activity, String titleText, String subtitleText, boolean showNegative) {
        RoundDialog dialog = new RoundDialog(activity, titleText, subtitleText, showNegative);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the root view counts as cancel; the base cancel is skipped while the activity
        // finishes, but the listener is still told.
        if(id == R.id.action_cancel_btn || id == R.id.dialog_root_view){
            cancel();
            if(null != mListener){
                mListener.onCancelClick();
            }
        }else if(id == R.id.action_ok_btn){
            // Unlike cancel, the base dismiss also runs while the activity finishes; the listener
            // is called after dismiss returns.
            dismiss();
            if(null != mListener){
                mListener.onOkClick();
            }
        }
    }
}
