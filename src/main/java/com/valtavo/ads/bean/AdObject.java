/*
 * Holds one ad of SDK type T for a named placement and tracks its load lifecycle for subclasses
 * that wrap a specific ad SDK. A subclass's loadAd issues the request and calls onBaseAdLoadStart.
 * Its SDK listener then calls onBaseAdLoadSuccess or onBaseAdLoadError, and later onBaseAdShow and
 * onBaseAdClicked. These set the flags and timestamps, report the event and forward it to
 * adCallback or adClickCallback. cacheTime is set on success, and subclasses compare its age with
 * EXPIRED_TIME to decide whether the ad may still be shown. setAdItem installs the subclass's SDK
 * listener, so subclasses that wire listeners there need the item set before loadAd.
 */
package com.valtavo.ads.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.analytics.AdEventLogger;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.listener.AdClickListener;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.report.AdReporter;
import com.valtavo.ads.toast.AdDebugToastHelper;

public abstract class AdObject<T> {
    /**
     * 加载时发生异常
     **/
    public static final int AD_ERROR_CODE_LOAD_EXCEPTION = -100;
    /**
     * 广告开关关闭
     **/
    public static final int AD_ERROR_CODE_STATUS_OFF = -200;
    /**
     * VIP用户
     **/
    public static final int AD_ERROR_CODE_VIP = -300;
    /**
     * Lifetime of a loaded ad in milliseconds, because subclasses compare it with
     * System.currentTimeMillis() minus cacheTime: 3,000,000 ms is 50 minutes, so an ad loaded at
     * time t passes the check until just before t + 3,000,000.
     */
    protected static final int EXPIRED_TIME = 3000000;
    /**
     * Set to true on load success and never reset in this class; some subclasses combine it with
     * cacheTime to judge availability.
     */
    public boolean isLoadSuccess;
    /**
     * Set on load error and never reset in this class; the Facebook subclasses treat an ad as
     * still loading while this is false and the SDK has no loaded ad.
     */
    public boolean isLoadFailed;
    /**
     * Receives start, success and failure notifications; it may be null, which every hook checks
     * before calling it.
     */
    public AdLoadListener adCallback;

    protected T adItem;
    protected AdSourcesBean adSourcesBean;
    protected String adPlaceId;
    /**
     * Time of the last successful load, or whatever setCacheTime stored; it stays 0 before any
     * load, so the age computed by subclasses is the whole current epoch time, far above
     * 3,000,000, and the ad counts as expired.
     */
    protected long cacheTime;
    /**
     * Taken when the object is constructed, independently of any load.
     */
    protected long createTime = System.currentTimeMillis();
    protected long startLoadTime;
    protected long loadSuccessTime;
    protected long loadFinishTime;
    public abstract boolean isLoading();
    public abstract boolean isAdAvailable();
    public abstract void loadAd();

    public AdObject() {
    }

    public AdObject(String adPlaceId, AdSourcesBean adSourcesBean) {
        this.adPlaceId = adPlaceId;
        this.adSourcesBean = adSourcesBean;
    }

    public abstract void destroy();

    protected abstract void setAdListener();

    /**
     * 展示广告
     */
    public abstract boolean showAd();

    public AdClickListener adClickCallback;

