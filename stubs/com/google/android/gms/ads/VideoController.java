/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: the stand-in ads carry
 * no video, so there is no video content and no aspect ratio.
 */
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }
}
