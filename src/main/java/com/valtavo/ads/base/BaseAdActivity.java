package com.valtavo.ads.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

import java.util.Random;

/**
 * Base of the full-screen ad screens. The subclass sets its own content view; a transparent
 * status bar is applied in onCreate when asked for before super.onCreate.
 */
public class BaseAdActivity extends AppCompatActivity {

    private static final int[] BACKGROUND_COLORS = {
            Color.rgb(0x37, 0x47, 0x4F), Color.rgb(0x28, 0x35, 0x93), Color.rgb(0x00, 0x69, 0x5C),
            Color.rgb(0x6A, 0x1B, 0x9A), Color.rgb(0xAD, 0x14, 0x57), Color.rgb(0x4E, 0x34, 0x2E)};

    private boolean showTransparentStatusBar;

    public boolean isShowTransparentStatusBar() {
        return showTransparentStatusBar;
    }

    public void setShowTransparentStatusBar(boolean showTransparentStatusBar) {
        this.showTransparentStatusBar = showTransparentStatusBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showTransparentStatusBar) {
            BarUtils.transparentStatusBar(this);
        }
    }

    /**
     * Gives the view one of a few dark colours, picked at random on each call.
     */
    protected void setRandomColorBackground(View view) {
        view.setBackgroundColor(BACKGROUND_COLORS[new Random().nextInt(BACKGROUND_COLORS.length)]);
    }
}
