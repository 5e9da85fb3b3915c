/*
 * Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK, which cannot run here:
 * only its class is used, as the key of the network extras (such as "npa") in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
