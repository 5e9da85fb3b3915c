/*
 * Hosts a native ad slot. Every constructor inflates the ad layout into this FrameLayout and hides
 * its native container. onAdClicked records a click in the public adClicked flag, and detaching
 * from the window destroys the ad object and the loader if either is set. Nothing in this class
 * clears adClicked, so it stays true after the first click.
 */
package com.valtavo.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valtavo.ads.R;
import com.valtavo.ads.SyncAdLoader;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdClickListener;

public class ChangeNativeAdView extends FrameLayout implements AdClickListener {

    private SyncAdLoader adLoader;
    public boolean adClicked;
    private FrameLayout adContainer;
    private AdObject adObject;

    public ChangeNativeAdView(Context context) {
        super(context);
        setupViews(context);
    }

    public ChangeNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);}

    public ChangeNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);}

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_fragment_change_native, this);
        adContainer = findViewById(R.id.ad_native_container);
        // The container starts GONE, so the slot takes no space until something makes it visible.
        adContainer.setVisibility(GONE);
    }

    @Override
    public void onAdClicked() {
        adClicked = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks let a view that is detached before any ad or loader was assigned tear
        // down without error.
        if (adObject != null) {
            adObject.destroy();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }

}
