/*
 * Shows a dialog from base_single_title_dialog_layout with a title and with OK and cancel buttons,
 * where cancel is never hidden. The cancel button or the root view cancels and calls
 * onCancelClick, and OK dismisses and calls onOkClick.
 */
package com.valtavo.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valtavo.base.R;

public class SingleRoundDialog extends CommonBaseSafeDialog implements View.OnClickListener {

    public SingleRoundDialog(Activity activity, int titleResId) {
        this(activity,activity.getString(titleResId));
    }

    public SingleRoundDialog(Activity activity, String titleText) {
        super(activity, R.style.dialog_untran);
        setCancelable(true);
        setContentView(R.layout.base_single_title_dialog_layout);
        TextView title = findViewById(R.id.tv_dialog_title);
        // An exception inside this block, such as a missing view, is printed and the dialog is
        // dismissed rather than thrown.
        try {
            title.setText(titleText);
            View cancelButton = findViewById(R.id.action_cancel_btn);
            cancelButton.setOnClickListener(this);
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            dismiss();
        }
    }

    /**
     * Returns the dialog even if the base show skipped it for a finishing activity.
     */
    public static SingleRoundDialog showDialog(Activity activity, int titleResId) {
        SingleRoundDialog dialog = new SingleRoundDialog(activity, titleResId);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.action_cancel_btn || id == R.id.dialog_root_view){
            cancel();
            if(null != mListener){
                mListener.onCancelClick();
            }
        }else if(id == R.id.action_ok_btn){
            dismiss();
            if(null != mListener){
                mListener.onOkClick();
            }
        }
    }
}
