/*
 * Handles a successful Firebase fetch for AdsConfigUpdateWorker. It activates the fetched values,
 * reads the string keyed by AdParamUtils.getAdParam, passes it to the worker's onLoadFinished for
 * validation and saving, and sets the worker's flags.
 */
package com.valtavo.ads.service;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.splash.AdParamUtils;

class WorkerFetchSuccessListener implements OnSuccessListener<Void> {
	final AdsConfigUpdateWorker worker;

	WorkerFetchSuccessListener(AdsConfigUpdateWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onSuccess(Void aVoid) {
		// Activation must come before getString, or the read returns the previously active values.
		worker.remoteConfig.activateFetched();
		String remoteConfigName = AdParamUtils.getAdParam();
		String adParam = worker.remoteConfig.getString(remoteConfigName);
		AdLog.logDebug("firebase remoteConfigName = " + remoteConfigName + " adparam = " + adParam);
		OkGo.getInstance().cancelTag(this);
		AdLog.logDebug("firebase广告配置加载耗时 = " + (System.currentTimeMillis() - worker.firebaseStartTime) / 1000.0 + "s");
		// Unlike the service listener this stops nothing: the worker ends on its own once the fetch
		// is done.
		worker.onLoadFinished(remoteConfigName, adParam, "loadFromFirebase");
		worker.isConfigLoaded = true;
		worker.isRefreshingAdsConfig = false;
	}
}
