/*
 * Reports start, failure and success events for the on-demand start-page ad load, and shows the
 * loaded ad only while the app is in the foreground; no success event is sent when the app is
 * backgrounded.
 */
package com.valtavo.ads;

import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.report.AdReporter;

class StartPageAdListener implements AdLoadListener {

    final AdsManager adsManager;

    StartPageAdListener(AdsManager manager) {
        adsManager = manager;
    }

    @Override
    public void onLoadStart() {
        AdReporter.reportEvent("vpn_startpage_load_start");
    }

    @Override
    public void onLoadFailed(int errorCode) {
        AdReporter.reportEvent("vpn_startpage_load_failed");
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        if(AdsManager.isAppInForeground()) {
            adObject.showAd();
            AdReporter.reportEvent("vpn_startpage_load_success_show");
        }
    }
}
