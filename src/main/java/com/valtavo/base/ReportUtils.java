/*
 * Posts non-empty report labels as ReportEvent objects on the default EventBus.
 */
package com.valtavo.base;

import android.text.TextUtils;

import com.valtavo.base.event.ReportEvent;

import org.greenrobot.eventbus.EventBus;

public class ReportUtils {

    public static void reportFormatted(String category, String action, String labelFormat) {
        // E.g. format "%s_%s" with "home" and "tap" gives "home_tap".
        String formattedLabel = String.format(labelFormat, category, action);
        report(formattedLabel);
    }

    public static void report(String label) {
        if (!TextUtils.isEmpty(label)) {
            EventBus.getDefault().post(new ReportEvent(label));
        }
    }
}
