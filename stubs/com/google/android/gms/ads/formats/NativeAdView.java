/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: the layout root a native
 * ad is shown in. setNativeAd puts the ad's image in the media view, makes each registered asset
 * view report a click, and the first time the view is on a window counts as the impression.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public abstract class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The asset views of this ad format besides the shared ones; any of them may be null. */
    abstract View getFormatAssetView();

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        List<NativeAd.Image> images = ad.getImages();
        if (mediaView != null && images != null && !images.isEmpty()) {
            mediaView.showImage(images.get(0).getDrawable());
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        };
        for (View view : new View[] {headlineView, bodyView, callToActionView, getFormatAssetView()}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        if (mediaView != null) {
            mediaView.setOnClickListener(click);
        }
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    public void destroy() {
        nativeAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
}
