/*
 * Drives an AdMob NativeExpressAdView through load, availability, show and destroy, feeding the
 * view's listener events into the AdObject hooks. loadAd sends a request with test-device and
 * consent settings on the view. onAdLoaded marks success and starts the expiry window, while a
 * failed load reports the error and then destroys the view. showAd passes only the placement id
 * onward and reports the show.
 */
package com.valtavo.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.mix.NativeIntAd;

/**
 * AdMob native express ad, shown through NativeIntAd. The view must be set through setAdItem
 * before use.
 */
public class AdmobNativeAd extends AdObject<NativeExpressAdView> {

    public AdmobNativeAd(String adPlaceId, AdSourcesBean adSourceBean) {
        super(adPlaceId,adSourceBean);
    }

    @Override
    public boolean isAdAvailable() {
        // Uses the success flag rather than the view's state, so an ad loaded more than 3,000,000
        // ms ago is unavailable even if the view still holds it.
        return System.currentTimeMillis()-cacheTime< EXPIRED_TIME&& isLoadSuccess;
    }

    @Override
    public boolean isLoading() {
        return adItem.isLoading();
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdsManager.getInstance().addTestDevices(builder);
        checkIfAddAdmobNPA(builder);
        adItem.loadAd(builder.build());
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            NativeIntAd.show(Utils.getApp(),adSourcesBean.getAdPlaceID());
            // onBaseAdShow is also called from onAdOpened below.
            onBaseAdShow();
            return true;
        }
        return false;
    }


    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onBaseAdLoadError(errorCode);
                // The view is destroyed only after the error has been reported and adCallback
                // told.
                adItem.destroy();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is treated as the click.
                onBaseAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBaseAdLoadSuccess();
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
                onBaseAdShow();
            }
        });
    }

    @Override
    public void destroy() {
        // Dereferences adItem, so setAdItem must have been called first.
        adItem.destroy();
    }
}
