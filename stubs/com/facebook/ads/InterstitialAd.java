/*
 * Stand-in for Facebook Audience Network, which cannot run here: a full-screen ad. A load is
 * answered by StandInLoads; show() opens AudienceNetworkActivity, a bare stand-in screen, and the
 * ad can be shown once per load.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;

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
        // StandInLoads answers the load in this stub, unlike Audience Network, which requests an
        // ad from its servers.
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
        // Opens a bare screen labelled with the placement id, where the SDK would show the loaded
        // ad.
        AdActivity.show(context, AudienceNetworkActivity.class, new AdActivity.ShownAd() {
            @Override
            public String getLabel() {
                return "Interstitial ad\n" + placementId;
            }

            @Override
            public void onOpened() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }

            @Override
            public void onClicked() {
                if (adListener != null) {
                    adListener.onAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onClosed() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
