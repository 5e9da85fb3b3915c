/*
 * Loads one ad for a placement by trying its configured ad sources in list order until one
 * succeeds. load() marks the placement as loading, tells the listener that loading started, and
 * passes the source at loadPosition to loadSource, which picks a network-specific loader by source
 * name and format. Each loader first runs canLoad, then wraps the network ad object and sets a
 * callback that routes back into onLoadSuccess or onLoadFailed. A failure moves loadPosition
 * forward and calls load() again, so each attempted source fires onLoadStart. Once the list runs
 * out, the listener gets the last error code; a success caches the ad in AdsManager before the
 * listener hears of it.
 */
package com.valtavo.ads;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.bean.AdmobIntAd;
import com.valtavo.ads.bean.AdmobNativeAd;
import com.valtavo.ads.bean.FbIntAd;
import com.valtavo.ads.bean.FbNativeAd;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.splash.DisplayUtil;

import java.util.List;

public class SyncAdLoader {

    private AdPlaceBean adPlaceBean;

    /**
     * Index in adSources of the source now being tried. It only increases and is never reset, so
     * one instance walks the list a single time.
     */
    private int loadPosition = 0;
    private final List<AdSourcesBean> adSources;
    private Context context;
    /**
     * Set only when every source has failed, and read only by toString.
     */
    private boolean isLoadingError;

    /**
     * Reset by every load() call, including retries, so the time logged on success counts from the
     * start of the source that succeeded, not from the first attempt.
     */
    private long loadStartTime;
    /**
     * Each wrapper field holds the most recent wrapper of its kind, so that destroy() can release
     * it.
     */
    private FbNativeAd fbNativeAd;
    private FbIntAd fbIntAd;

    private AdmobNativeAd admobNativeAd;
    private AdmobIntAd admobIntAd;
    private AdmobAdvanceAd admobAdvanceAd;
    /**
     * Optional, and null-checked at every use. Set it before load(), because canLoad rejections
     * report failure synchronously inside load().
     */
    private AdLoadListener listener;


    /**
     * The source list is read once here. load() returns null when it is null or empty.
     */
    public SyncAdLoader(Context context, AdPlaceBean adPlaceBean) {
        this.context = context;
        this.adPlaceBean = adPlaceBean;
        this.adSources = adPlaceBean.getAdSources();
    }

    /**
     * 广告加载失败的回调
     * 加载下一个广告源，全部失败后通知监听
     *
     * @param errorCode 错误码
     */
    void onLoadFailed(int errorCode) {
        // The position advances before the bounds check. With 3 sources, a failure at position 2
        // makes loadPosition 3, which is not below 3, so the listener gets the error instead of
        // another load.
        loadPosition++;
        AdLog.logError(adPlaceBean.getAdPlaceID() + "加载失败，开始加载下一个广告 position = " + loadPosition);
        if (loadPosition < adSources.size()) {
            //加载
            load();
        } else {
            // Only the code from the last failing source reaches the listener; codes from earlier
            // sources are dropped.
            isLoadingError = true;
            adPlaceBean.setLoading(false);
            if (listener != null) {
                listener.onLoadFailed(errorCode);
            }
        }

    }

    void onLoadSuccess(AdObject adObject) {
        // The loading flag is cleared and the ad is cached before the listener is told.
        adPlaceBean.setLoading(false);
        AdsManager.getInstance().addCachedAd(adObject);
        // Elapsed milliseconds since loadStartTime; for example, a start at 1000 and a success at
        // 1450 logs 450.
        long timeSpanByNow = TimeUtils.getTimeSpan(System.currentTimeMillis(), loadStartTime, TimeConstants.MSEC);
        AdLog.logDebug("loadPosition = " + loadPosition + " time = " + timeSpanByNow);
        if (listener != null) {
            listener.onLoadSuccess(adObject);
        }
    }

