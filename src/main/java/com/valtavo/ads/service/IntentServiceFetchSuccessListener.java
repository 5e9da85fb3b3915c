/*
 * Handles a successful Firebase fetch for AdIntentService. It activates the fetched values, reads
 * the one named by AdParamUtils.getAdParam, saves it through onLoadFinished and stops the service.
 */
package com.valtavo.ads.service;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.splash.AdParamUtils;

class IntentServiceFetchSuccessListener implements OnSuccessListener<Void> {

	final AdIntentService service;

	IntentServiceFetchSuccessListener(AdIntentService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(Void aVoid) {
		service.remoteConfig.activateFetched();
		String remoteConfigName = AdParamUtils.getAdParam();
		String adParam = service.remoteConfig.getString(remoteConfigName);
		AdLog.logDebug("firebase remoteConfigName = " + remoteConfigName + " adparam = " + adParam);
		// Cancels the CDN request tagged with the service, in case the poll has already started
		// it.
		OkGo.getInstance().cancelTag(service);
		AdLog.logDebug("firebase广告配置加载耗时 = " + (System.currentTimeMillis() - service.firebaseStartTime) / 1000.0 + "s");
		service.onLoadFinished(remoteConfigName, adParam, "loadFromFirebase");
		service.isConfigLoaded = true;
		service.isRefreshingAdsConfig = false;
		service.stopService();
	}
}
