/*
 * Wraps a Facebook Audience Network InterstitialAd set through setAdItem, whose listener forwards
 * load, error, click and impression events to the AdObject hooks. loadAd registers test devices
 * and starts the request. showAd removes the object from the AdsManager cache and shows the ad,
 * and the show is reported only when the SDK logs an impression. Dismissing the ad of an unlock
 * placement posts FinishAllActivityEvent, and every error destroys the SDK ad.
 */
package com.valtavo.ads.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.event.FinishAllActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class FbIntAd extends AdObject<InterstitialAd> {

    public FbIntAd(String adPlaceId, AdSourcesBean adSourceBean) {
        super(adPlaceId,adSourceBean);
    }

    @Override
    public boolean isAdAvailable() {
        return System.currentTimeMillis()-cacheTime< EXPIRED_TIME && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // True from construction until an error sets isLoadFailed or the SDK reports the ad
        // loaded, so an object whose loadAd was never called also reads as loading.
        return !isLoadFailed&&!adItem.isAdLoaded();
    }

    @Override
    public void loadAd() {
        // onBaseAdLoadStart below sets startLoadTime again once the request is issued.
        startLoadTime = System.currentTimeMillis();
        AdsManager.getInstance().addFacebookTestDevices();
        adItem.loadAd();
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        try{
            if (isAdAvailable()) {
                // Removed from the cache before show(), so a throwing show() still leaves it out
                // of the cache.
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
        adItem.destroy();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (isUnlockAd()) EventBus.getDefault().post(new FinishAllActivityEvent());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onBaseAdLoadError(adError.getErrorCode());
                // The SDK ad is destroyed after the error is reported, whether the error arrives
                // while loading or later.
                adItem.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onBaseAdShow();
            }
        });
    }
}
