/*
 * OkGo callback for AdIntentService's CDN config request; it saves a successful body and ends the
 * service once the request finishes.
 */
package com.valtavo.ads.service;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.splash.AdParamUtils;

class CdnConfigCallback extends StringCallback {

	final AdIntentService adIntentService;

	CdnConfigCallback(AdIntentService adIntentService) {
		this.adIntentService = adIntentService;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		AdLog.logDebug("loadFromCDN Finished");
		adIntentService.isRefreshingAdsConfig = false;
		adIntentService.stopService();
	}

	@Override
	public void onSuccess(Response<String> response) {
		AdLog.logDebug("CDN广告配置加载耗时 = " + (System.currentTimeMillis() - adIntentService.cdnStartTime) / 1000.0 + "s");
		// The param index is saved as the param name, and isConfigLoaded is set even when
		// onLoadFinished rejects the body.
		adIntentService.onLoadFinished(String.valueOf(AdParamUtils.getAdParamIndex()), response.body(), "loadFromGithub");
		adIntentService.isConfigLoaded = true;
	}
}
