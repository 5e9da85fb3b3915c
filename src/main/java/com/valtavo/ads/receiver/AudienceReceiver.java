/*
 * On each broadcast it logs the action and refreshes the ad config. Only for ACTION_USER_PRESENT
 * does it show the unlock ad. It then loads cached ads, and exceptions are printed rather than
 * rethrown.
 */
package com.valtavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtavo.ads.AdsManager;
import com.valtavo.ads.log.AdLog;

/**
 * Refreshes the ad config and loads ads when a broadcast arrives.
 */
public class AudienceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null intent is tolerated: the log leaves out the action and the unlock branch is
            // skipped.
            AdLog.logDebug("AudienceReceiver onReceive" + (intent != null ? " action = " + intent.getAction() : ""));
            AdsManager.getInstance().refreshDataConfig();
            if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                AdsManager.getInstance().showUnlockAd();
            }
            AdsManager.getInstance().loadCachedAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
