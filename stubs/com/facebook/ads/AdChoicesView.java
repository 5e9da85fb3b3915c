/*
 * Stand-in for Facebook Audience Network, which cannot run here: the small "AdChoices" mark shown
 * on a native ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context) {
        super(context);
        addLabel(context);
    }

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(context);
    }

    /**
     * Both arguments are ignored, unlike the real view.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        addLabel(context);
    }

    private void addLabel(Context context) {
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        label.setTextColor(Color.GRAY);
        addView(label);
    }
}
