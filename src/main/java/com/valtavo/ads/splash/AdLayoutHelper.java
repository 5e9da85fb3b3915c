/*
 * Sizes the media view of native app-install and content ads to the screen width, and wires the
 * close or countdown skip control for ads whose style is AD_STYLE_CLOSE_ON_BIG_IMAGE. The sizing
 * overloads funnel into one four-argument method per ad type, which uses the video aspect ratio
 * when the ad has video and otherwise the first image's bitmap. The skip binders read size, color
 * and countdown length from AdPlaceBean. They then either show the close button at once or run a
 * ValueAnimator whose listeners count down on the skip label and hand over the click listener when
 * it ends. bindNativeSkipView also resets the media view size, so calling it after sizeMediaView
 * replaces the computed size.
 */
package com.valtavo.ads.splash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.valtavo.ads.R;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.listener.AdClickListener;
import com.valtavo.ads.log.AdLog;

import java.util.List;

/**
 * Every method is static and works only on the views and bean passed in, so the class holds no
 * state.
 */
public class AdLayoutHelper {


  /**
   * Uses no margin and no height cap.
   */
  public static void sizeMediaView(NativeAppInstallAdView nativeAppInstallAdView,
      NativeAppInstallAd ad) {
    AdLayoutHelper.sizeMediaView(nativeAppInstallAdView, ad, 0, false);
  }

  /**
   * set media view width and height
   *
   * @param maxHeightHalfHidden true caps the video height at 40% of the screen height
   */
  public static void sizeMediaView(NativeAppInstallAdView nativeAppInstallAdView,
      NativeAppInstallAd ad, boolean maxHeightHalfHidden) {
    // Passes a zero margin, so the width is the full screen width.
    AdLayoutHelper.sizeMediaView(nativeAppInstallAdView, ad, 0, maxHeightHalfHidden);
  }

  /**
   * @param marginDp horizontal margin to set
   */
  public static void sizeMediaView(NativeAppInstallAdView nativeAppInstallAdView,
      NativeAppInstallAd ad, int marginDp, boolean maxHeightHalfHidden) {
    // The ad view must contain a MediaView with id ad_native_media_view; its current layout params
    // are edited in place and reapplied at the end.
    MediaView mediaView = nativeAppInstallAdView.findViewById(R.id.ad_native_media_view);
    ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
    VideoController videoController = ad.getVideoController();
    final float aspectRatio = videoController.getAspectRatio();
    // A positive aspect ratio is required before dividing by it; an ad with no video, or with no
    // ratio, falls through to the image branch.
    if (videoController.hasVideoContent() && aspectRatio > 0) {
      int maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(marginDp);
      // Example: a 1080 px wide screen, zero margin and a 16:9 video (ratio about 1.78) give a
      // height of 607 px.
      int videoHeight = (int) (maxWidth / aspectRatio);
      if (maxHeightHalfHidden) {
        // The cap is 40% of the screen height, not half; a 1920 px tall screen gives 768 px.
        int halfScreenHeight = (int) (ScreenUtils.getScreenHeight() * 0.4F);
        AdLog.logDebug("videoHeight = " + videoHeight + " halfScreenHeight = " + halfScreenHeight);
        if (videoHeight > halfScreenHeight) {
          videoHeight = halfScreenHeight;
          // Width shrinks to keep the ratio; a 9:16 video (0.5625) on a 1080x1920 screen first
          // gets height 1920, is capped to 768, and its width becomes 432.
          maxWidth = (int) (halfScreenHeight * aspectRatio);
        }
      }
      layoutParams.width = maxWidth;
      // Height is also capped at the width, so the view is never taller than square; in the 9:16
      // example the final size is 432 by 432, and without the 40% cap it is 1080 by 1080.
      layoutParams.height = videoHeight < maxWidth ? videoHeight : maxWidth;
    } else {
      List<NativeAd.Image> images = ad.getImages();
      if (images != null && images.size() > 0) {
        // Only the first image is measured, converted to a bitmap to read its pixel size.
        Bitmap bitmap = ImageUtils.drawable2Bitmap(images.get(0).getDrawable());
        final int bitmapHeight = bitmap.getHeight();
        // Multiplying by 1.0 makes the division floating point, so ratios such as 1.5 are kept.
        final double bitmapAspectRatio = bitmap.getWidth() * 1.0 / bitmapHeight;
        int maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(marginDp);
        layoutParams.width = maxWidth;
        // Example: a 1200x600 image has ratio 2.0, so a 1080 px width gives a 540 px height;
        // unlike the video branch, no height cap applies here.
        layoutParams.height = (int) (maxWidth / bitmapAspectRatio);
      }
    }
    // Reapplied even when neither branch changed the params, as for an ad with no usable video and
    // no images, which leaves the view at its previous size.
    mediaView.setLayoutParams(layoutParams);
  }


