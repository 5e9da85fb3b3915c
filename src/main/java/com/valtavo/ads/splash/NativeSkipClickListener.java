/*
 * Click handler on the skip label while its countdown runs; it only logs.
 */
package com.valtavo.ads.splash;

import android.view.View;

import com.valtavo.ads.log.AdLog;

final class NativeSkipClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    AdLog.logDebug("click skip btn...");
  }
}
