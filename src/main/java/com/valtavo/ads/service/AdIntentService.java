/*
 * Foreground service that refreshes the ads config when the local cache is stale. After
 * startService, onStartCommand posts a notification through startForeground. refreshAdsConfig then
 * skips the work when offline or cached, and otherwise fetches Firebase Remote Config while a
 * handler poll watches the time and can switch to a CDN load through OkGo. The Firebase success
 * listener and CdnConfigCallback read this service's timing fields, update the
 * isRefreshingAdsConfig and isConfigLoaded flags, pass results to onLoadFinished for saving, and
 * call stopService.
 */
package com.valtavo.ads.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.event.LoadAdConfigFinished;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.report.AdReporter;
import com.valtavo.ads.splash.AdParamUtils;
import com.valtavo.ads.splash.AdsConfigCache;
import com.valtavo.base.helper.AppPackagePrefix;
import com.valtavo.base.helper.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

public class AdIntentService extends Service implements Handler.Callback {

	protected Handler handler = new Handler(this);

	/**
	 * Set while a load is in flight so a second start command launches no second fetch; the
	 * success listener and CdnConfigCallback clear it.
	 */
	boolean isRefreshingAdsConfig;
	/**
	 * Set by either success path; once true, the handler poll stops without loading from the CDN.
	 */
	boolean isConfigLoaded;
	FirebaseRemoteConfig remoteConfig;
	/**
	 * Start times of the CDN and Firebase loads; the callbacks log elapsed time from them, and
	 * handleMessage measures the Firebase wait from firebaseStartTime.
	 */
	long cdnStartTime;
	long firebaseStartTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void refreshAdsConfig() {
		// Each early exit goes through stopService, so the foreground notification is removed as
		// well.
		if (!NetworkUtils.isConnected()) {
			AdLog.logDebug("handleActionRefreshData no network connection.");
			stopService();
			return;
		}

		if (AdsConfigCache.isCacheAvailable()) {
			stopService();
			return;
		}

		AdReporter.reportEvent("loadStart");

		AdLog.logDebug("handleActionRefreshData isRefreshingAdsConfig = " + isRefreshingAdsConfig);
		// A repeated start command during a load still reports loadStart but starts no second
		// fetch.
		if (!isRefreshingAdsConfig) {
			isRefreshingAdsConfig = true;
			loadFromFirebase();
		}
	}

	public static void startService(Context context) {
		// Checking the cache here avoids starting the service at all; refreshAdsConfig checks
		// again once the service runs. A start through startForegroundService must be followed by
		// startForeground, which onStartCommand does.
		if (!AdsConfigCache.isCacheAvailable()) {
			Intent intent = new Intent(context, AdIntentService.class);
			intent.setAction("com.valtavo.ads.service.action.refresh_data");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		}
	}

	private void saveAdParam(String adParamName) {
		SPUtils.getInstance().put("key_ad_param_name_2", adParamName);
		SPUtils.getInstance().put("key_load_ads_install_time_2", AdParamUtils.getInstallTime());
		// Stores whole days between now and the install time; for example, an install 50 hours ago
		// gives 2.
		SPUtils.getInstance().put("key_load_ads_install_days_2", TimeUtils.getTimeSpan(System.currentTimeMillis(), AdParamUtils.getInstallTime(), TimeConstants.DAY));
		SPUtils.getInstance().put("key_load_ads_from_network_2", true);
	}

	final void onLoadFinished(String adParamName, String adParam, String event) {
		// An empty or unparseable config leaves the existing cache untouched and posts no event. A
		// valid one is saved with its timestamp, AdsManager reloads from it, and
		// LoadAdConfigFinished is posted to subscribers.
		if (!TextUtils.isEmpty(adParam) && AdsConfigCache.isValidConfig(adParam)) {
			AdReporter.reportEvent(event);
			SPUtils.getInstance().put("key_ads_config_2", adParam);
			SPUtils.getInstance().put("key_ads_config_cache_time_2", System.currentTimeMillis());
			saveAdParam(adParamName);
			AdLog.logDebug("update local adsConfig cache");
			AdsManager.getInstance().reloadAdsConfig();
			EventBus.getDefault().post(new LoadAdConfigFinished());
		}
	}

	private void loadFromCdn() {
		cdnStartTime = System.currentTimeMillis();
		String cdnUrl = AdsManager.getInstance().getAudienceServerUrl();
		if (TextUtils.isEmpty(cdnUrl)) {
			stopService();
			return;
		}
		// The URL is a format string filled with the param index; for example, index 3 turns a URL
		// ending config_%s.json into config_3.json.
		cdnUrl = String.format(cdnUrl, AdParamUtils.getAdParamIndex());

		AdLog.logDebug("开始加载CDN广告配置 url = " + cdnUrl);
		// Tagged with the service so the Firebase success listener can cancel this request if
		// Firebase answers after the fallback began.
		OkGo.<String>get(cdnUrl)
				.tag(this)
				.execute(new CdnConfigCallback(this));
	}

	private void loadFromFirebase() {
		firebaseStartTime = System.currentTimeMillis();
		AdLog.logDebug("开始加载firebase广告远程配置");
		// The poll starts before the fetch is set up, so the CDN fallback still runs if the setup
		// below throws.
		handler.sendEmptyMessage(10000);

		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(AdsManager.getInstance().isDebugMode())
					.build();
			remoteConfig.setConfigSettings(configSettings);
			// fetch takes a cache expiration in seconds, here two hours, so values fetched within
			// that time come from Firebase's local cache.
			remoteConfig.fetch(2 * 3600)
					.addOnSuccessListener(new IntentServiceFetchSuccessListener(this))
					.addOnFailureListener(new IntentServiceFetchFailListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final void stopService() {
		AdLog.logDebug("AdIntentService stopForegroundService");
		// stopForeground(true) also removes the notification before stopSelf ends the service.
		stopForeground(true);
		stopSelf();
	}

	protected void handleIntent(Intent intent) {
		// Any other action, or a null intent, stops the service at once.
		if (intent != null && "com.valtavo.ads.service.action.refresh_data".equals(intent.getAction())) {
			refreshAdsConfig();
		} else {
			stopService();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Waits up to 5 seconds for Firebase, then falls back to the CDN config
		if (msg.what == 10000) {
			// Once a config has loaded, the poll ends without rescheduling. Otherwise, messages
			// handled at about 0 s through 4 s re-post themselves, and the first one at or after 5
			// s loads from the CDN. Every message is reported as handled.
			if (!isConfigLoaded) {
				long firebaseLoadTime = System.currentTimeMillis() - firebaseStartTime;
				if (firebaseLoadTime < 5 * 1000 && !isConfigLoaded) {
					AdLog.logDebug("ad firebase load time = " + firebaseLoadTime);
					handler.sendEmptyMessageDelayed(10000, 1000);
				} else {
					loadFromCdn();
				}
			}
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = NotificationHelper.buildActionNotification(this, AppUtils.getAppName(), getString(R.string.update_servers_config), AppPackagePrefix.withPackagePrefix(".MAIN"));
		// Called on every start command before handleIntent, as a start through
		// startForegroundService requires; 39999 is the notification id.
		startForeground(39999, notification);
		handleIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

}
