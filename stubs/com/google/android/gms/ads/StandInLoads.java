/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: how the stand-in answers
 * a load. No ad server is asked; a request for an empty ad unit id fails as an invalid request,
 * any other is filled. The answer always comes later, on the main thread, as the SDK's does.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInLoads {

    interface Answer {
        void onLoaded();

        void onFailed(int errorCode);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInLoads() {
    }

    static void load(final String adUnitId, final Answer answer) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    answer.onFailed(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    answer.onLoaded();
                }
            }
        });
    }
}
