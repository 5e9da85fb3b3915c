package com.valtavo.ads.log;

import b.d.a.f;

import com.valtavo.ads.AdsManager;

// Forwards to the logger only while debug logging is switched on
public class AdLog {
    /**
     * Every method checks the debug flag on each call, so toggling it in AdsManager takes effect
     * immediately without recreating anything.
     */
    public static void logInfo(final Object info) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            f.a(info);
        }
    }

    public static void logDebug(final String dump, final Object... args) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            f.b(dump, args);
        }
    }

    public static void logError(final String dump, final Object... args) {
        if (AdsManager.getInstance().isShowDebugLog()) {
            f.c(dump, args);
        }
    }
}
