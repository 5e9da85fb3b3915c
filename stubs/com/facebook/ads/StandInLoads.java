/*
 * Stand-in for Facebook Audience Network, which cannot run here: how the stand-in answers a load.
 * No ad server is asked; an empty placement id fails, any other is filled. The answer always
 * comes later, on the main thread, as the SDK's does.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInLoads {

    interface Answer {
        void onLoaded();

        void onFailed(AdError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInLoads() {
    }

    static void load(final String placementId, final Answer answer) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    answer.onFailed(new AdError(AdError.INTERNAL_ERROR_CODE, "Empty placement id"));
                } else {
                    answer.onLoaded();
                }
            }
        });
    }
}
