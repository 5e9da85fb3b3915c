/*
 * Click handler on the skip label during its countdown; it only logs.
 */
package com.valtavo.ads.splash;

import android.view.View;

import com.valtavo.ads.log.AdLog;

final class SkipClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    AdLog.logDebug("click skip btn...");
  }
}
