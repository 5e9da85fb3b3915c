/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: a native app-install ad
 * with placeholder assets.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final Image icon = placeholder(Color.rgb(0xFB, 0x8C, 0x00), 128, 128);
    private final List<Image> images =
            Collections.singletonList(placeholder(Color.rgb(0x1E, 0x88, 0xE5), 1200, 628));

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    /**
     * The headline is fixed text in this stub, unlike the SDK, where it comes from the served ad.
     */
    public CharSequence getHeadline() {
        return "Stand-in app";
    }

    public CharSequence getBody() {
        return "Placeholder app-install ad for unit " + getAdUnitId();
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    @Override
    public List<Image> getImages() {
        return images;
    }
}
