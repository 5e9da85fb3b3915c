/*
 * Static wrappers over Logger for three levels: logInfo and logDebug both write at debug level,
 * and logError writes at error level.
 */
package com.valtavo.ads.log;

import com.orhanobut.logger.Logger;

import com.valtavo.ads.AdsManager;

// Forwards to the logger only while debug logging is switched on
public class AdLog {
    public static void logInfo(final Object info) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            Logger.d(info);
        }
    }

    /**
     * The switch is read on every call, so toggling it takes effect immediately.
     */
    public static void logDebug(final String dump, final Object... args) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            Logger.d(dump, args);
        }
    }

    public static void logError(final String dump, final Object... args) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            Logger.e(dump, args);
        }
    }
}
