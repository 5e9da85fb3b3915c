package com.valtavo.ads.listener;

import android.view.View;

/**
 * 广告点击设置的监听回调
 * Set on an ad to hear of its clicks (onAdClicked), or on a view such as an ad's close or skip
 * button (onClick); an implementer overrides the one it is used for.
 */
public interface AdClickListener extends View.OnClickListener {

    default void onAdClicked() {
    }

    @Override
    default void onClick(View v) {
    }
}
