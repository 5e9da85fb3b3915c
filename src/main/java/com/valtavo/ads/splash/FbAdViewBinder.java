/*
 * Renders Facebook Audience Network native ads into a caller's container in a big or a full-screen
 * layout. Both methods inflate a layout and colour the title and body by adStyle. Both load the
 * icon and cover media, add an AdChoices view, fill the text and register click targets, then add
 * the view to the container. The big variant styles its own close button from the place config.
 * The full variant builds a skip control through AdLayoutHelper and removes the ad from the
 * manager's cache. Exceptions are printed and swallowed.
 */
package com.valtavo.ads.splash;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.bean.FbNativeAd;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.listener.AdClickListener;

import java.util.ArrayList;
import java.util.List;

public class FbAdViewBinder {

    /**
     * 显示facebook广告（大）
     * @param adStyle 0为白底黑字，1为黑底白字
     */
    public static void showFbBigAd(FbNativeAd adData, int adStyle, ViewGroup adLayout, AdClickListener adClickListener) {
        try {
            adLayout.removeAllViews();
            NativeAd ad = adData.getAdItem();
            // Inflated into a throwaway FrameLayout, so the returned view is that wrapper holding
            // the layout, and the layout root keeps its own params.
            View adView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_fb_native_big_layout, new FrameLayout(Utils.getApp()));
            MediaView nativeAdMedia = adView.findViewById(R.id.ad_native_media_view);
            ImageView adIcon = adView.findViewById(R.id.ad_native_icon);
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_native_choice_container);
            TextView adTitle = adView.findViewById(R.id.ad_native_title);
            TextView adBody = adView.findViewById(R.id.ad_native_body);
            // adStyle 0 gives light colours; any other value gives dark ones.
            if (adStyle == 0) {
                adTitle.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_color_title));
                adBody.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_color_subtitle));
            } else {
                adTitle.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_dark_color_title));
                adBody.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_dark_color_subtitle));
            }
            TextView adCallToAction = adView.findViewById(R.id.ad_native_call_to_action);
            ImageView adCloseBtn = adView.findViewById(R.id.ad_native_close);
            // The close button gets the caller's listener directly; with a null listener it
            // becomes clickable but does nothing.
            adCloseBtn.setOnClickListener(adClickListener);
            // Show the cover media, then download and display the ad icon.
            if (ad.getAdCoverImage() != null) {
                // Media is bound only when the ad has a cover image; otherwise the media view
                // stays empty but is still registered as a click target below.
                nativeAdMedia.setNativeAd(ad);
            }
            if (ad.getAdIcon() != null) {
                if (adIcon != null) {
                    NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
                }
            }
            AdChoicesView adChoicesView = new AdChoicesView(Utils.getApp(), ad, true);
            adChoicesContainer.addView(adChoicesView);
            AdPlaceBean adPlaceBean = AdsManager.getInstance().getAdPlace(adData.getAdPlaceId());
            if (adPlaceBean != null) {
                // Close button size comes from the place config in dp, e.g. 24 becomes 72 px on a
                // density-3 screen.
                int size = ConvertUtils.dp2px(adPlaceBean.getShowCloseSize());
                ((GradientDrawable) adCloseBtn.getBackground()).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // ALIGN_PARENT_END exists only from API 17, so older devices rely on
                // ALIGN_PARENT_RIGHT alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                }
                params.setMargins(0, 0, 0, ConvertUtils.dp2px(2));
                adCloseBtn.setLayoutParams(params);
            }
            adTitle.setText(ad.getAdTitle());
            adBody.setText(ad.getAdBody());
            adCallToAction.setText(ad.getAdCallToAction());
            // The whole container, not just the inflated view, is registered for interaction, with
            // these five views as click targets.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdMedia);
            clickableViews.add(adIcon);
            clickableViews.add(adTitle);
            clickableViews.add(adBody);
            clickableViews.add(adCallToAction);
            // Register the clickable views to listen for clicks.
            ad.registerViewForInteraction(adLayout, clickableViews);
            //将广告View渲染到页面上展示
            adLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示facebook广告（全屏）
     * @param adStyle 0为白底黑字，1为黑底白字
     */
    public static void showFbFullAd(FbNativeAd adData, int adStyle, ViewGroup adLayout, AdClickListener adCloseListener) {
        try {
            adLayout.removeAllViews();
            NativeAd ad = adData.getAdItem();
            View adView = LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_fb_native_full_layout, new FrameLayout(Utils.getApp()));
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_native_choice_container);
            MediaView adMedia = adView.findViewById(R.id.ad_native_media_view);
            ImageView adIcon = adView.findViewById(R.id.ad_native_icon);
            TextView adTitle = adView.findViewById(R.id.ad_native_title);
            TextView adBody = adView.findViewById(R.id.ad_native_body);
            if (adStyle == 0) {
                adTitle.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_color_title));
                adBody.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_color_subtitle));
            } else {
                adTitle.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_dark_color_title));
                adBody.setTextColor(Utils.getApp().getResources().getColor(R.color.ad_dark_color_subtitle));
            }
            TextView adCallToAction = adView.findViewById(R.id.ad_native_call_to_action);
            RelativeLayout adLayoutBottom = adView.findViewById(R.id.ad_native_layout);
            // Unlike the big variant, this one removes the ad from the cache itself.
            AdsManager.getInstance().removeCachedAd(adData);
            //为跳过广告创建布局
            AdPlaceBean adPlaceBean = AdsManager.getInstance().getAdPlace(adData.getAdPlaceId());
            // The skip control is bound from the place config with the close listener before any
            // ad asset is filled.
            AdLayoutHelper.bindNativeSkipView(adPlaceBean, adView, adCloseListener);
            // The inner try logs asset failures without reaching the outer handler. In both cases
            // the view is never added, though the skip control is already bound to the detached
            // view.
            try {
                adTitle.setText(ad.getAdTitle());
                adBody.setText(ad.getAdBody());
                NativeAd.Image adImage = ad.getAdIcon();
                if (adImage != null) {
                    if (adIcon != null) {
                        NativeAd.downloadAndDisplayImage(adImage, adIcon);
                    }
                }
                if (adMedia != null) {
                    adMedia.setNativeAd(ad);
                }
                adCallToAction.setText(ad.getAdCallToAction());
                // The AdChoices container is forced visible before the AdChoices view goes into
                // it.
                adChoicesContainer.setVisibility(View.VISIBLE);
                AdChoicesView adChoicesView = new AdChoicesView(Utils.getApp(), ad, true);
                adChoicesContainer.addView(adChoicesView);
                // Here only the bottom block, ad_native_layout, is registered for interaction, not
                // the whole container as in the big variant.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adBody);
                clickableViews.add(adIcon);
                clickableViews.add(adMedia);
                clickableViews.add(adCallToAction);
                // Register the clickable views to listen for clicks.
                ad.registerViewForInteraction(adLayoutBottom, clickableViews);
                //将广告View渲染到页面上展示
                adLayout.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
