package com.valtavo.ads.analytics;

import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.base.ReportUtils;

/**
 * Reports ad shows and clicks as analytics labels through ReportUtils (a ReportEvent each).
 */
public class AdEventLogger {

    /**
     * @param cacheStatus 2 a cached ad was shown, 1 the cached ad was no longer available, 0
     *                    nothing was cached
     * @param loadStarted 1 when a new load had to be started, else 0
     */
    public static void logAdShow(String adPlaceId, int cacheStatus, int loadStarted, AdSourcesBean source) {
        ReportUtils.report(adPlaceId + "_show_cache" + cacheStatus + "_load" + loadStarted + sourceSuffix(source));
    }

    public static void logAdClick(String adPlaceId, AdSourcesBean source) {
        ReportUtils.report(adPlaceId + "_click" + sourceSuffix(source));
    }

    private static String sourceSuffix(AdSourcesBean source) {
        if (source == null) {
            return "";
        }
        return "_" + source.getAdSourceName() + "_" + source.getAdFormatType();
    }
}