    /**
     * Checks run in order: VIP user, missing source, status 0, then an "fb" source with no
     * network. The first check that hits reports its code (-300, -100, -200 or -100) through
     * onLoadFailed itself, so callers only need to return on false.
     */
    private boolean canLoad(AdSourcesBean adSourcesBean) {
        if (AdsManager.getInstance().isVip()) {
            // A VIP rejection does not stop the chain: each following source is also rejected with
            // -300 until the list is used up, so the listener finally gets -300. These rejections
            // are synchronous, so a run of rejected sources nests one load() call per source.
            onLoadFailed(-300);
            return false;
        }

        if (adSourcesBean == null) {
            onLoadFailed(-100);
            return false;
        }

        if (adSourcesBean.getAdStatus() == 0) {
            onLoadFailed(-200);
            return false;
        }

        if (TextUtils.equals(adSourcesBean.getAdSourceName(), "fb") && !NetworkUtils.isConnected()) {
            onLoadFailed(-100);
            return false;
        }
        return true;
    }


    private void loadSource(AdSourcesBean adSourcesBean) {
        String formatType = adSourcesBean.getAdFormatType();
        String sourceName = adSourcesBean.getAdSourceName();

        // Sources switched off fail here, before any per-network loader or canLoad runs.
        if (adSourcesBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            onLoadFailed(AdObject.AD_ERROR_CODE_STATUS_OFF);
            return;
        }

        // A source/format pair that matches no branch fails like a rejected source, so the chain
        // moves on to the next one.
        if (sourceName.equals("fb") && formatType.equals("nav")) {
            loadFbNative(adSourcesBean);
        } else if (sourceName.equals("admob") && formatType.equals("nav")) {
            loadAdmobNative(adSourcesBean);
        } else if (sourceName.equals("fb") && formatType.equals("int")) {
            loadFbInterstitial(adSourcesBean);
        } else if (sourceName.equals("admob") && formatType.equals("int")) {
            loadAdmobInterstitial(adSourcesBean);
        } else if (sourceName.equals("admob") && formatType.equals("adv_nav")) {
            loadAdmobAdvance(adSourcesBean);
        } else {
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }


    }


