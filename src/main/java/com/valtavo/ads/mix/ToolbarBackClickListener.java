/*
 * Routes taps on the native ad toolbar's back or close icon to NativeIntAd.closeNativeAd.
 */
package com.valtavo.ads.mix;

import android.view.View;

class ToolbarBackClickListener implements View.OnClickListener {
	final NativeIntAd adActivity;

	ToolbarBackClickListener(NativeIntAd adActivity) {
		this.adActivity = adActivity;
	}

	@Override
	public void onClick(View v) {
		adActivity.closeNativeAd();
	}
}
