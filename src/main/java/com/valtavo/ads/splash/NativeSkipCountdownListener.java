/*
 * Shows the countdown on the skip label. On each animator frame the remaining milliseconds are
 * divided by 1000 with integer division, so 4999 shows 4 and the last second shows 0.
 */
package com.valtavo.ads.splash;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.valtavo.ads.R;

final class NativeSkipCountdownListener implements ValueAnimator.AnimatorUpdateListener {
  final TextView view;

  NativeSkipCountdownListener(TextView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    int currentValue = (int) valueAnimator.getAnimatedValue();
    view.setText(Utils.getApp().getString(R.string.ad_skip_ads_count_msg, currentValue / 1000));
  }
}