  /**
   * Content-ad version of the same sizing, with no margin and no height cap.
   */
  public static void sizeMediaView(NativeContentAdView nativeContentAdView,
      NativeContentAd ad) {
    AdLayoutHelper.sizeMediaView(nativeContentAdView, ad, 0, false);
  }

  /**
   * set media view width and height
   *
   * @param maxHeightHalfHidden true caps the video height at 40% of the screen height
   */
  public static void sizeMediaView(NativeContentAdView nativeContentAdView, NativeContentAd ad,
      boolean maxHeightHalfHidden) {
    // Passes a zero margin.
    AdLayoutHelper.sizeMediaView(nativeContentAdView, ad, 0, maxHeightHalfHidden);
  }

  /**
   * @param marginDp horizontal margin to set
   */
  public static void sizeMediaView(NativeContentAdView nativeContentAdView, NativeContentAd ad,
      int marginDp, boolean maxHeightHalfHidden) {
    // Same steps as the app-install version: the video ratio first, the first image otherwise,
    // with the same 40% and square caps.
    MediaView mediaView = nativeContentAdView.findViewById(
        R.id.ad_native_media_view);
    ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
    VideoController videoController = ad.getVideoController();
    final float aspectRatio = ad.getVideoController().getAspectRatio();
    if (videoController.hasVideoContent() && aspectRatio > 0) {
      int maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(marginDp);
      int videoHeight = (int) (maxWidth / aspectRatio);
      if (maxHeightHalfHidden) {
        int halfScreenHeight = (int) (ScreenUtils.getScreenHeight() * 0.4F);
        AdLog.logDebug("videoHeight = " + videoHeight + " halfScreenHeight = " + halfScreenHeight);
        if (videoHeight > halfScreenHeight) { // cap at 40% of the screen height
          videoHeight = halfScreenHeight;
          maxWidth = (int) (halfScreenHeight * aspectRatio);
        }
      }
      layoutParams.width = maxWidth;
      layoutParams.height = videoHeight < maxWidth ? videoHeight : maxWidth;
    } else {
      List<NativeAd.Image> images = ad.getImages();
      if (images != null && images.size() > 0) {
        Bitmap bitmap = ImageUtils.drawable2Bitmap(images.get(0).getDrawable());
        final int bitmapHeight = bitmap.getHeight();
        final double bitmapAspectRatio = bitmap.getWidth() * 1.0 / bitmapHeight;
        int maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(marginDp);
        layoutParams.width = maxWidth;
        layoutParams.height = (int) (maxWidth / bitmapAspectRatio);
      }
    }
    mediaView.setLayoutParams(layoutParams);
  }

