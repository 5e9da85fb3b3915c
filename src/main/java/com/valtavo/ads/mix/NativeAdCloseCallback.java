/*
 * Forwards a click reported through AdClickListener to NativeIntAd.closeNativeAd, which closes the
 * interstitial activity.
 */
package com.valtavo.ads.mix;

import android.view.View;

import com.valtavo.ads.listener.AdClickListener;

class NativeAdCloseCallback implements AdClickListener {
	final NativeIntAd adActivity;

	NativeAdCloseCallback(NativeIntAd adActivity) {
		this.adActivity = adActivity;
	}

	@Override
	public void onClick(View v) {
		adActivity.closeNativeAd();
	}
}
