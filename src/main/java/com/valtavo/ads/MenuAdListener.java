/*
 * Handles the on-demand menu ad load from AdsManager.showMenuAd: a failure is only logged, and a
 * loaded ad is shown only while an activity is started, so it never appears over a backgrounded
 * app.
 */
package com.valtavo.ads;

import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.log.AdLog;

class MenuAdListener implements AdLoadListener {

    final AdsManager adsManager;

    MenuAdListener(AdsManager manager) {
        adsManager = manager;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFailed(int errorCode) {
        AdLog.logDebug("即时彩蛋广告加载失败，无可用广告展示");
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        AdLog.logDebug("即时彩蛋广告加载成功...");
        if(AdsManager.isAppInForeground()) {
            adObject.showAd();
        }
    }
}
