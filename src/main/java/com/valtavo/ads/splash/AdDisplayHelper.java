/*
 * Routes a loaded ad object to the matching view binder, after dropping it from the manager's
 * cache and clearing the target container. Dispatch goes first by the ad's runtime type. For
 * advanced and Facebook ads it then goes by place id and by the screen and size fields of the ad
 * source bean. The full-screen layout is the fallback.
 */
package com.valtavo.ads.splash;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valtavo.ads.AdsManager;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.bean.AdmobNativeAd;
import com.valtavo.ads.bean.FbNativeAd;
import com.valtavo.ads.listener.AdClickListener;

/**
 * 广告显隐工具类
 */
public class AdDisplayHelper {

	/**
	 * Same dispatch with no click listener, so full-screen layouts get a null listener for their
	 * skip or close control.
	 */
	public static void showAd(AdObject adData, ViewGroup adRootLayout, int adStyle) {
		showAdWithListener(adData, adRootLayout, adStyle,null);
	}

	/**
	 * 显示广告
	 * @param adStyle 0为白底样式，1为黑底样式
	 */
	public static void showAdWithListener(AdObject adData, ViewGroup adRootLayout, int adStyle,AdClickListener adClickListener) {
		// The ad leaves the cache before rendering, so the same object is not handed out again.
		// This happens even when its type matches no branch below.
		AdsManager.getInstance().removeCachedAd(adData);
		adRootLayout.removeAllViews();
		// The container is cleared and made visible before the type check, so an ad of an
		// unhandled type leaves it empty but visible.
		adRootLayout.setVisibility(View.VISIBLE);
		if (adData instanceof AdmobNativeAd) {
			AdViewBinder.showNativeAd((AdmobNativeAd) adData, adRootLayout);
		} else if (adData instanceof AdmobAdvanceAd) {
			// Two place ids pick fixed layouts ahead of any screen or size setting, e.g. a
			// "vpn_change" ad whose source says full still gets the change layout.
			if (TextUtils.equals(adData.getAdPlaceId(), "vpn_shouye2")) {
				AdViewBinder.showSmallAdvanceAd((AdmobAdvanceAd) adData, adStyle, adRootLayout);
			} else if(TextUtils.equals(adData.getAdPlaceId(), "vpn_change")){
				AdViewBinder.showAdvanceAd((AdmobAdvanceAd) adData,adStyle,adRootLayout);
			} else if (TextUtils.equals(adData.getAdSourcesBean().getAdScreen(), "full")) {
				AdViewBinder.showFullAdvanceAd((AdmobAdvanceAd) adData, adStyle, adRootLayout,adClickListener);
			} else if(TextUtils.equals(adData.getAdSourcesBean().getAdSize(), "big")) {
				AdViewBinder.showBigAdvanceAd((AdmobAdvanceAd) adData, adStyle, adRootLayout);
			} else {
				// Any other size, including null, falls back to the full layout with the listener.
				AdViewBinder.showFullAdvanceAd((AdmobAdvanceAd) adData, adStyle, adRootLayout,adClickListener);
			}
		} else if (adData instanceof FbNativeAd) {
			if (TextUtils.equals(adData.getAdSourcesBean().getAdScreen(),"full")) {
				FbAdViewBinder.showFbFullAd((FbNativeAd) adData, adStyle, adRootLayout, adClickListener);
			} else if ("big".equals(adData.getAdSourcesBean().getAdSize())) {
				FbAdViewBinder.showFbBigAd((FbNativeAd) adData, adStyle, adRootLayout, adClickListener);
			} else {
				// Same fallback for Facebook ads: anything not full and not big renders full.
				FbAdViewBinder.showFbFullAd((FbNativeAd) adData, adStyle, adRootLayout, adClickListener);
			}
		}
	}
}