    public void setAdClickCallback(AdClickListener adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * 广告资源加载成功
     */
    protected void onBaseAdLoadSuccess() {
        isLoadSuccess = true;
        loadSuccessTime = System.currentTimeMillis();
        loadFinishTime = System.currentTimeMillis();
        // Resetting cacheTime here starts a fresh EXPIRED_TIME window for the availability checks
        // in subclasses.
        cacheTime = System.currentTimeMillis();
        // Reporting runs before the listener is told, so the success is recorded even if the
        // callback throws.
        reportAdLoadSuccessEvent();
        if (adCallback != null) {
            adCallback.onLoadSuccess(this);
        }
    }

    /**
     * 记录广告成功请求事件
     */
    protected void reportAdLoadSuccessEvent() {
        // Only the placement id vpn_unlock2 goes to AdReporter, and it needs a non-null
        // adSourcesBean; the debug toast below runs for every placement, and unlike
        // onBaseAdLoadStart it has no debug-mode check in this class.
        if ("vpn_unlock2".equals(adPlaceId)) {
            AdReporter.reportRequestSuccess(adPlaceId,adSourcesBean.getAdSourceName(),adSourcesBean.getAdFormatType());
        }
        AdDebugToastHelper.show(this, 1);
    }

    /**
     * 广告资源加载失败
     */
    protected void onBaseAdLoadError(int errorCode) {
        // isLoadSuccess is left as it was, so an object that loaded once and later failed has both
        // flags true.
        isLoadFailed = true;
        loadFinishTime = System.currentTimeMillis();
        reportAdLoadFailedEvent(errorCode);
        if (adCallback != null) {
            adCallback.onLoadFailed(errorCode);
        }

    }

    /**
     * 记录广告失败请求事件
     */
    protected void reportAdLoadFailedEvent(int errorCode) {
        if ("vpn_unlock2".equals(adPlaceId)) {
            AdReporter.reportRequestFailed(adPlaceId,adSourcesBean.getAdSourceName(),adSourcesBean.getAdFormatType());
        }
        // The numeric code is passed as text, so -100 becomes "-100".
        AdDebugToastHelper.showWithError(this, 2, String.valueOf(errorCode));
    }

    /**
     * 广告资源开始请求
     */
    protected void onBaseAdLoadStart() {
        // Subclasses call this after issuing the request, so it overwrites any startLoadTime they
        // set before that.
        startLoadTime = System.currentTimeMillis();

        if (adCallback != null) {
            adCallback.onLoadStart();
        }

        // Only the start toast is gated on debug mode here.
        if (AdsManager.getInstance().isDebugMode()) {
            AdDebugToastHelper.show(this, 0);
        }
    }

    /**
     * 展示广告
     */
    protected void onBaseAdShow() {
        reportAdShowEvent();
    }

    /**
     * 记录广告展示事件
     */
    protected void reportAdShowEvent() {
        if ("vpn_unlock2".equals(adPlaceId)) {
            AdReporter.reportShow(adPlaceId,adSourcesBean.getAdSourceName(),adSourcesBean.getAdFormatType());
        }
    }

    /**
     * 广告点击
     */
    protected void onBaseAdClicked() {
        reportAdClickEvent();
        // The click is reported before adClickCallback runs; a null callback is skipped.
        if (adClickCallback != null) adClickCallback.onAdClicked();
    }

    /**
     * 记录广告点击事件
     */
    protected void reportAdClickEvent() {
        if ("vpn_unlock2".equals(adPlaceId)) {
            AdReporter.reportClick(adPlaceId, adSourcesBean.getAdSourceName(), adSourcesBean.getAdFormatType());
        }
        // The AdEventLogger click log runs for every placement, not only vpn_unlock2.
        AdEventLogger.logAdClick(adPlaceId,adSourcesBean);
    }

    public T getAdItem() {
        return adItem;
    }

    public void setAdItem(T adItem) {
        this.adItem = adItem;
        // Storing the item immediately installs the subclass listener on it, so its SDK callbacks
        // reach the onBaseAd hooks; calling this again installs a new listener on the new item.
        setAdListener();
    }

    public AdSourcesBean getAdSourcesBean() {
        return adSourcesBean;
    }

    public void setAdSourcesBean(AdSourcesBean adSourcesBean) {
        this.adSourcesBean = adSourcesBean;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public long getLoadFinishTime() {
        return loadFinishTime;
    }

    public void setLoadFinishTime(long loadFinishTime) {
        this.loadFinishTime = loadFinishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public AdObject setAdCallback(AdLoadListener adCallback) {
        // Returns this so calls can be chained, for example setAdCallback(listener).loadAd().
        this.adCallback = adCallback;
        return this;
    }

    public boolean isUnlockAd() {
        // Any id containing _unlock matches, for example vpn_unlock2; a null or empty id gives
        // false. The interstitial subclasses use this to decide whether to post
        // FinishAllActivityEvent on close.
        if (!TextUtils.isEmpty(adPlaceId)) {
            return adPlaceId.contains("_unlock");
        }
        return false;
    }

    protected void checkIfAddAdmobNPA(AdRequest.Builder builder) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(Utils.getApp());
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        // Only a stored NON_PERSONALIZED consent adds the npa=1 extras for the AdMob adapter; any
        // other status leaves the builder unchanged, so this must run before build().
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
           builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
    }

    @Override
    public String toString() {
        return "AdObject{" +
                "isLoadFailed=" + isLoadFailed +
                ", cacheTime=" + cacheTime +
                ", createTime=" + createTime +
                ", startLoadTime=" + startLoadTime +
                ", loadFinishTime=" + loadFinishTime +
                ", adSourceBean = " + adSourcesBean+
                ", adPlaceId='" + adPlaceId + '\'' +
                '}';
    }
}
