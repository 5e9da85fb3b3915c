/*
 * Holds the configuration of one ad placement: its ID, on/off status, priority and cache modes,
 * timing values, close-button size and color, mask flag, style and list of ad sources, plus a
 * runtime loading flag. Every field has a plain getter and setter except two: getInterval and
 * getShowCloseSize replace a non-positive value with 30. The constants give the known place-type
 * keys and the int codes the int fields use.
 */
package com.valtavo.ads.config;

import java.util.List;

public class AdPlaceBean {
    /**
     * Place-type keys; ContentIntAd passes TYPE_VPN_QIDONG to AdsManager.getAdPlace to find the
     * close-button color.
     */
    public static final String TYPE_VPN_CLOSE = "vpn_close";
    public static final String TYPE_VPN_CAIDAN = "vpn_caidan";
    public static final String TYPE_VPN_CHANGE = "vpn_change";
    public static final String TYPE_VPN_CONN = "vpn_conn";
    public static final String TYPE_VPN_SHOUYE = "vpn_shouye";
    public static final String TYPE_VPN_SHOUYE2 = "vpn_shouye2";
    public static final String TYPE_VPN_UNLOCK = "vpn_unlock";
    public static final String TYPE_VPN_UNLOCK2 = "vpn_unlock2";
    public static final String TYPE_VPN_IP_INFO = "vpn_ipinfo";
    public static final String TYPE_VPN_PROXY_APP = "vpn_proxyapp";
    public static final String TYPE_VPN_START_PAGE = "vpn_startpage";
    public static final String TYPE_VPN_QIDONG = "vpn_qidong";

    /**
     * Codes for isBack. The sense is inverted, so the default 1 means no mask.
     */
    public static final int BACK_NOT_MASK = 1;
    public static final int BACK_MASK = 0;
    /**
     * The codes below are for adStyle, priorMode, cacheMode and adStatus, in that order of pairs.
     */
    public static final int AD_STYLE_NORMAL = 0;
    public static final int AD_STYLE_CLOSE_ON_BIG_IMAGE = 1;
    public static final int PRIOR_MODE_COMPLEMENT = 0;
    public static final int PRIOR_MODE_WEIGHT = 1;
    public static final int CACHE_MODE_NO_CACHE = 0;
    public static final int CACHE_MODE_CACHE = 1;
    public static final int AD_STATUS_ON = 1;
    public static final int AD_STATUS_OFF = 0;

    /**
     * Used both as the starting interval and as the value getInterval writes back when the stored
     * interval is zero or negative.
     */
    public static final int DEFAULT_INTERVAL = 30;

    private String adPlaceID;
    private int adStatus;//广告开关0关闭，1开启
    private int priorMode; //广告计算模式 0补差价、1权重
    private int cacheMode;//缓存机制，0不缓存，1缓存
    private int cacheCount;  //缓存数量
    private int interval = DEFAULT_INTERVAL;
    /**
     * Unlike interval, this has no fallback: a zero or negative value set here is returned
     * unchanged.
     */
    private int showInterval =3;
    /**
     * Stored raw. The default 0 makes getShowCloseSize report 30.
     */
    private int showCloseSize;
    /**
     * ContentIntAd passes this to Color.parseColor, so it must be a color string that parseColor
     * accepts; a null or bad value makes its setup throw and the ad close.
     */
    private String backGroundColor;
    private int isBack = 1;//广告是否mask，1否0-是
    /**
     * Null until set; the getter hands back the stored list reference itself.
     */
    private List<AdSourcesBean> adSources;
    private int limit = 3;
    /**
     * Runtime flag rather than configuration, set while a loader works on this place.
     */
    private boolean isLoading;
    private int adStyle = AD_STYLE_NORMAL;
    private int showTime;

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getPriorMode() {
        return priorMode;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    /**
     * Repairs the field as a side effect. After setInterval(-5), toString shows interval=-5 until
     * getInterval is called, which returns 30 and stores 30.
     */
    public int getInterval() {
        if (this.interval <= 0) {
            this.interval = DEFAULT_INTERVAL;
        }
        return interval;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public int getIsBack() {
        return isBack;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getShowCloseSize() {
        // Only the returned value falls back to 30; the field keeps its raw value, so
        // setShowCloseSize(0) still shows showCloseSize=0 in toString.
        return showCloseSize<=0?30:showCloseSize;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setPriorMode(int priorMode) {
        this.priorMode = priorMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    /**
     * Accepts any value; the repair to 30 happens lazily in getInterval.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    /**
     * No range check; whatever is set is returned by getLimit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so interval and showCloseSize may be non-positive here while
        // their getters report 30; limit and adStyle are left out.
        return "AdPlaceBean{" +
                "adPlaceID='" + adPlaceID + '\'' +
                ", adStatus=" + adStatus +
                ", priorMode=" + priorMode +
                ", cacheMode=" + cacheMode +
                ", cacheCount=" + cacheCount +
                ", interval=" + interval +
                ", showInterval=" + showInterval +
                ", showCloseSize=" + showCloseSize +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", isBack=" + isBack +
                ", adSources=" + adSources +
                ", isLoading=" + isLoading +
                ", showTime=" + showTime +
                '}';
    }
}
