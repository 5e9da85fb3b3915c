/*
 * Stand-in for Facebook Audience Network, which cannot run here: a native ad. A load is answered
 * by StandInLoads; a filled ad carries placeholder assets (title, body, call to action, and solid
 * shapes as icon and cover image). registerViewForInteraction makes the given views report clicks
 * and counts the impression once the container is on a window.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO, ALL
    }

    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private Image adIcon;
    private Image adCoverImage;

    /**
     * The context is ignored here, while the real SDK keeps it to load and show the ad.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    /** The placeholder media is made at once, so every cache flag gives the same ad. */
    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        loaded = false;
        StandInLoads.load(placementId, new StandInLoads.Answer() {
            @Override
            public void onLoaded() {
                if (destroyed) {
                    return;
                }
                // The real SDK takes these images and their sizes from the served ad, while here
                // the sizes are fixed at 128 by 128 and 1200 by 628 pixels.
                adIcon = new Image(shape(Color.rgb(0xFB, 0x8C, 0x00), 128, 128), 128, 128);
                adCoverImage = new Image(shape(Color.rgb(0x3B, 0x59, 0x98), 1200, 628), 1200, 628);
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (!destroyed && adListener != null) {
                    adListener.onError(NativeAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /**
     * The real SDK returns the served ad's title, while this text, like the body and call to
     * action below, is the same for every ad.
     */
    public String getAdTitle() {
        return loaded ? "Stand-in ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Placeholder native ad for placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn more" : null;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    /** Null entries in the list are skipped. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) {
                    view.setOnClickListener(click);
                }
            }
        }
        if (container.isAttachedToWindow()) {
            logImpression();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (loaded && !impressionLogged && adListener != null) {
            impressionLogged = true;
            adListener.onLoggingImpression(this);
        }
    }

    /** The stand-in's images are already in memory, so nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(image.drawable);
        }
    }

    private static Drawable shape(int color, int widthPx, int heightPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(widthPx, heightPx);
        return drawable;
    }

    public static class Image {
        final Drawable drawable;
        private final int width;
        private final int height;

        Image(Drawable drawable, int width, int height) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
