package com.valtavo.base.helper;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {

    /**
     * This format is shared and static, and SimpleDateFormat is not thread-safe.
     */
    @SuppressLint("SimpleDateFormat")
    public final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static String formatBeijingTime(long utcMillis) {

        Calendar  cal =toZonedCalendar(utcMillis, "Asia/Shanghai");
        return TimeUtils.millis2String( cal.getTimeInMillis(),DATE_FORMAT);
    }

    /**
     * Returns a shifted instant whose fields, read in the default zone, show the wall-clock time
     * in zoneId. For example, with a UTC default and Shanghai at +8h, 480 minutes are added.
     */
    public static Calendar toZonedCalendar(long timestamp, String zoneId) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        TimeZone zone = TimeZone.getTimeZone(zoneId);

        int defaultOffset = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());//if utc :0
        int zoneOffset = zone.getOffset(calendar.getTimeInMillis());//Beijing :480 /60000=8hrs

        // The result is not the true instant, so it should only be formatted, not stored.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - defaultOffset + zoneOffset);
        return calendar;
    }



}
