/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: a native content ad
 * with placeholder assets.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final List<Image> images =
            Collections.singletonList(placeholder(Color.rgb(0x43, 0xA0, 0x47), 1200, 628));

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    /**
     * Each asset here is fixed text, unlike the SDK, where it comes from the served ad.
     */
    public CharSequence getHeadline() {
        return "Stand-in content";
    }

    public CharSequence getBody() {
        return "Placeholder content ad for unit " + getAdUnitId();
    }

    public CharSequence getCallToAction() {
        return "Learn more";
    }

    public CharSequence getAdvertiser() {
        return "Stand-in advertiser";
    }

    @Override
    public List<Image> getImages() {
        return images;
    }
}
