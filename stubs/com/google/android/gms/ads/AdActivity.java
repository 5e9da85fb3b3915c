/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which cannot run here: the bare screen an
 * interstitial shows (the Facebook stand-in's screen is this one too). Its text is the ad (a tap
 * is the ad's click), the "X" or back closes it, and finishing it tells the ad it closed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {

    /** What the screen tells the ad it shows. */
    public interface ShownAd {
        String getLabel();

        void onOpened();

        void onClicked();

        void onClosed();
    }

    private static final String EXTRA_AD = "com.google.android.gms.ads.stand_in_ad";

    private static final SparseArray<ShownAd> SHOWN = new SparseArray<>();
    private static int nextKey;

    private ShownAd ad;
    private boolean closed;

    /** Opens the given screen for the ad. */
    public static void show(Context context, Class<? extends AdActivity> screen, ShownAd ad) {
        Intent intent = new Intent(context, screen);
        synchronized (SHOWN) {
            SHOWN.put(++nextKey, ad);
            intent.putExtra(EXTRA_AD, nextKey);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (SHOWN) {
            int key = getIntent().getIntExtra(EXTRA_AD, 0);
            ad = SHOWN.get(key);
            SHOWN.remove(key);
        }
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

        TextView body = new TextView(this);
        body.setText(ad.getLabel());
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
        ad.onOpened();
    }

    /** Back closes the ad the same way as its "X". */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (ad != null && !closed) {
            closed = true;
            ad.onClosed();
        }
    }
}
