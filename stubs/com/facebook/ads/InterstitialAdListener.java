/*
 * Stand-in for Facebook Audience Network, which cannot run here: what a full-screen ad tells its
 * owner besides the common callbacks.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
