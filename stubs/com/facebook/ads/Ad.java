/*
 * Stand-in for Facebook Audience Network, which cannot run here: any ad.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    void loadAd();

    void destroy();
}
