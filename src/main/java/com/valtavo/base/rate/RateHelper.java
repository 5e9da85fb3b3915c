/*
 * Decides when a rating prompt may appear and carries out the rating, feedback and sharing
 * actions, with all counters persisted through RateStorage. A caller checks shouldShowRate,
 * records each display with recordRateShown, and can call startMask to hold off prompts for the
 * next 20 recorded displays, or markRatedGood to stop them for good.
 */
package com.valtavo.base.rate;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.base.R;
import com.valtavo.ads.content.ContentIntAd;

public class RateHelper {

    public static boolean shouldShowRate() {

        if (RateStorage.hasRatedGood()) {
            return false;
        }

        boolean isMaskEnabled = RateStorage.isMaskEnabled();// 遮罩是否开启

        int rateTryShowTimes = RateStorage.getRateTryShowTimes();

        long maskStartTimes = RateStorage.getMaskStartTimes();

        // Example: a mask started when the try count was 5 keeps returning false until the count
        // reaches 25.
        if (isMaskEnabled && rateTryShowTimes < (maskStartTimes + 20)) {
            return false;
        }

        // Reached when unmasked or once the window has run out; clearing the flag means later
        // calls skip the window check.
        RateStorage.setMaskEnabled(false);

        return true;

    }

    public static void startMask() {
        RateStorage.setMaskEnabled(true);
        // The current try count marks the window's start; only recordRateShown raises that count.
        RateStorage.setMaskStartTimes(RateStorage.getRateTryShowTimes());
    }

    public static void recordRateShown() {
        RateStorage.incrementRateTryShowTimes();
        // Read before overwriting so the gap to the previous display can still be measured.
        long lastShowTime = RateStorage.getLastShowTime();// 最后一次展示dialog的时间
        RateStorage.setLastShowTime(System.currentTimeMillis());

        long diffHours = TimeUtils.getTimeSpan(System.currentTimeMillis(), lastShowTime, TimeConstants.HOUR);
        // 增加每日的提示的数量，超过24小时就从这一次重新计数
        if (lastShowTime == 0L || diffHours < 24) {
            RateStorage.incrementTodayRateShowTimes();
        } else {
            RateStorage.setTodayRateShowTimes(1);
        }

    }

    public static void markRatedGood() {
        RateStorage.markRatedGood();
    }

    public static void rateApp(Context context) {
        ContentIntAd.jumpPlayStore(context, AppUtils.getAppPackageName());
    }


    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");

        String email = "support@mail.example";
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});//邮箱

        String subject = context.getString(R.string.rate_feedback_title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);//主题

        // Blank lines come first for the user's text, then the hint, then app version and device
        // details.
        String str = "\n\n" + context.getString(R.string.rate_feedback_edit_hint);
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
        str += "\nVersionCode : " + appInfo.getVersionCode();
        str += "\nVersionName : " + appInfo.getVersionName();
        str += "\nDevice Manufacturer: " + DeviceUtils.getManufacturer();
        str += "\nDevice Brand/Model: " + DeviceUtils.getModel();
        str += "\nSystem Version: " + Build.VERSION.RELEASE;
        Logger.d("str = " + str);

        intent.putExtra(Intent.EXTRA_TEXT, str);
        // When no app handles the intent a toast reports failure; the chooser gets NEW_TASK so a
        // non-activity context can start it.
        if (intent.resolveActivity(Utils.getApp().getPackageManager()) != null) {
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.rate_feedback_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }
}
