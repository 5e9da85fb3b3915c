/*
 * Builds analytics event names from an ad place, source and format, and posts each one as a
 * ReportEvent on the default EventBus. The click, show and request methods go through report,
 * which appends the action after the three parts. report then hands the name to reportEvent to be
 * posted. reportCanShow skips the triple and puts its action before the place id instead. An empty
 * input drops the event without any signal to the caller.
 */
package com.valtavo.ads.report;

import android.text.TextUtils;

import com.valtavo.base.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 广告上报
 */
public class AdReporter {

    /**
     * Event names join place id, source, format and action with no separator, e.g. "vpn_unlock2" +
     * "admob" + "int" gives "vpn_unlock2admobintClickAds".
     */
    public static void reportClick(String adPlaceId, String adSourceName, String adFormatType) {
        report(adPlaceId, adSourceName, adFormatType, "ClickAds");
    }

    public static void reportShow(String adPlaceId, String adSourceName, String adFormatType) {
        report(adPlaceId, adSourceName, adFormatType, "ShowAds");
    }

    public static void reportRequestFailed(String adPlaceId, String adSourceName, String adFormatType) {
        // Repeats the emptiness check that report performs itself, so the result matches calling
        // report directly.
        if (TextUtils.isEmpty(adPlaceId) || TextUtils.isEmpty(adSourceName) || TextUtils.isEmpty(adFormatType)) {
            return;
        }
        report(adPlaceId, adSourceName, adFormatType, "ReqAdsFailed");
    }

    public static void reportRequestSuccess(String adPlaceId, String adSourceName, String adFormatType) {
        report(adPlaceId, adSourceName, adFormatType, "ReqAdsSuccess");
    }

    /**
     * 上报广告是否能展示
     */
    public static void reportCanShow(String adPlaceId) {
        if (TextUtils.isEmpty(adPlaceId)) return;
        // The action comes first here: place "vpn_unlock2" gives "CanShowAdsvpn_unlock2", unlike
        // the suffix form built by report.
        reportEvent("CanShowAds" + adPlaceId);
    }

    public static void report(String adPlaceId, String adSourceName, String adFormatType, String message) {
        // Reports that lack a place id, a source or a format are dropped without notice.
        if (TextUtils.isEmpty(adPlaceId) || TextUtils.isEmpty(adSourceName) || TextUtils.isEmpty(adFormatType)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(adPlaceId).append(adSourceName).append(adFormatType).append(message);
        reportEvent(builder.toString());
    }

    public static void reportEvent(String message) {
        if (TextUtils.isEmpty(message)) return;
        // Posts to the default EventBus; whatever subscribes to ReportEvent decides what happens
        // to the name.
        EventBus.getDefault().post(new ReportEvent(message));
    }
}
