package com.valtavo.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import com.valtavo.base.R;

// 安全弹窗 Activity 正在关闭时不再显示弹窗，但仍关闭已显示的弹窗，避免 has leaked window 的问题
public class CommonBaseSafeDialog extends AppCompatDialog {

    protected Activity activity;
    protected boolean showAnim = true;

    public CommonBaseSafeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public CommonBaseSafeDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public DialogButtonListener mListener;

    public void setDialogButtonListener(DialogButtonListener listener) {
        mListener = listener;
    }


    /**
     * Skipped entirely once the activity is null or finishing; any exception from the framework is
     * printed, not thrown.
     */
    @Override
    public void cancel() {
        try{
            if (activity != null && !activity.isFinishing()) {
                super.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Unlike cancel, a dismiss still runs while the activity finishes, so the window is removed
     * before the activity is destroyed; any exception from the framework is printed, not thrown.
     */
    @Override
    public void dismiss() {
        try{
            if (activity != null) {
                super.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Show is silently skipped for a finishing activity, so callers must not assume isShowing()
     * afterwards.
     */
    @Override
    public void show() {
        try{
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface DialogButtonListener {
        void onOkClick();
        void onCancelClick();
    }

    private boolean showExitAnim = true;

    /**
     * Passing false sets window animations to 0; it relies on getWindow() being non-null, and
     * onStart then no longer applies the slide animation.
     */
    public void showExitAnim(boolean showExit){
        showExitAnim = showExit;
        if(!showExitAnim){
            getWindow().setWindowAnimations(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretch the dialog window to full screen; subclasses' layouts fill it and draw their own
        // card.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start while showAnim is true, unless showExitAnim(false) turned the
        // animations off.
        if(showAnim && showExitAnim){
            getWindow().setWindowAnimations(R.style.animation_slide_from_right);
        }
    }
}
