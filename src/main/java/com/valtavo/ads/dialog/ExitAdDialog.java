/*
 * Shows an exit-confirmation dialog that tries to fill a card with a native ad for the place
 * "vpn_shouye2". onCreate binds the views and buttons, then calls showHomeNativeAd. That method
 * uses a cached ad when there is one, or starts a SyncAdLoader. The loader's AdLoadCallback either
 * calls doInflateAd or posts a delayed message to handler. The exit buttons dismiss the dialog and
 * then call the OnExitListener; cancel only dismisses.
 */
package com.valtavo.ads.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.SyncAdLoader;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.splash.AdViewBinder;
import com.valtavo.base.dialog.CommonBaseSafeDialog;

public class ExitAdDialog extends CommonBaseSafeDialog implements Handler.Callback, View.OnClickListener {

    private CardView adContainer;
    private SyncAdLoader syncAdLoader;
    private ProgressBar progressBar;
    private View adLoadFailedLayout;
    AdObject nativeAdObject;
    /**
     * Shared with AdLoadCallback, which posts a delayed message here after a failed load; the
     * dialog itself is the Callback.
     */
    Handler handler;
    OnExitListener onExitListener;
    private FrameLayout loadInfoLayout;
    private AdPlaceBean adPlaceBean;

    public interface OnExitListener {
        void onExit();
    }

    public ExitAdDialog(Activity context) {
        super(context, R.style.dialog_untran);
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message is treated as a failed load; the check stops it from covering an ad that
        // doInflateAd has already shown, since that hides the progress bar first.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            adLoadFailedLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dismisses for both buttons, but only the exit id notifies the listener, so cancel just
        // closes the dialog.
        dismiss();
        if (view.getId() == R.id.ad_native_dialog_exit && onExitListener != null) {
            onExitListener.onExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_native_ad);
        adContainer = findViewById(R.id.ad_native_container);
        progressBar = findViewById(R.id.progressBar);
        adLoadFailedLayout = findViewById(R.id.adLoadFailedLayout);
        loadInfoLayout = findViewById(R.id.load_info_layout);
        View exitTextView = findViewById(R.id.ad_native_dialog_exit);
        if (exitTextView != null) exitTextView.setOnClickListener(this);
        View cancelTextView = findViewById(R.id.ad_native_dialog_cancel);
        if (cancelTextView != null) cancelTextView.setOnClickListener(this);
        // Makes the info layout 12 dp narrower than the screen; e.g. a 1080 px screen at density 3
        // gives 1080 - 36 = 1044 px.
        ViewGroup.LayoutParams layoutParams = loadInfoLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(12);
        loadInfoLayout.setLayoutParams(layoutParams);
        // Must run after the views are looked up, because doInflateAd and handleMessage use
        // progressBar, adLoadFailedLayout and adContainer.
        showHomeNativeAd();
    }

    private void showHomeNativeAd() {
        adPlaceBean = AdsManager.getInstance().getAdPlace("vpn_shouye2");
        // Each early return leaves the dialog in its initial layout with no load started: ads
        // disabled, a VIP user, or a missing place or one with status 0.
        if (!AdsManager.isAdsEnabled()) {
            return;
        }
        if (SPUtils.getInstance().getBoolean("is_vip")) {
            return;
        }
        if (adPlaceBean == null || adPlaceBean.getAdStatus() == 0) {
            return;
        }

        try {
            nativeAdObject = AdsManager.getInstance().getCachedAdForPlace("vpn_shouye2");
            // Takes the ad out of the cache before it is used; this call runs even when the lookup
            // returned null.
            AdsManager.getInstance().removeCachedAd(nativeAdObject);
            if (nativeAdObject != null) {
                doInflateAd();
            } else {
                SyncAdLoader syncAdLoader = new SyncAdLoader(getContext(), adPlaceBean);
                syncAdLoader.setListener(new AdLoadCallback(this));
                this.syncAdLoader = syncAdLoader.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached both with a cached ad and from AdLoadCallback; nativeAdObject is expected to be an
     * AdmobAdvanceAd because of the cast below.
     */
    final void doInflateAd() {
        if (nativeAdObject != null) {
            progressBar.setVisibility(View.GONE);
            adLoadFailedLayout.setVisibility(View.GONE);
            AdViewBinder.showExitDialogAd((AdmobAdvanceAd) nativeAdObject, 1, adContainer);
            // Looked up only after binding, when the ad view is inside adContainer; its listener
            // dismisses and notifies the same way as the dialog's own exit button.
            adContainer.findViewById(R.id.ad_native_dialog_exit).setOnClickListener(new ExitClickListener(this));
        }
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    /**
     * The exit listener can still be set on the returned dialog, since it is read only when a
     * button is clicked.
     */
    public static ExitAdDialog showExitDialogAd(Activity activity) {
        ExitAdDialog exitAdDialog = new ExitAdDialog(activity);
        exitAdDialog.show();
        return exitAdDialog;
    }
}
