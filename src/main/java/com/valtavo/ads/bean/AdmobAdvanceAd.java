/*
 * Loads an AdMob native ad in either the app-install or the content format through an AdLoader
 * that each loadAd call builds anew. Whichever format arrives is stored with setAdItem and
 * reported through onBaseAdLoadSuccess. Clicks, failures and impressions arrive through one shared
 * AdListener. Availability rests on isLoadSuccess and cacheTime rather than on the SDK. Showing
 * hands the placement id to NativeIntAd instead of rendering the ad here.
 */
package com.valtavo.ads.bean;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.mix.NativeIntAd;

public class AdmobAdvanceAd extends AdObject<NativeAd> {
    /**
     * Created in loadAd; while it is null, isLoading returns false.
     */
    private AdLoader adLoader;

    public AdmobAdvanceAd(String adPlaceId,AdSourcesBean adSourceBean) {
        super(adPlaceId,adSourceBean);
    }

    @Override
    public boolean isLoading() {
        return adLoader!=null&&adLoader.isLoading();
    }

    @Override
    protected void setAdListener() {

    }

    @Override
    public boolean isAdAvailable() {
        // A load that succeeded 600,000 ms ago passes; once 3,000,000 ms have passed it fails,
        // even though isLoadSuccess stays true.
        return System.currentTimeMillis()-cacheTime< EXPIRED_TIME && isLoadSuccess;
    }

    @Override
    public void loadAd() {
        try {
             // The SDK unit id comes from adSourcesBean.getAdPlaceID(), while adPlaceId serves
             // reporting and isUnlockAd.
             AdLoader.Builder builder = new AdLoader.Builder(Utils.getApp(), adSourcesBean.getAdPlaceID());
            // 加载 app 安装广告
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // The item is stored before the success hook, so listeners called from
                    // onBaseAdLoadSuccess can read it through getAdItem.
                    setAdItem(nativeAppInstallAd);
                    onBaseAdLoadSuccess();
                }
            });
            // 加载 内容 安装广告
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    setAdItem(nativeContentAd);
                    onBaseAdLoadSuccess();
                }
            });
            // 创建广告视频选项
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            // 配置广告选项
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            // Video in either native format starts muted.
            builder.withNativeAdOptions(adOptions);
            // 添加用于在发生事件时运行代码的侦听器
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    onBaseAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    onBaseAdLoadError(errorCode);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    // The SDK impression triggers the show report, since showAd itself reports
                    // nothing.
                    onBaseAdShow();
                }
            });
            // Kept in a field so isLoading can query it.
            adLoader = builder.build();
            // 加载广告
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdsManager.getInstance().addTestDevices(requestBuilder);
            // Test devices and consent extras go onto the builder before build(), since the built
            // request is what gets sent.
            checkIfAddAdmobNPA(requestBuilder);
            adLoader.loadAd(requestBuilder.build());
            // This runs only if the request was issued. An exception skips the start hook and fires
            // the failure hook instead.
            onBaseAdLoadStart();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or issuing the request, for example from a null
            // adSourcesBean, becomes the -100 load-exception failure.
            onBaseAdLoadError(AD_ERROR_CODE_LOAD_EXCEPTION);
        }

    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // NativeIntAd receives only the placement id, not adItem; an expired or unloaded ad
            // returns false instead.
            NativeIntAd.show(Utils.getApp(),adSourcesBean.getAdPlaceID());
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Only the two formats this loader requests are destroyed; with a null item, before any
        // success, nothing happens.
        if(adItem!=null){
            if(adItem instanceof NativeAppInstallAd){
                ((NativeAppInstallAd) adItem).destroy();
            }
            else if(adItem instanceof NativeContentAd){
                ((NativeContentAd) adItem).destroy();
            }
        }
    }
}
