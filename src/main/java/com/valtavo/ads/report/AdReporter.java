package com.valtavo.ads.report;

import android.text.TextUtils;

import com.valtavo.base.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 广告上报
 */
public class AdReporter {

    /**
     * Event names join source, ad id, place id and action with no separator, e.g. "admob" + "12" +
     * "home" gives "admob12homeClickAds".
     */
    public static void reportClick(String adSourceName, String adId, String adPlaceId) {
        report(adSourceName, adId, adPlaceId, "ClickAds");
    }

    public static void reportShow(String adSourceName, String adId, String adPlaceId) {
        report(adSourceName, adId, adPlaceId, "ShowAds");
    }

    public static void reportRequestFailed(String adSourceName, String adId, String adPlaceId) {
        // Same empty checks as report; repeating them here changes nothing.
        if (TextUtils.isEmpty(adSourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(adPlaceId)) {
            return;
        }
        report(adSourceName, adId, adPlaceId, "ReqAdsFailed");
    }

    public static void reportRequestSuccess(String adSourceName, String adId, String adPlaceId) {
        report(adSourceName, adId, adPlaceId, "ReqAdsSuccess");
    }

    /**
     * 上报广告是否能展示
     */
    public static void reportCanShow(String adId) {
        if (TextUtils.isEmpty(adId)) return;
        reportEvent("CanShowAds" + adId);
    }

    public static void report(String adSourceName, String adId, String adPlaceId, String message) {
        // Reports that lack a source, an ad id or a place id are dropped without notice.
        if (TextUtils.isEmpty(adSourceName) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(adPlaceId)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(adSourceName).append(adId).append(adPlaceId).append(message);
        reportEvent(builder.toString());
    }

    public static void reportEvent(String message) {
        if (TextUtils.isEmpty(message)) return;
        // Delivery goes through the default EventBus; whatever subscribes to ReportEvent does the
        // actual upload.
        EventBus.getDefault().post(new ReportEvent(message));
    }
}
