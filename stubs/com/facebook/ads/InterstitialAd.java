/*
 * Stand-in for Facebook Audience Network, which cannot run here: a full-screen ad. A load is
 * answered by StandInLoads; show() opens AudienceNetworkActivity, a bare stand-in screen, and the
 * ad can be shown once per load.
 */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InterstitialAd implements Ad {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        StandInLoads.load(placementId, new StandInLoads.Answer() {
            @Override
            public void onLoaded() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (!destroyed && adListener != null) {
                    adListener.onError(InterstitialAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            Log.w(TAG, "The interstitial has not loaded yet: " + placementId);
            return false;
        }
        loaded = false;
        Intent intent = new Intent(context, AudienceNetworkActivity.class);
        intent.putExtra(AudienceNetworkActivity.EXTRA_AD, AudienceNetworkActivity.register(this));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    void onDisplayed() {
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
    }

    void onClicked() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    void onDismissed() {
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
    }
}
