/*
 * Full-screen activity that shows a cached native ad as an interstitial. show starts it with the
 * ad place id as an extra. onCreate picks a random window animation and looks up the cached
 * AdObject and its AdPlaceBean, finishing at once if either is missing. initViews then renders the
 * ad into a placeholder. The toolbar button and the ad's own close click both go through
 * closeNativeAd, which also broadcasts FinishAllActivityEvent for unlock ads, and onDestroy
 * destroys the ad.
 */
package com.valtavo.ads.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.base.BaseAdActivity;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.event.FinishAllActivityEvent;
import com.valtavo.ads.splash.AdDisplayHelper;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class NativeIntAd extends BaseAdActivity {

	private FrameLayout adFlPlaceholder;
	private AdObject adObject;
	private AdPlaceBean adPlaceBean;
	private RelativeLayout nativeToolbar;
	private TextView nativeToolbarTitle;
	private ImageView nativeToolbarBack;

	/**
	 * For unlock ads, FinishAllActivityEvent is posted to EventBus subscribers before this
	 * activity finishes; other ads only finish this activity.
	 */
	final void closeNativeAd() {
		if (adObject != null && adObject.isUnlockAd()) {
			EventBus.getDefault().post(new FinishAllActivityEvent());
		}
		finish();
	}

	private void initViews() {
		View nativeContainer = findViewById(R.id.ad_native_container);
		boolean showStatusBar = isShowTransparentStatusBar();
		if (showStatusBar) {
			// Pads the top of the container by the status bar height, so the ad content starts
			// below the transparent status bar requested in onCreate.
			nativeContainer.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
		}
		setRandomColorBackground(nativeContainer);
		nativeToolbar = findViewById(R.id.ad_native_toolbar);
		nativeToolbarBack = findViewById(R.id.ad_native_toolbar_back);
		nativeToolbarBack.setOnClickListener(new ToolbarBackClickListener(this));
		nativeToolbarTitle = findViewById(R.id.ad_native_toolbar_title);
		// The vpn_conn place gets a back arrow and, just below, the app name as title; every other
		// place gets a close icon and keeps the layout's title.
		if ("vpn_conn".equals(adPlaceBean.getAdPlaceID())) {
			nativeToolbarBack.setImageResource(R.drawable.ad_ic_arrow_left);
		} else {
			nativeToolbarBack.setImageResource(R.drawable.ad_ic_fb_ad_close);
		}

		if ("vpn_conn".equals(adPlaceBean.getAdPlaceID())) {
			nativeToolbarTitle.setText(AppUtils.getAppName());
		}
		// This style hides the whole toolbar, so the toolbar button can no longer close the ad.
		// Closing then depends on the listener passed to showAdWithListener, or on the back key
		// where the place allows it.
		if (adPlaceBean.getAdStyle() == AdPlaceBean.AD_STYLE_CLOSE_ON_BIG_IMAGE) {
			nativeToolbar.setVisibility(View.GONE);
		}
		adFlPlaceholder = findViewById(R.id.ad_fl_placeholder);
		AdDisplayHelper.showAdWithListener(adObject, adFlPlaceholder, 0, new NativeAdCloseCallback(this));
	}

	private void setWindowAnimation() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// nextInt(10) gives 0–9 and % 5 folds that to 0–4, each with a 2-in-10 chance; for
		// example, 7 → 2 picks AdDownToUpAnim.
		int type = new Random().nextInt(10) % 5;
		switch (type) {
		case 0:
			layoutParams.windowAnimations = R.style.AdSlideInFromLeftAnim;
			break;
		case 1:
			layoutParams.windowAnimations = R.style.AdSlideInFromRightAnim;
			break;
		case 2:
			layoutParams.windowAnimations = R.style.AdDownToUpAnim;
			break;
		case 3:
			layoutParams.windowAnimations = R.style.AdUpToDownAnim;
			break;
		case 4:
			layoutParams.windowAnimations = R.style.AdFadeAnim;
			break;
		default:
			layoutParams.windowAnimations = R.style.AdFadeAnim;
			break;
		}
		getWindow().setAttributes(layoutParams);
	}

	public static void show(Context context, String adPlaceId) {
		try {
			Intent intent = new Intent(context, NativeIntAd.class);
			intent.putExtra("ad_placement_id", adPlaceId);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; any
			// failure to start is only printed.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the ad only when the place allows it; otherwise the key is ignored. Either
		// way it bypasses closeNativeAd, so no FinishAllActivityEvent is posted.
		if (adPlaceBean.getIsBack() == AdPlaceBean.BACK_NOT_MASK) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; initViews reads it back through isShowTransparentStatusBar to
		// decide on the status bar padding.
		setShowTransparentStatusBar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_native_int_container_layout);
		setWindowAnimation();
		if (getIntent() == null) {
			finish();
			return;
		}

		String adPlaceId = getIntent().getStringExtra("ad_placement_id");
		if (TextUtils.isEmpty(adPlaceId)) {
			finish();
			return;
		}

		// The ad is looked up by the id in the extra, but its place config comes from the ad's own
		// place id.
		adObject = AdsManager.getInstance().getCachedAdBySource(adPlaceId);
		if (adObject == null) {
			finish();
			return;
		}

		adPlaceBean = AdsManager.getInstance().getAdPlace(adObject.getAdPlaceId());
		if (adPlaceBean == null) {
			finish();
			return;
		}

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity destroys the ad it took from the cache, even when it finished early because
		// the place config was missing.
		if (adObject != null) {
			adObject.destroy();
		}
	}
}
