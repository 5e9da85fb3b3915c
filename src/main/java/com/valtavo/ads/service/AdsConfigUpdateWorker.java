/*
 * WorkManager worker that refreshes the ads config from Firebase Remote Config, with no service or
 * CDN step. doWork checks the locally cached config, then blocks on a fetch whose
 * WorkerFetchSuccessListener reads the value and hands it to onLoadFinished. onLoadFinished
 * validates the value with fastjson and writes the same SPUtils keys that AdIntentService writes,
 * so both paths share one cached config.
 */
package com.valtavo.ads.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.config.AdsConfigBean;
import com.valtavo.ads.event.LoadAdConfigFinished;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.report.AdReporter;
import com.valtavo.ads.splash.AdParamUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 从服务器获取广告列表配置
 * Firebase-based config refresh run by WorkManager, skipped while the cached config is under
 * two hours old.
 */
public class AdsConfigUpdateWorker extends Worker {

	/**
	 * Set by WorkerFetchSuccessListener once a fetch has been read; doWork does not consult either
	 * flag.
	 */
	boolean isRefreshingAdsConfig;
	boolean isConfigLoaded;
	FirebaseRemoteConfig remoteConfig;
	/**
	 * Set just before the fetch; both listeners log elapsed time from it.
	 */
	long firebaseStartTime;


	public AdsConfigUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	final void onLoadFinished(String adParamName, String adParam, String event) {
		AdLog.logDebug("onLoadFinished adParamName = " + adParamName + "\nadparam = " + adParam);
		// Invalid or empty values are only logged above; the stored config and its timestamp stay
		// as they were.
		if (!TextUtils.isEmpty(adParam) && isValidConfig(adParam)) {
			AdReporter.reportEvent(event);
			SPUtils.getInstance().put("key_ads_config_2", adParam);
			SPUtils.getInstance().put("key_ads_config_cache_time_2", System.currentTimeMillis());
			saveAdParam(adParamName);
			AdsManager.getInstance().reloadAdsConfig();
			EventBus.getDefault().post(new LoadAdConfigFinished());
		}
	}


	private boolean isValidConfig(String adsConfig) {
		try {
			// Any non-null parse result counts as valid; a parse exception or a null result gives
			// false.
			AdsConfigBean bean = JSON.parseObject(adsConfig, AdsConfigBean.class);
			if (bean != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void saveAdParam(String adParamName) {
		SPUtils.getInstance().put("key_ad_param_name_2", adParamName);
		SPUtils.getInstance().put("key_load_ads_install_time_2", AdParamUtils.getInstallTime());
		SPUtils.getInstance().put("key_load_ads_install_days_2", TimeUtils.getTimeSpan(System.currentTimeMillis(), AdParamUtils.getInstallTime(), TimeConstants.DAY));
		SPUtils.getInstance().put("key_load_ads_from_network_2", true);
	}

	private boolean isCacheAvailable() {
		// Debug builds always refetch.
		if (AppUtils.isAppDebug()) {
			return false;
		}
		// -1 marks a timestamp that was never saved.
		long startCacheTime = SPUtils.getInstance().getLong("key_ads_config_cache_time_2", -1);
		String adsConfig = SPUtils.getInstance().getString("key_ads_config_2");
		// Math.abs makes a timestamp in the future count by its distance too; for example, a save
		// 90 min ago gives 5,400,000 ms, within the 7,200,000 ms limit, so the cache is used.
		long cachedTime = Math.abs(TimeUtils.getTimeSpanByNow(startCacheTime, TimeConstants.MSEC));
		if (!TextUtils.isEmpty(adsConfig) && startCacheTime != -1 && cachedTime <= 2 * 3600 * 1000) {
			// The minute figure is rounded, for example 5,430,000 ms → 90.5 → 91 min, and is left
			// out unless a timestamp exists.
			AdLog.logDebug("adsConfig cache available..." + "startCacheTime = " + startCacheTime + (startCacheTime > 0 ? (" cachedTime = " + Math.round(cachedTime * 1.0 / 60 / 1000) + "min") : ""));
			return true;
		}
		AdLog.logDebug("adsConfig cache unavailable... " + "startCacheTime = " + startCacheTime + (startCacheTime > 0 ? (" cachedTime = " + Math.round(cachedTime * 1.0 / 60 / 1000) + "min") : ""));
		return false;
	}

	@Override
	public Result doWork() {
		// A fresh cache ends the work as successful without any fetch.
		if (isCacheAvailable()) {
			return Result.success();
		}

		firebaseStartTime = System.currentTimeMillis();
		AdLog.logDebug("开始加载firebase广告远程配置");

		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(AdsManager.getInstance().isDebugMode())
					.build();
			remoteConfig.setConfigSettings(configSettings);
			// Waits on this worker thread for the fetch; a failed fetch throws and the work is retried.
			Tasks.await(remoteConfig.fetch(2 * 3600)
					.addOnSuccessListener(new WorkerFetchSuccessListener(this))
					.addOnFailureListener(new WorkerFetchFailListener(this)));
		} catch (Exception e) {
			e.printStackTrace();
			return Result.retry();
		}

		return Result.success();
	}
}
