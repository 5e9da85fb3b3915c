/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: a native advanced ad.
 * Its assets are plain placeholders (solid shapes for images); the NativeAdView it is shown in
 * reports its impression and its clicks to the AdListener it was loaded with.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAd {

    private final String adUnitId;
    private final VideoController videoController = new VideoController();
    private AdListener adListener;
    private boolean impressionRecorded;

    NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public abstract List<Image> getImages();

    public String getAdUnitId() {
        return adUnitId;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
        adListener = null;
    }

    void recordImpression() {
        if (!impressionRecorded && adListener != null) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    static Image placeholder(int color, int widthPx, int heightPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(widthPx, heightPx);
        return new Image(drawable);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
