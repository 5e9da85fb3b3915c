/*
 * Wraps an AdMob InterstitialAd supplied through setAdItem, which also installs the listener that
 * turns SDK events into the AdObject hooks. loadAd issues a request carrying test-device and
 * consent settings. showAd reports the show, removes this object from the AdsManager cache and
 * displays the ad. Closing the interstitial of an unlock placement posts FinishAllActivityEvent on
 * the default EventBus.
 */
package com.valtavo.ads.bean;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.event.FinishAllActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class AdmobIntAd extends AdObject<InterstitialAd> {

    public AdmobIntAd(String adPlaceId,AdSourcesBean adSourceBean) {
        super(adPlaceId,adSourceBean);
    }

    @Override
    public boolean isAdAvailable() {
        // Needs both the SDK's loaded state and a cacheTime younger than EXPIRED_TIME; adItem must
        // already be set.
        return System.currentTimeMillis()-cacheTime< EXPIRED_TIME && adItem.isLoaded();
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
        // The start hook runs once the request is issued; an exception from adItem.loadAd
        // propagates to the caller.
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        try {
            if (isAdAvailable()) {
                onBaseAdShow();
                // The object leaves the cache before show(), so even if show() throws, the cache
                // no longer holds it.
                AdsManager.getInstance().removeCachedAd(this);
                adItem.show();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only placement ids containing _unlock post the event when the ad closes.
                if (isUnlockAd()) EventBus.getDefault().post(new FinishAllActivityEvent());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                onBaseAdLoadError(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is what counts as the click for this interstitial.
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
            }
        });
    }
}
