/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: a full-screen ad. A load
 * is answered by StandInLoads; show() opens AdActivity, a bare stand-in screen, and the ad can be
 * shown once per load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        loaded = false;
        StandInLoads.load(adUnitId, new StandInLoads.Answer() {
            @Override
            public void onLoaded() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded yet: " + adUnitId);
            return;
        }
        loaded = false;
        AdActivity.show(context, AdActivity.class, new AdActivity.ShownAd() {
            @Override
            public String getLabel() {
                return "Interstitial ad\n" + adUnitId;
            }

            @Override
            public void onOpened() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onClicked() {
                // A tap counts as a click and as leaving the app although the stub opens nothing,
                // while the real SDK reports onAdLeftApplication when the click opens another app
                // or a browser.
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdLeftApplication();
                }
            }

            @Override
            public void onClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
