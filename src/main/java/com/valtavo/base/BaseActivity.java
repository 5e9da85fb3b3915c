/*
 * Base screen that inflates the layout given to its constructor and layers shared behaviour over
 * the lifecycle. onCreate applies the optional status bar settings before setContentView, then
 * hands over to the subclass through initViews. Start and stop maintain isVisible and measure how
 * long the screen stayed stopped, pause and resume report to MobclickAgent and track isResumed,
 * and at most one progress dialog is referenced, dismissed on every stop.
 */
package com.valtavo.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.umeng.analytics.MobclickAgent;
import com.valtavo.base.dialog.SafeProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {


    private int layoutResId;

    private boolean showTransparentStatusBar = false;

    /**
     * When true, checkConsentEveryLaunch registers test devices and forces the EEA debug
     * geography.
     */
    protected boolean debug;

    /**
     * Whole seconds between the last onStop and the next onStart; keeps its old value, 0 at first,
     * until a stop has happened.
     */
    protected long stopDuration;

    /**
     * Millis of the last onStop, or -1 when no stop has happened since the last start.
     */
    protected long stopTimestamp = -1;

    public boolean isResumed;
    protected boolean isVisible;

    protected boolean isDestroyed;

    private boolean showPaddingTop;


    private SafeProgressDialog progressDialog;

    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void initViews();

    public boolean isShowTransparentStatusBar() {
        return showTransparentStatusBar;
    }

    /**
     * Read only in onCreate, so this and setShowPaddingTop take effect only when called before it,
     * such as in the subclass constructor.
     */
    public void setShowTransparentStatusBar(boolean showTransparentStatusBar) {
        this.showTransparentStatusBar = showTransparentStatusBar;
    }

    public boolean isShowPaddingTop() {
        return showPaddingTop;
    }

    public void setShowPaddingTop(boolean showPaddingTop) {
        this.showPaddingTop = showPaddingTop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        if (showTransparentStatusBar) {
            // 透明状态栏
            BarUtils.transparentStatusBar(this);
        }
        if (showPaddingTop) {
            View decorView = getWindow().getDecorView();
            // Shifts content below the status bar by its height, which keeps it clear of a
            // transparent bar.
            decorView.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        }
        setContentView(layoutResId);
        initViews();
    }


    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    protected void showError(@StringRes int msgId) {
        ToastUtils.showShort(msgId);
    }

    /**
     * The refreshed status goes only to ConsentListener, which logs it; read ConsentInformation
     * afterwards, as needCollectConsent does, to act on it.
     */
    protected void checkConsentEveryLaunch() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Each comma-separated test device is registered and the request is treated as coming from
        // the EEA, so the consent flow shows anywhere.
        if (debug) {
            String testDebugDeviceIds = "TEST_DEVICE_ID_1,TEST_DEVICE_ID_2,TEST_DEVICE_ID_3";
            if (!TextUtils.isEmpty(testDebugDeviceIds)) {
                String[] testDeviceIdList = testDebugDeviceIds.split(",");
                for (String deviceId : testDeviceIdList) {
                    consentInformation.addTestDevice(deviceId);
                }
            }

            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        String publisherId = "pub-0000000000000000";
        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentListener(this));
    }

    protected void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    public void openPrivacyPage() {
        // Starting the VIEW intent throws when no app can handle it; the error is logged and a
        // toast shown instead of a crash.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri privacyUrl = Uri.parse("http://privacy.example/privacy-policy.html");
            intent.setData(privacyUrl);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showLong(R.string.operation_failed);
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference; a dialog that is still showing is
     * dismissed first, so none is left on screen without a reference.
     */
    protected void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = new SafeProgressDialog(this, R.style.DarkDialog);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // A dialog that exists but no longer shows keeps its reference until the next
        // showProgressDialog replaces it.
        if (isProgressDialogShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }


    /**
     * True only for a non-VIP user whose request location is in the EEA or unknown and whose
     * consent status is still UNKNOWN; e.g. PERSONALIZED in the EEA gives false.
     */
    protected boolean needCollectConsent() {

        // vip用户不需要展示gdpr政策弹框
        boolean isVip = SPUtils.getInstance().getBoolean("is_vip");
        if (isVip) {
            return false;
        }
        boolean isRequestLocationInEeaOrUnknown = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
        ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        if (isRequestLocationInEeaOrUnknown) {
            if (consentStatus == ConsentStatus.UNKNOWN) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Example: a stop at 10,000 ms and a start at 100,000 ms give stopDuration 90.
        if (stopTimestamp != -1) {
            stopDuration = TimeUtils.getTimeSpan(System.currentTimeMillis(), stopTimestamp, TimeConstants.SEC);
        }
        stopTimestamp = -1;
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimestamp = System.currentTimeMillis();
        dismissProgressDialog();
        isVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isResumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }
}
