/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: a view that loads and
 * draws its own ad. A filled load draws a placeholder ad (image, headline, body, call to action);
 * the first time the view is on a window counts as the impression, and a tap on it as the click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The AdRequest is ignored here, unlike the SDK, which sends it with the load; only whether
     * the ad unit id is empty decides the answer.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        StandInLoads.load(adUnitId, new StandInLoads.Answer() {
            @Override
            public void onLoaded() {
                loading = false;
                if (destroyed) {
                    return;
                }
                loaded = true;
                drawAd();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (isAttachedToWindow()) {
                    recordImpression();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                loading = false;
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
        removeAllViews();
    }

    private void drawAd() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        GradientDrawable image = new GradientDrawable();
        image.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(image);
        int imageHeight = adSize != null ? adSize.getHeight() / 2 : 100;
        content.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (imageHeight * density)));

        content.addView(text(context, "Stand-in ad", 16, Color.BLACK));
        content.addView(text(context, "Placeholder ad for unit " + adUnitId, 13, Color.DKGRAY));
        content.addView(text(context, "Open", 14, Color.rgb(0x1E, 0x88, 0xE5)));

        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private void recordImpression() {
        if (loaded && !impressionRecorded && adListener != null) {
            impressionRecorded = true;
            adListener.onAdImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpression();
    }
}