  // enable skip
  public static void bindSkipView(AdPlaceBean adPlaceBean, View adView,
      AdClickListener clickListener) {
    // Any other ad style leaves the views untouched.
    if (adPlaceBean.getAdStyle() != AdPlaceBean.AD_STYLE_CLOSE_ON_BIG_IMAGE) {
      return;
    }
    TextView skip = adView.findViewById(R.id.ad_native_skip);
    ImageView close = adView.findViewById(R.id.ad_native_close);
    FrameLayout mediaViewLayout = adView.findViewById(R.id.ad_native_media_view_layout);
    // Replaces the media layout's params with full width, wrapped height, no side or top margin
    // and a bottom margin from the ad_dp16 dimension; the RelativeLayout params type matches that
    // layout's parent.
    RelativeLayout.LayoutParams mediaViewLayoutLp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    mediaViewLayoutLp.leftMargin = 0;
    mediaViewLayoutLp.rightMargin = 0;
    mediaViewLayoutLp.topMargin = 0;
    mediaViewLayoutLp.bottomMargin = Utils.getApp().getResources()
        .getDimensionPixelOffset(R.dimen.ad_dp16);
    mediaViewLayout.setLayoutParams(mediaViewLayoutLp);
    // A show time of zero means no countdown: the close button appears at once and clicking it
    // calls clickListener directly.
    if (adPlaceBean.getShowTime() == 0) {
      close.setVisibility(View.VISIBLE);
      // showCloseSize is in dp and sets both the width and height of the close button.
      int size = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
      // The background must be a GradientDrawable for this cast to succeed; its fill is recolored
      // from the configured string, and Color.parseColor throws IllegalArgumentException on a
      // string it cannot parse.
      GradientDrawable backgroundDrawable = (GradientDrawable) close.getBackground();
      backgroundDrawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
      close.setLayoutParams(new FrameLayout.LayoutParams(size, size));
      close.setOnClickListener(clickListener);
    } else {
      skip.setVisibility(View.VISIBLE);
      // For the skip label the size sets only the height; the width wraps the text.
      int size = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
      GradientDrawable backgroundDrawable = (GradientDrawable) skip.getBackground();
      backgroundDrawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              size);
      params.topMargin = SizeUtils.dp2px(2);
      skip.setLayoutParams(params);
      // Show time is in seconds; the animator counts the remaining milliseconds down to 0 over the
      // same span, so 5 s runs from 5000 to 0 over 5000 ms.
      int max = adPlaceBean.getShowTime() * 1000;
      ValueAnimator valueAnimator =
          ObjectAnimator.ofInt(max, 0);
      valueAnimator.setDuration(max);
      // Until the countdown ends a click only logs; SkipAnimatorListener then installs
      // clickListener.
      skip.setOnClickListener(new SkipClickListener());
      valueAnimator.addListener(new SkipAnimatorListener(skip, clickListener));
      // Rewrites the label on each frame with the remaining whole seconds.
      valueAnimator.addUpdateListener(new SkipCountdownListener(skip));
      valueAnimator.start();
    }
  }

  // enable skip
  public static void bindNativeSkipView(AdPlaceBean adPlaceBean, View adView,
      AdClickListener clickListener) {
    // Same as bindSkipView, apart from resetting the media view size and using the Native listener
    // classes.
    if (adPlaceBean.getAdStyle() != AdPlaceBean.AD_STYLE_CLOSE_ON_BIG_IMAGE) {
      return;
    }
    View mediaView = adView.findViewById(R.id.ad_native_media_view);
    TextView skip = adView.findViewById(R.id.ad_native_skip);
    ImageView close = adView.findViewById(R.id.ad_native_close);
    FrameLayout mediaViewLayout = adView.findViewById(R.id.ad_native_media_view_layout);
    RelativeLayout.LayoutParams mediaViewLayoutLp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    mediaViewLayoutLp.leftMargin = 0;
    mediaViewLayoutLp.rightMargin = 0;
    mediaViewLayoutLp.topMargin = 0;
    mediaViewLayoutLp.bottomMargin = Utils.getApp().getResources()
        .getDimensionPixelOffset(R.dimen.ad_dp16);
    mediaViewLayout.setLayoutParams(mediaViewLayoutLp);
    // Sets the media view to full width and wrapped height, discarding any size from sizeMediaView
    // if that ran first.
    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // Zero show time shows the close button immediately; otherwise a countdown like bindSkipView's
    // runs on the skip label.
    if (adPlaceBean.getShowTime() == 0) {
      close.setVisibility(View.VISIBLE);
      int size = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
      GradientDrawable backgroundDrawable = (GradientDrawable) close.getBackground();
      backgroundDrawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
      close.setLayoutParams(new FrameLayout.LayoutParams(size, size));
      close.setOnClickListener(clickListener);
    } else {
      skip.setVisibility(View.VISIBLE);
      int size = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
      GradientDrawable backgroundDrawable = (GradientDrawable) skip.getBackground();
      backgroundDrawable.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              size);
      params.topMargin = SizeUtils.dp2px(2);
      skip.setLayoutParams(params);
      int max = adPlaceBean.getShowTime() * 1000;
      ValueAnimator valueAnimator =
          ObjectAnimator.ofInt(max, 0);
      valueAnimator.setDuration(max);
      // Clicks during the countdown only log; NativeSkipAnimatorListener installs clickListener
      // when it ends.
      skip.setOnClickListener(new NativeSkipClickListener());
      valueAnimator.addListener(new NativeSkipAnimatorListener(skip, clickListener));
      valueAnimator.addUpdateListener(new NativeSkipCountdownListener(skip));
      valueAnimator.start();
    }
  }

}
