/*
 * Persists the rating prompt state as individual keys in the private "rate_lib" SharedPreferences
 * file, read and written by RateHelper. Every getter falls back to 0 or false when the key is
 * absent, and each setter commits with apply, so the in-memory value changes at once while the
 * disk write happens in the background. Counters are increased by reading the current value and
 * writing it back plus one.
 */
package com.valtavo.base.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class RateStorage {

    // 每日展示rate的次数
    private static final String TODAY_RATE_SHOW_TIMES_KEY = "today_rate_show_times_key";

    /**
     * True while the 20-display suppression window started by RateHelper.startMask is active.
     */
    private static final String IS_MASK_KEY = "is_mask_key";

    /**
     * Epoch millis of the last display; 0 when none has been recorded.
     */
    private static final String LAST_SHOW_TIME_KEY = "last_show_time_key";

    // 开启遮罩时刻 的 尝试次数 rateTryShowTimes
    private static final String MASK_START_TIMES_KEY = "mask_start_times_key";

    /**
     * Set only by markRatedGood and never reset by any method here, so it ends prompting
     * permanently.
     */
    private static final String HAS_RATE_GOOD_KEY = "has_rate_good_key";

    // 总的尝试次数
    private static final String RATE_TRY_SHOW_TIMES_KEY = "rate_try_show_times_key";

    /**
     * Fetched from the application context on every call, so no state is cached in this class.
     */
    private static SharedPreferences getPreferences() {
        return Utils.getApp().getSharedPreferences("rate_lib", Context.MODE_PRIVATE);
    }

    public static boolean hasRatedGood() {
        return getPreferences().getBoolean(HAS_RATE_GOOD_KEY, false);
    }

    public static boolean isMaskEnabled() {
        return getPreferences().getBoolean(IS_MASK_KEY, false);
    }

    public static void setMaskEnabled(boolean enabled) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putBoolean(IS_MASK_KEY, enabled);
        preferencesEditor.apply();
    }

    public static int getTodayRateShowTimes() {
        return getPreferences().getInt(TODAY_RATE_SHOW_TIMES_KEY, 0);
    }

    public static void incrementTodayRateShowTimes() {
        int todayRateShowTimes = getTodayRateShowTimes();
        int newTodayRateShowTimes = todayRateShowTimes + 1;
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putInt(TODAY_RATE_SHOW_TIMES_KEY, newTodayRateShowTimes);
        preferencesEditor.apply();
    }

    /**
     * RateHelper.recordRateShown calls this with 1 to restart the daily count after 24 hours.
     */
    public static void setTodayRateShowTimes(int times) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putInt(TODAY_RATE_SHOW_TIMES_KEY, times);
        preferencesEditor.apply();
    }

    public static void setLastShowTime(long time) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putLong(LAST_SHOW_TIME_KEY, time);
        preferencesEditor.apply();
    }

    public static void markRatedGood() {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putBoolean(HAS_RATE_GOOD_KEY, true);
        preferencesEditor.apply();
    }

    public static long getLastShowTime() {
        return getPreferences().getLong(LAST_SHOW_TIME_KEY, 0);
    }


    public static int getRateTryShowTimes() {
        return getPreferences().getInt(RATE_TRY_SHOW_TIMES_KEY, 0);
    }

    /**
     * Raised once per recorded display; RateHelper compares it against the stored mask start.
     */
    public static void incrementRateTryShowTimes() {
        int newTryShowTimes = getRateTryShowTimes() + 1;

        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putInt(RATE_TRY_SHOW_TIMES_KEY, newTryShowTimes);
        preferencesEditor.apply();
    }

    /**
     * The attempt count taken from getRateTryShowTimes when the mask started; it is stored as a
     * long while the count is an int.
     */
    public static long getMaskStartTimes() {
        return getPreferences().getLong(MASK_START_TIMES_KEY, 0);
    }

    /**
     * Stored as a long, so this key must be read with getLong; reading it with getInt would throw
     * ClassCastException.
     */
    public static void setMaskStartTimes(long times) {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putLong(MASK_START_TIMES_KEY, times);
        preferencesEditor.apply();
    }
}
