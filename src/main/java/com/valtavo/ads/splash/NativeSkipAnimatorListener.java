/*
 * Ends the skip countdown started in AdLayoutHelper.bindNativeSkipView. When the animator
 * finishes, it sets the skip label to ad_skip_ads_msg and makes the ad click listener the label's
 * click handler. Start, cancel and repeat do nothing.
 */
package com.valtavo.ads.splash;

import android.animation.Animator;
import android.widget.TextView;

import com.valtavo.ads.R;
import com.valtavo.ads.listener.AdClickListener;

final class NativeSkipAnimatorListener implements Animator.AnimatorListener {
  final TextView view;
  final AdClickListener listener;

  NativeSkipAnimatorListener(TextView view, AdClickListener listener) {
    this.view = view;
    this.listener = listener;
  }
  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    view.setText(R.string.ad_skip_ads_msg);
    view.setOnClickListener(listener);
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
