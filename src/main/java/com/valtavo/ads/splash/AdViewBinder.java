/*
 * Renders AdMob native ads into a caller's container by inflating a layout pair per variant
 * (change, big, full, exit dialog, small), one for app-install ads and one for content ads. Each
 * show method clears the container and returns quietly on a null ad or an unhandled native
 * subtype. Otherwise it binds assets and text colours through bindAppInstallAd or bindContentAd,
 * sizes the media view through AdLayoutHelper, and only then adds the view. The full variant also
 * attaches a skip control built from the place config. Exceptions are printed and swallowed,
 * leaving the container empty.
 */
package com.valtavo.ads.splash;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.bean.AdmobAdvanceAd;
import com.valtavo.ads.bean.AdmobNativeAd;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.listener.AdClickListener;

/**
 * admob广告样式绑定
 */
public class AdViewBinder {

    /**
     * 显示广告（admob高级广告）
     */
    public static void showAdvanceAd(AdmobAdvanceAd adData, int adStyle, ViewGroup adLayout) {
        // Cleared before the null check, so a missing ad leaves the container empty rather than
        // still showing a previous ad.
        adLayout.removeAllViews();
        if (adData == null || adData.getAdItem() == null) {
            return;
        }
        try {
            NativeAd ad = adData.getAdItem();
            NativeAdView adView = null;
            // Only these two native formats are handled; any other NativeAd subtype returns
            // without adding a view.
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                // Inflated with no parent, so the layout root's own width and height attributes
                // are not applied and addView gives it the container's default params.
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_app_change_layout, null);
                adView = appInstallAdView;
                bindAppInstallAd(appInstallAd, appInstallAdView, adStyle);
                AdLayoutHelper.sizeMediaView(appInstallAdView, appInstallAd);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_content_change_layout, null);
                adView = contentAdView;
                bindContentAd(contentAd, contentAdView, adStyle);
                AdLayoutHelper.sizeMediaView(contentAdView, contentAd);
            } else {
                return;
            }
            // The view is attached only after binding and sizing both finish, so a failure in
            // either leaves nothing on screen.
            adLayout.addView(adView);
        } catch (Exception e) {
            // Errors are logged and swallowed, e.g. a ClassCastException when the layout root is
            // not the expected ad view type. The caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 显示广告（常规NativeExpressAdView）
     */
    public static void showNativeAd(AdmobNativeAd adData, ViewGroup adLayout) {
        // The express ad view returned by getAdItem is already the rendered ad, so it is added
        // directly with no inflation, binding or try block.
        adLayout.removeAllViews();
        // The same cache removal is done in AdDisplayHelper, so callers that come here directly
        // also take the ad out of the cache.
        AdsManager.getInstance().removeCachedAd(adData);
        adLayout.addView(adData.getAdItem());
    }

    /**
     * 显示广告(大)
     * @param adStyle 0为白底样式，1为黑底样式
     */
    public static void showBigAdvanceAd(AdmobAdvanceAd adData, int adStyle, ViewGroup adLayout) {
        adLayout.removeAllViews();
        if (adData == null || adData.getAdItem() == null) {
            return;
        }
        try {
            NativeAd ad = adData.getAdItem();
            NativeAdView adView = null;
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                // Same flow as showAdvanceAd; only the two big layouts differ.
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_app_big_layout, null);
                adView = appInstallAdView;
                bindAppInstallAd(appInstallAd, appInstallAdView, adStyle);
                AdLayoutHelper.sizeMediaView(appInstallAdView, appInstallAd);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_content_big_layout, null);
                adView = contentAdView;
                bindContentAd(contentAd, contentAdView, adStyle);
                AdLayoutHelper.sizeMediaView(contentAdView, contentAd);
            } else {
                return;
            }
            adLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示广告(全屏)
     * @param adStyle 0为白底样式，1为黑底样式
     */
    public static void showFullAdvanceAd(AdmobAdvanceAd adData, int adStyle, ViewGroup adLayout, AdClickListener adClickListener) {
        adLayout.removeAllViews();
        if (adData == null || adData.getAdItem() == null) {
            return;
        }
        try {
            NativeAd ad = adData.getAdItem();
            NativeAdView adView = null;
            // Looked up once for both branches and passed unchecked to bindSkipView.
            AdPlaceBean adPlaceBean = AdsManager.getInstance().getAdPlace(adData.getAdPlaceId());
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_app_full_layout, null);
                adView = appInstallAdView;
                bindAppInstallAd(appInstallAd, appInstallAdView, adStyle);
                // The skip control is bound into the inflated view before it is attached, with the
                // caller's listener.
                AdLayoutHelper.bindSkipView(adPlaceBean,adView, adClickListener);
                // The trailing true selects the three-argument sizeMediaView overload, unlike the
                // change, big and small variants.
                AdLayoutHelper.sizeMediaView(appInstallAdView, appInstallAd, true);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_content_full_layout, null);
                adView = contentAdView;
                bindContentAd(contentAd, contentAdView, adStyle);
                AdLayoutHelper.bindSkipView(adPlaceBean,adView, adClickListener);
                AdLayoutHelper.sizeMediaView(contentAdView, contentAd, true);
            } else {
                return;
            }
            adLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示广告(退出对话框的广告位)
     * @param adStyle 0为白底样式，1为黑底样式
     */
    public static void showExitDialogAd(AdmobAdvanceAd adData, int adStyle, ViewGroup adLayout) {
        adLayout.removeAllViews();
        if (adData == null || adData.getAdItem() == null) {
            return;
        }
        try {
            NativeAd ad = adData.getAdItem();
            NativeAdView adView = null;
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_app_exit_dialog_layout, null);
                adView = appInstallAdView;
                bindAppInstallAd(appInstallAd, appInstallAdView, adStyle);
                // The exit-dialog variant passes 24 and false to a four-argument sizeMediaView
                // overload instead of the two-argument one.
                AdLayoutHelper.sizeMediaView(appInstallAdView, appInstallAd, 24, false);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_content_exit_dialog_layout, null);
                adView = contentAdView;
                bindContentAd(contentAd, contentAdView, adStyle);
                AdLayoutHelper.sizeMediaView(contentAdView, contentAd, 24, false);
            } else {
                return;
            }
            adLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示广告(小)
     * @param adStyle 0为白底样式，1为黑底样式
     */
    public static void showSmallAdvanceAd(AdmobAdvanceAd adData, int adStyle, ViewGroup adLayout) {
        adLayout.removeAllViews();
        if (adData == null || adData.getAdItem() == null) {
            return;
        }
        try {
            NativeAd ad = adData.getAdItem();
            NativeAdView adView = null;
            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                // Small layouts must use the same view ids as every other layout, because
                // bindAppInstallAd looks them up by these shared ids.
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_app_small_layout, null);
                adView = appInstallAdView;
                bindAppInstallAd(appInstallAd, appInstallAdView, adStyle);
                AdLayoutHelper.sizeMediaView(appInstallAdView, appInstallAd);
            } else if (ad instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) ad;
                NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(Utils.getApp()).inflate(R.layout.ad_admob_adv_content_small_layout, null);
                adView = contentAdView;
                bindContentAd(contentAd, contentAdView, adStyle);
                AdLayoutHelper.sizeMediaView(contentAdView, contentAd);
            } else {
                return;
            }
            adLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //-----------------------------------------------------------------
    //将自定义布局整合到谷歌的高级广告(app和content自定义布局)
    //-----------------------------------------------------------------

    public static void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView, int adStyle) {
        // Each layout passed here must contain these ids. Title, body and call to action must be
        // TextViews and the icon an ImageView, or the casts below throw. The ad must also supply
        // an icon, since getIcon().getDrawable() is called with no check.
        MediaView adMedia = adView.findViewById(R.id.ad_native_media_view);
        adMedia.setVisibility(View.VISIBLE);
        adView.setMediaView(adMedia);
        adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
        adView.setBodyView(adView.findViewById(R.id.ad_native_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_native_icon));
        // adStyle 0 picks the light-theme colours; any other value, not only 1, picks the dark
        // ones.
        if (adStyle == 0) {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_subtitle));
        } else {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_subtitle));
        }
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        // Called last, after every asset view is registered and filled, so the SDK sees the
        // complete set of asset views when the ad is attached.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Mirrors bindAppInstallAd for content ads. The view with id ad_native_icon is registered as
     * the advertiser view and filled with the advertiser name, so in content layouts that id must
     * be a TextView.
     */
    public static void bindContentAd(NativeContentAd contentAd, NativeContentAdView adView, int adStyle) {
        MediaView adMedia = adView.findViewById(R.id.ad_native_media_view);
        adMedia.setVisibility(View.VISIBLE);
        adView.setMediaView(adMedia);
        adView.setHeadlineView(adView.findViewById(R.id.ad_native_title));
        adView.setBodyView(adView.findViewById(R.id.ad_native_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_native_call_to_action));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_native_icon));
        if (adStyle == 0) {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_color_subtitle));
        } else {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_title));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.ad_dark_color_subtitle));
        }
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        // Attaches the ad to the view last, after all asset views are set, as in bindAppInstallAd.
        adView.setNativeAd(contentAd);
    }
}