    private void notifyLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    private void loadAdmobAdvance(AdSourcesBean source) {
        try {
            if (!canLoad(source)) {
                return;
            }
            admobAdvanceAd = new AdmobAdvanceAd(adPlaceBean.getAdPlaceID(), source);

            admobAdvanceAd.setAdCallback(new AdLoaderCallback() {
                @Override
                public void onLoadSuccess(AdObject adObject) {
                    SyncAdLoader.this.onLoadSuccess(adObject);

                }


                @Override
                public void onLoadFailed(int errorCode) {
                    // The network's own errorCode is not passed on; as in every loader here, a
                    // source failure reaches the chain as AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR.
                    SyncAdLoader.this.onLoadFailed(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR);

                }


            });
            admobAdvanceAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or starting the ad counts as this source's failure and
            // moves the chain on.
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    private void loadAdmobInterstitial(AdSourcesBean source) {
        try {
            if (!canLoad(source)) {
                return;
            }

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(source.getAdPlaceID());

            // The network ad unit id comes from the source's getAdPlaceID, while the wrapper is
            // tagged with the placement's id.
            admobIntAd = new AdmobIntAd(adPlaceBean.getAdPlaceID(), source);
            admobIntAd.setAdItem(interstitialAd);
            admobIntAd.setAdCallback(new AdLoaderCallback() {
                @Override
                public void onLoadSuccess(AdObject adObject) {
                    SyncAdLoader.this.onLoadSuccess(adObject);
                }

                @Override
                public void onLoadFailed(int errorCode) {
                    SyncAdLoader.this.onLoadFailed(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR);
                }

            });
            admobIntAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    private void loadAdmobNative(AdSourcesBean source) {
        try {
            if (!canLoad(source)) {
                return;
            }

            NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdUnitId(source.getAdPlaceID());

            //设置原生广告img的大小
            if ("big".equals(source.getAdSize())) {
                // If pxToDp gives 360, "big" becomes 312 x 300, while "middle" and "small" become
                // 300 wide at heights 150 and 80. Any other size value leaves the view's size
                // unset before loadAd.
                int width = DisplayUtil.pxToDp(DisplayUtil.getScreenWidth()) - 48;
                adView.setAdSize(new AdSize(width, 300));
            }
            if ("middle".equals(source.getAdSize())) {
                int width = DisplayUtil.pxToDp(DisplayUtil.getScreenWidth()) - 60;
                adView.setAdSize(new AdSize(width, 150));
            }
            if ("small".equals(source.getAdSize())) {
                int width = DisplayUtil.pxToDp(DisplayUtil.getScreenWidth()) - 60;
                adView.setAdSize(new AdSize(width, 80));
            }

            admobNativeAd = new AdmobNativeAd(adPlaceBean.getAdPlaceID(), source);
            admobNativeAd.setAdItem(adView);
            admobNativeAd.setAdCallback(new AdLoaderCallback() {
                @Override
                public void onLoadSuccess(AdObject adObject) {
                    SyncAdLoader.this.onLoadSuccess(adObject);
                }


                @Override
                public void onLoadFailed(int errorCode) {
                    SyncAdLoader.this.onLoadFailed(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR);
                }

            });
            admobNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);

        }
    }

    private void loadFbInterstitial(AdSourcesBean source) {
        try {
            if (!canLoad(source)) {
                return;
            }

            // The Facebook interstitial takes its unit id in the constructor, unlike the AdMob
            // setter.
            com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, source.getAdPlaceID());

            fbIntAd = new FbIntAd(adPlaceBean.getAdPlaceID(), source);
            fbIntAd.setAdItem(interstitialAd);
            fbIntAd.setAdCallback(new AdLoaderCallback() {
                @Override
                public void onLoadSuccess(AdObject adObject) {
                    SyncAdLoader.this.onLoadSuccess(adObject);
                }

                @Override
                public void onLoadFailed(int errorCode) {
                    SyncAdLoader.this.onLoadFailed(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR);
                }

            });
            fbIntAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }

    private void loadFbNative(AdSourcesBean source) {
        try {
            if (!canLoad(source)) {
                return;
            }

            NativeAd nativeAd = new NativeAd(context, source.getAdPlaceID());
            fbNativeAd = new FbNativeAd(adPlaceBean.getAdPlaceID(), source);
            fbNativeAd.setAdItem(nativeAd);
            fbNativeAd.setAdCallback(new AdLoaderCallback() {
                @Override
                public void onLoadSuccess(AdObject adObject) {
                    SyncAdLoader.this.onLoadSuccess(adObject);
                }


                @Override
                public void onLoadFailed(int errorCode) {
                    SyncAdLoader.this.onLoadFailed(AdsErrorCode.AD_ERROR_CODE_SOURCE_ERROR);
                }

            });
            fbNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }
    }


    /**
     * Returns this so that it can be chained with load().
     */
    public SyncAdLoader setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Releases each wrapper this loader created; kinds never attempted are still null and are
     * skipped. Neither loadPosition nor the placement's loading flag is touched.
     */
    public void destroy() {

        if (fbIntAd != null) {
            fbIntAd.destroy();
        }
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }

        if (admobIntAd != null) {
            admobIntAd.destroy();
        }
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (admobAdvanceAd != null) {
            admobAdvanceAd.destroy();
        }

    }

    public SyncAdLoader load() {
        // With no sources, nothing is flagged and the listener hears nothing, so callers must
        // check for the null result before chaining.
        if (adSources == null || adSources.isEmpty()) {
            return null;
        }
        this.loadStartTime = System.currentTimeMillis();
        // The flag set here is cleared only on success or after the last source fails.
        adPlaceBean.setLoading(true);
        notifyLoadStart();
        // Reading loadPosition lets the same method serve both the first attempt and each retry
        // from onLoadFailed.
        loadSource(adSources.get(loadPosition));
        return this;
    }


    @Override
    public String toString() {
        // loadStartTime is shown as a date string; it is 0 until load() has run.
        return "SyncAdLoader{" +
                "adPlaceBean=" + adPlaceBean +
                ", loadPosition=" + loadPosition +
                ", adSources=" + adSources +
                ", isLoadingError=" + isLoadingError +
                ", loadStartTime=" + TimeUtils.millis2String(loadStartTime) +
                '}';
    }


}
