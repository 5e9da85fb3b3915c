/*
 * Stand-in for Facebook Audience Network, which cannot run here: the bare screen an
 * InterstitialAd shows. Its text is the ad (a tap is the ad's click), the "X" or back closes it,
 * and finishing it tells the ad's listener the ad was dismissed.
 */
package com.facebook.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AudienceNetworkActivity extends Activity {

    static final String EXTRA_AD = "com.facebook.ads.stand_in_ad";

    private static final SparseArray<InterstitialAd> SHOWN = new SparseArray<>();
    private static int nextKey;

    private InterstitialAd ad;
    private boolean dismissed;

    static synchronized int register(InterstitialAd ad) {
        int key = ++nextKey;
        SHOWN.put(key, ad);
        return key;
    }

    private static synchronized InterstitialAd take(int key) {
        InterstitialAd ad = SHOWN.get(key);
        SHOWN.remove(key);
        return ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = take(getIntent().getIntExtra(EXTRA_AD, 0));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));

        TextView body = new TextView(this);
        body.setText("Interstitial ad\n" + ad.getPlacementId());
        body.setTextColor(Color.WHITE);
        body.setTextSize(20);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked();
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setPadding(40, 24, 40, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
        ad.onDisplayed();
    }

    /** Back closes the ad the same way as its "X". */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (ad != null && !dismissed) {
            dismissed = true;
            ad.onDismissed();
        }
    }
}
