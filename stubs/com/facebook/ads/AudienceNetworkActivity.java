/*
 * Stand-in for Facebook Audience Network, which cannot run here: the screen an interstitial
 * shows, the same bare screen as the AdMob stand-in's.
 */
package com.facebook.ads;

import com.google.android.gms.ads.AdActivity;

public class AudienceNetworkActivity extends AdActivity {
}
