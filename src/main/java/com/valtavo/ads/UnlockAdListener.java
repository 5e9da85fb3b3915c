/*
 * Listens to the on-demand unlock ad load: a failure logs its code, and a loaded ad is shown at
 * once, without the foreground check used by the menu and start-page listeners.
 */
package com.valtavo.ads;

import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.log.AdLog;

class UnlockAdListener implements AdLoadListener {

    final AdsManager adsManager;

    UnlockAdListener(AdsManager manager) {
        adsManager = manager;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFailed(int errorCode) {
        AdLog.logDebug("onLoadAdError errorCode = " + errorCode);
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        adObject.showAd();
    }
}
