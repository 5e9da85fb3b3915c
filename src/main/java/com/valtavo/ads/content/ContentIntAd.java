/*
 * Shows one self-served content ad full screen. show() sets AdsManager's showing flag and starts
 * the activity, putting the ad bean, app status and goHome flag in the intent. onCreate reads them
 * back and leaves at once if the intent or bean is missing. initViews takes the images from the
 * disk cache, or loads them with Picasso, whose ContentImageCallback writes each bitmap back under
 * its URL. The close button, or back after 300 ms, exits through ExitingActivity; tapping the ad
 * layout opens the store page, and onDestroy clears the showing flag.
 */
package com.valtavo.ads.content;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.Picasso;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.bean.ContentAdsConfig;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.log.AdLog;
import com.valtavo.base.exit.ExitingActivity;

public class ContentIntAd extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout audienceNativeAdLayout;
    ImageView audienceNativeAdIcon;
    ImageView audienceNativeAdMedia;
    TextView audienceNativeAdTitle;
    TextView audienceNativeAdBody;


    /**
     * Intent extra keys, written by show() and read back in onCreate.
     */
    public static final String CONTENT_ADS_KEY = "content_ads_key";
    public static final String CONTENT_APP_STATUS_KEY = "content_app_status_key";
    public static final String CONTENT_GO_HOME = "content_go_home";

    /**
     * Package-private so that ContentImageCallback can read the icon URL for its log line.
     */
    ContentAdsBean contentAdsBean;
    private int appStatus;
    private long createTime;
    private boolean goHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_self_content_native_layout);
        Intent intent = getIntent();
        if (intent == null) {
            finishActivity();
            return;
        }

        // When the extra is absent the status counts as normal, which makes initViews show the
        // close button.
        appStatus = intent.getIntExtra(CONTENT_APP_STATUS_KEY, ContentAdsConfig.APP_STATUS_NORMAL);
        contentAdsBean = intent.getParcelableExtra(CONTENT_ADS_KEY);
        // Returns before initViews, so none of the views are set up when there is no bean.
        if (null == contentAdsBean) {
            finishActivity();
            return;
        }

        goHome = intent.getBooleanExtra(CONTENT_GO_HOME, false);
        initViews();

        // Set after initViews, so the 300 ms back-press window starts once the views are built.
        createTime = System.currentTimeMillis();
    }

    /**
     * Called from ContentImageCallback.onSuccess once Picasso has filled the view. The cast needs
     * the view's drawable to be a BitmapDrawable, and the URL is used as the cache key.
     */
    final void cacheImageViewBitmap(final String cacheKey, ImageView imageView) {
        Bitmap imageBitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        CacheDiskUtils.getInstance().put(cacheKey, imageBitmap);
    }

    /**
     * Starts ExitingActivity before finishing, for the close, back and missing-data paths; the
     * catch in initViews calls plain finish() instead.
     */
    private void finishActivity() {
        ExitingActivity.startActivity(this);
        finish();
    }

    /**
     * A cache hit sets the bitmap at once. On a miss Picasso loads it asynchronously, and only
     * onSuccess caches it, so a failed load leaves the view as it was and is retried on the next
     * show.
     */
    private void inflateImageView(String imageUrl, ImageView imageView) {
        Bitmap imageBitmap = CacheDiskUtils.getInstance().getBitmap(imageUrl);
        if (null != imageBitmap) {
            AdLog.logDebug("缓存命中，从缓存中取出图片");
            imageView.setImageBitmap(imageBitmap);
        } else {
            AdLog.logDebug("缓存为空，网络加载图片 imageUrl = " + imageUrl);
            Picasso.with(this).load(imageUrl).into(imageView, new ContentImageCallback(this, imageUrl, imageView));
        }
    }

    private void initViews() {
        try {
            View adNativeClose = findViewById(R.id.ad_native_close);
            adNativeClose.setOnClickListener(this);

            // Other statuses leave the close button with the visibility the layout gives it.
            if (appStatus == ContentAdsConfig.APP_STATUS_NORMAL) {
                adNativeClose.setVisibility(View.VISIBLE);
            }

            AdPlaceBean adPlaceBean = AdsManager.getInstance().getAdPlace(AdPlaceBean.TYPE_VPN_QIDONG);
            // With no such place, the close button keeps the layout's background. Otherwise that
            // background must be a GradientDrawable, or the cast throws.
            if (adPlaceBean != null) {
                GradientDrawable closeBackground = (GradientDrawable) adNativeClose.getBackground();
                closeBackground.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            }

            audienceNativeAdMedia = findViewById(R.id.ad_native_media_view);
            audienceNativeAdIcon = findViewById(R.id.ad_native_icon);
            inflateImageView(contentAdsBean.getBigImage(), audienceNativeAdMedia);
            inflateImageView(contentAdsBean.getIcon(), audienceNativeAdIcon);

            audienceNativeAdTitle = findViewById(R.id.ad_native_title);
            audienceNativeAdBody = findViewById(R.id.ad_native_body);
            audienceNativeAdTitle.setText(contentAdsBean.getTitle());
            audienceNativeAdBody.setText(contentAdsBean.getDesc());

            audienceNativeAdLayout = findViewById(R.id.ad_native_layout);
            audienceNativeAdLayout.setOnClickListener(this);

            TextView appNameTextView = findViewById(R.id.ad_native_app_name);
            appNameTextView.setText(AppUtils.getAppName());
            ImageView appImageView = findViewById(R.id.ad_native_app_icon);
            appImageView.setImageDrawable(AppUtils.getAppIcon());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignore back presses during the first 300 ms after the ad opened
        if (TimeUtils.getTimeSpan(System.currentTimeMillis(), createTime, TimeConstants.MSEC) > 300) {
            // super.onBackPressed is never called, so a press inside the first 300 ms does nothing
            // and later presses leave only through finishActivity.
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button and the ad layout are given this listener, so the else branch
        // handles taps on the layout.
        if (v.getId() == R.id.ad_native_close) {
            finishActivity();
        } else {
            // Uses the application context, which is why jumpPlayStore adds
            // FLAG_ACTIVITY_NEW_TASK.
            jumpPlayStore(Utils.getApp(), contentAdsBean.getPackageName());
        }
    }

    public static void jumpPlayStore(Context context, String pkgName)
    {
        Intent intentUri = null;

        try {
            intentUri = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName));
            intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentUri);
        } catch (ActivityNotFoundException e) {
            intentUri = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentUri);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs also when onCreate finished early, so the flag set in show() is cleared on every
        // exit path that destroys the activity.
        AdsManager.getInstance().setShowingContentAd(false);
        super.onDestroy();
    }

    public static void show(Context context,
                            ContentAdsBean contentAdsBean,
                            int appStatus,
                            boolean goHome) {
        // A null bean returns before the showing flag is set, so the flag is not left true without
        // an activity to clear it.
        if (null == contentAdsBean) {
            return;
        }
        AdsManager.getInstance().setShowingContentAd(true);
        Intent intent = new Intent(context, ContentIntAd.class);
        // Starting an activity from a non-Activity context needs a new task, or Android rejects
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CONTENT_ADS_KEY, contentAdsBean);
        intent.putExtra(CONTENT_APP_STATUS_KEY, appStatus);
        intent.putExtra(CONTENT_GO_HOME, goHome);
        context.startActivity(intent);
    }

}
