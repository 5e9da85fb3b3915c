/*
 * Loads a Facebook Audience Network NativeAd with all media cached and reports its events through
 * the AdObject hooks, using the listener that setAdItem installs. Availability combines the SDK's
 * loaded state with the EXPIRED_TIME window. Showing only hands the placement id to NativeIntAd.
 * An error reports its code and destroys the SDK ad.
 */
package com.valtavo.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.mix.NativeIntAd;

public class FbNativeAd extends AdObject<NativeAd> {

    public FbNativeAd(String adPlaceId,AdSourcesBean adSourcesBean) {
        super(adPlaceId,adSourcesBean);
    }

    @Override
    public boolean isAdAvailable() {
        return System.currentTimeMillis()-cacheTime< EXPIRED_TIME && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // The same test as FbIntAd: true until an error or a completed load.
        return !isLoadFailed&&!adItem.isAdLoaded();
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdsManager.getInstance().addFacebookTestDevices();
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the load.
        adItem.loadAd(NativeAd.MediaCacheFlag.ALL);
        onBaseAdLoadStart();
    }

    @Override
    public boolean showAd() {
        if(isAdAvailable()){
            // The object stays in the AdsManager cache here, unlike the interstitial classes,
            // which remove themselves before showing.
            NativeIntAd.show(Utils.getApp(),adSourcesBean.getAdPlaceID());
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onBaseAdLoadError(adError.getErrorCode());
                adItem.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // The SDK click goes through the shared hook, which reports it and then calls
                // adClickCallback.
                onBaseAdClicked();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                onBaseAdShow();
            }
        });
    }
}
