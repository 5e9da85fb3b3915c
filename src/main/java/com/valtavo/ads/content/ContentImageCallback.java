package com.valtavo.ads.content;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.valtavo.ads.log.AdLog;

/**
 * After Picasso loads an image successfully, stores the bitmap in CacheDiskUtils under the image URL
 * so the next show skips the network.
 */
class ContentImageCallback implements Callback {
    final ContentIntAd activity;
    final String cacheKey;
    final ImageView imageView;

    ContentImageCallback(ContentIntAd activity, String cacheKey, ImageView imageView) {
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // Logs the icon URL even when this callback belongs to the big image; the cache key used
        // below is the right one.
        AdLog.logDebug("IconImageViewCacheSuccess cacheKey = " + activity.contentAdsBean.getIcon());
        activity.cacheImageViewBitmap(cacheKey, imageView);
    }

    @Override
    public void onError() {

    }
}
