/*
 * Keeps one shared in-memory cache of loaded ads plus the parsed ad, family and content
 * configurations, and decides for each ad place whether an ad may be shown, taken from the cache
 * or loaded. Configuration JSON is stored in SPUtils preferences and parsed lazily into fields on
 * the first getter call. The show and load paths first call canShowAd (VIP flag, global ads
 * switch, place status) and then getCachedAdForPlace, which picks an ad by the place's priority
 * mode. On a cache miss they start a SyncAdLoader for the place, and most of them skip this while
 * the place reports that it is loading. addCachedAd appends loaded ads to the list, and
 * removeCachedAd refills the cache through loadCachedAds.
 */
package com.valtavo.ads;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.valtavo.ads.analytics.AdEventLogger;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.bean.ContentAdsBean;
import com.valtavo.ads.bean.ContentAdsConfig;
import com.valtavo.ads.bean.FamilyAdsConfig;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.config.AdSourcesBean;
import com.valtavo.ads.config.AdsConfigBean;
import com.valtavo.ads.listener.AdLoadListener;
import com.valtavo.ads.log.AdLog;
import com.valtavo.ads.report.AdReporter;
import com.valtavo.ads.service.AdIntentService;
import com.valtavo.allconnect.server.ServerUtils;
import com.valtavo.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton: the constructor is private, so callers go through getInstance.
 */
public class AdsManager {
    private static AdsManager instance;
    /**
     * Set by init; isDebugMode ORs it with the stored debug preference.
     */
    private boolean adDebugEnabled;
    private int blockBgColor;
    /**
     * Loaded ads for all places in one list, matched by place ID; list order matters because
     * getCachedAd returns the last match and complement mode in getCachedAdByWeight returns the
     * first.
     */
    private List<AdObject> cachedAds;
    /**
     * Stored by init and read through getCacheLimit; nothing in this class compares the cache size
     * against it.
     */
    private int cacheLimit;
    private boolean initialized;

    /**
     * Comma-separated IDs that addFacebookTestDevices registers with the Facebook AdSettings, only
     * in debug mode.
     */
    public String debugDeviceIds;


    /**
     * Comma-separated IDs that addTestDevices adds to AdMob request builders, only in debug mode.
     */
    public String testDeviceIds;

    private FamilyAdsConfig familyAdsConfig;
    private AdsConfigBean adsConfig;
    private ContentAdsConfig contentAdsConfig;
    private boolean showingContentAd;

    /**
     * Uses the iterator's remove so that deleting during traversal does not throw
     * ConcurrentModificationException; loadCachedAds calls it before reloading so failed entries
     * do not stay in the list.
     */
    private void removeFailedAds() {

        Iterator<AdObject> iterator = cachedAds.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isLoadFailed) {
                iterator.remove();
            }
        }

    }


    /**
     * Defaults to true when the preference has never been written.
     */
    public static boolean isAdsEnabled() {
        return SPUtils.getInstance().getBoolean("key_show_ads", true);
    }

    public void addTestDevices(AdRequest.Builder builder) {
        if (getInstance().isDebugMode()) {
            Iterator<String> deviceIds = getTestDeviceIds().iterator();

            while (deviceIds.hasNext()) {
                String deviceId = deviceIds.next();
                builder.addTestDevice(deviceId);
            }
        }

    }

    /**
     * Stops at the first non-null, available ad of the place; loadAdPlace uses the result to skip
     * a load.
     */
    private boolean hasAvailableAd(AdPlaceBean adPlace) {
        boolean available = false;

        Iterator<AdObject> iterator = cachedAds.iterator();

        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject != null && adObject.isAdAvailable() && adObject.getAdPlaceId().equals(adPlace.getAdPlaceID())) {
                available = true;
                break;
            }
        }

        return available;
    }

    //获取可用的缓存广告
    private AdObject getCachedAd(AdPlaceBean adPlace) {
        Iterator<AdObject> iterator = cachedAds.iterator();
        AdObject result = null;


        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject != null && !TextUtils.isEmpty(adObject.getAdPlaceId()) && adObject.getAdPlaceId().equals(adPlace.getAdPlaceID()) && adObject.isAdAvailable()) {
                result = adObject;
            }
        }

        return result;
    }

    //根据优先级获取
    private AdObject getCachedAdByWeight(AdPlaceBean adPlace) {
        List<AdObject> available = new ArrayList<>();
        Iterator<AdObject> iterator = cachedAds.iterator();

        // Every path inside returns on the first pass, so the outer loop body runs exactly once.
        while (true) {
            while (iterator.hasNext()) {
                AdObject adObject = iterator.next();
                if (adObject.getAdPlaceId().equals(adPlace.getAdPlaceID()) && adObject.isAdAvailable()) {
                    available.add(adObject);
                }
            }

            if (available.isEmpty() || adPlace == null) {
                return null;
            }

            if (adPlace.getPriorMode() == AdPlaceBean.PRIOR_MODE_COMPLEMENT) {
                return available.get(0);
            }
            //按照优先级获取
            return (new WeightedAdSelector(available)).pick();

        }
    }

    /**
     * Three cases: an available cached ad means nothing is loaded; a place already loading is
     * skipped so no second load is started; otherwise a SyncAdLoader starts on the place.
     */
    private void loadAdPlace(AdPlaceBean adPlace) {
        if (hasAvailableAd(adPlace)) {
            AdLog.logDebug("已有缓存广告 adType = " + adPlace.getAdPlaceID());
            logCache();
        } else if (adPlace.isLoading()) {
            AdLog.logDebug("有正在加载中的广告... adPlace = " + adPlace.getAdPlaceID() + " isLoading = " + adPlace.isLoading() + " toString = " + adPlace.getClass().getName() + '@' + Integer.toHexString(adPlace.hashCode()));
        } else {
            AdLog.logDebug("开始顺序加载缓存广告 adPlace = " + adPlace.getAdPlaceID());
            (new SyncAdLoader(Utils.getApp(), adPlace)).load();
        }
    }

    /**
     * Writes the raw JSON with a cache time of -1 and records the load state; the adsConfig field
     * is not touched, so a config that is already parsed stays in use until reloadAdsConfig runs.
     */
    private void saveAdsConfig(String config) {
        try {
            SPUtils.getInstance().put("key_ads_config_2", config);
            SPUtils.getInstance().put("key_ads_config_cache_time_2", -1L);
            saveLoadState("local_ads_config");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records which source the config came from, the install time and the number of days between
     * install and now, and marks it as not loaded from the network.
     */
    private void saveLoadState(String paramName) {
        SPUtils.getInstance().put("key_ad_param_name_2", paramName);
        SPUtils.getInstance().put("key_load_ads_install_time_2", getInstallTime());
        SPUtils.getInstance().put("key_load_ads_install_days_2", TimeUtils.getTimeSpan(System.currentTimeMillis(), getInstallTime(), TimeConstants.DAY));
        SPUtils.getInstance().put("key_load_ads_from_network_2", false);
    }

    /**
     * Unlike getCachedAd, ignores availability: it returns the last non-null cached ad whose place
     * ID matches, so loadConnectionAd can find an ad that is still cached but unusable.
     */
    public AdObject getCachedAdById(String placeId) {
        AdPlaceBean adPlace = getAdPlace(placeId);
        AdObject result = null;

        Iterator<AdObject> iterator = cachedAds.iterator();

        while (true) {
            AdObject adObject;
            // The inner loop skips null entries, the outer one skips other places; the method
            // returns once the iterator runs out.
            do {
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    adObject = iterator.next();
                } while (adObject == null);
            } while (!adObject.getAdPlaceId().equals(adPlace.getAdPlaceID()));

            result = adObject;
        }
    }

    /**
     * Matches on the place ID of the ad's source rather than on the ad's own place ID, and counts
     * only available ads; the last match wins, and an empty ID gives null.
     */
    public AdObject getCachedAdBySource(String placeId) {
        if (TextUtils.isEmpty(placeId)) {
            return null;
        } else {
            AdObject result = null;

            for (AdObject adObject : cachedAds) {
                if (placeId.equals(adObject.getAdSourcesBean().getAdPlaceID()) && adObject.isAdAvailable()) {
                    result = adObject;
                }
            }

            return result;
        }
    }

    /**
     * Lazily creates the single instance and checks again inside the class lock so two threads
     * racing on the first call do not both construct one.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Parsed once from preferences; it stays null when nothing is stored or parsing throws, and
     * the next call tries again.
     */
    public FamilyAdsConfig getFamilyAdsConfig() {
        if (familyAdsConfig == null) {
            try {
                String json = SPUtils.getInstance().getString("key_product_family_config_2");
                if (!TextUtils.isEmpty(json)) {
                    familyAdsConfig = JSON.parseObject(json, FamilyAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return familyAdsConfig;
    }

    /**
     * Returns the first configured content ad whose package is not installed; null when there is
     * no config, when every app is installed, or when iteration throws.
     */
    public ContentAdsBean getUninstalledContentAd() {
        ContentAdsConfig config = getContentAdsConfig();
        if (config != null) {
            try {

                for (ContentAdsBean ad : config.getAdsList()) {
                    if (!AppUtils.isAppInstalled(ad.getPackageName())) {
                        return ad;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public ContentAdsConfig getContentAdsConfig() {
        if (contentAdsConfig == null) {
            try {
                String json = SPUtils.getInstance().getString("key_content_ads_config_2");
                if (!TextUtils.isEmpty(json)) {
                    contentAdsConfig = JSON.parseObject(json, ContentAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contentAdsConfig;
    }

    /**
     * Linear search for an exact ID match among configured places; null for an empty ID, a missing
     * config or an unknown ID.
     */
    public AdPlaceBean getAdPlace(String placeId) {
        if (TextUtils.isEmpty(placeId)) {
            return null;
        } else {
            if (getAdsConfig() != null && getAdsConfig().getAds() != null) {
                Iterator<AdPlaceBean> iterator = getAdsConfig().getAds().iterator();

                while (iterator.hasNext()) {
                    AdPlaceBean adPlace = iterator.next();
                    if (adPlace.getAdPlaceID().equals(placeId)) {
                        return adPlace;
                    }
                }
            }

            return null;
        }
    }

    public String getAudienceServerUrl() {
        return Utils.getApp().getString(R.string.audience_server_url);
    }

    /**
     * The parsed result is kept after the first success, so later changes to the stored JSON only
     * take effect after reloadAdsConfig.
     */
    public AdsConfigBean getAdsConfig() {
        try {
            if (adsConfig == null) {
                String json = SPUtils.getInstance().getString("key_ads_config_2");
                if (!TextUtils.isEmpty(json)) {
                    adsConfig = JSON.parseObject(json, AdsConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adsConfig;
    }

    public int getBlockBgColor() {
        return blockBgColor;
    }

    public int getCacheLimit() {
        return cacheLimit;
    }

    /**
     * Complement mode returns the last available cached ad, weight mode makes a weighted pick, and
     * any other mode returns null even if ads are cached.
     */
    public AdObject getCachedAdForPlace(String placeId) {
        AdPlaceBean adPlace = getAdPlace(placeId);
        if (adPlace == null) {
            return null;
        } else {
            int priorMode = adPlace.getPriorMode();
            if (priorMode == AdPlaceBean.PRIOR_MODE_COMPLEMENT) {
                return getCachedAd(adPlace);
            } else {
                return priorMode == AdPlaceBean.PRIOR_MODE_WEIGHT ? getCachedAdByWeight(adPlace) : null;
            }
        }
    }

    /**
     * Splits on commas, so "a,b" gives [a, b]; an exception such as a null string is caught and
     * leaves the list empty.
     */
    public List<String> getDebugDeviceIds() {
        List<String> ids = new ArrayList<>();

        try {
            ids.addAll(Arrays.asList(debugDeviceIds.split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    public long getInstallTime() {
        return ServerUtils.getInstallTimeOf(Utils.getApp(), Utils.getApp().getPackageName());
    }

    public List<String> getTestDeviceIds() {
        List<String> ids = new ArrayList<>();

        try {
            ids.addAll(Arrays.asList(testDeviceIds.split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Tries a cache hit by priority mode, then falls back to any cached ad of the place; it shows
     * an available ad, or else logs the event and starts a load unless one is running.
     */
    public void loadConnectionAd(boolean flag) {
        if (canShowAd("vpn_conn")) {
            AdPlaceBean adPlace = getInstance().getAdPlace("vpn_conn");
            AdObject cachedAd = getInstance().getCachedAdForPlace("vpn_conn");
            if (cachedAd == null) {
                cachedAd = getInstance().getCachedAdById("vpn_conn");
            }
            AdSourcesBean firstSource;
            if (cachedAd != null) {
                if (cachedAd.isAdAvailable()) {
                    // showCachedAd selects again by priority mode rather than showing cachedAd
                    // directly.
                    getInstance().showCachedAd("vpn_conn");
                    AdEventLogger.logAdShow(adPlace.getAdPlaceID(), 2, 0, cachedAd.getAdSourcesBean());
                    return;
                }

                AdEventLogger.logAdShow(adPlace.getAdPlaceID(), 1, 1, cachedAd.getAdSourcesBean());
                if (adPlace.isLoading()) {
                    return;
                }
                (new SyncAdLoader(Utils.getApp(), adPlace)).load();


            } else {
                // The place must have at least one configured source, since the first one is
                // logged when nothing is cached.
                firstSource = adPlace.getAdSources().get(0);

                AdEventLogger.logAdShow(adPlace.getAdPlaceID(), 0, 1, firstSource);
                if (adPlace.isLoading()) {
                    return;
                }
                (new SyncAdLoader(Utils.getApp(), adPlace)).load();
            }


        }
    }

    /**
     * Returns early when the cache already holds an ad for the place; an exception from the loader
     * is caught and printed.
     */
    public void preloadAd(final String placeId) {
        if (canShowAd(placeId)) {
            AdPlaceBean adPlace = getAdPlace(placeId);
            if (getInstance().getCachedAdForPlace(placeId) != null) {
                return;
            }

            try {
                (new SyncAdLoader(Utils.getApp(), adPlace)).load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When an ad is already cached it returns without calling the listener; only a disallowed
     * place reports a failure, with the load exception code.
     */
    public void loadAd(String placeId, AdLoadListener listener) {
        if (canShowAd(placeId)) {
            AdPlaceBean adPlace = getAdPlace(placeId);
            if (getInstance().getCachedAdForPlace(placeId) != null) {
                return;
            }

            try {
                SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlace);
                loader.setListener(listener);
                loader.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener != null) {
            listener.onLoadFailed(AdObject.AD_ERROR_CODE_LOAD_EXCEPTION);
        }

    }

    /**
     * False for VIP users, when ads are switched off, for an unknown place, or when the place
     * status is 0.
     */
    public boolean canShowAd(String placeId) {
        if (isVip()) {
            return false;
        } else if (!isAdsEnabled()) {
            return false;
        } else {
            AdPlaceBean adPlace = getAdPlace(placeId);
            return adPlace != null && adPlace.getAdStatus() != 0;
        }
    }

    /**
     * The config must be non-empty; it is saved only on the very first init, so later calls keep
     * whatever config is stored, while the debug flag, cache limit and background colour are
     * applied on every call.
     */
    public void init(boolean debugEnabled, String config, int limit, int bgColor) {
        if (TextUtils.isEmpty(config)) {
            throw new RuntimeException("You should pass all need arguments.");
        } else {
            adDebugEnabled = debugEnabled;
            cacheLimit = limit;
            blockBgColor = bgColor;
            boolean firstInit = SPUtils.getInstance().getBoolean("key_first_init_2", true);
            if (firstInit) {
                AdLog.logDebug("first run, init ads config");
                saveAdsConfig(config);
                SPUtils.getInstance().put("key_first_init_2", false);
            }
        }
    }

    public boolean isDebugMode() {
        boolean debugMode = SPUtils.getInstance().getBoolean("key_enable_ads_debug_mode");
        return adDebugEnabled || debugMode;
    }

    /**
     * The gate uses the status of the vpn_qidong place, not that of adType; only then is the cache
     * checked for adType, and any exception from that lookup yields false.
     */
    public boolean hasCachedAdForType(String adType) {
        if (!isAdsEnabled()) {
            return false;
        } else {
            AdPlaceBean launchPlace = getInstance().getAdPlace("vpn_qidong");
            if (launchPlace == null) {
                return false;
            } else if (launchPlace.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
                return false;
            } else {
                try {
                    if (getInstance().getCachedAdForPlace(adType) != null) {
                        AdLog.logDebug("缓存中有可用广告 adType = " + adType);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
    }

    public boolean isVip() {
        return SPUtils.getInstance().getBoolean("is_vip");
    }

    private void logCache() {
        StringBuilder builder = new StringBuilder();

        AdObject adObject;
        for (Iterator<AdObject> iterator = cachedAds.iterator(); iterator.hasNext(); builder.append(adObject.toString()).append("\n")) {
            adObject = iterator.next();
            builder.append("\n");
        }

    }

    public boolean isShowDebugLog() {
        return SPUtils.getInstance().getBoolean("key_show_debug_log");
    }

    public boolean isShowDebugToast() {
        return SPUtils.getInstance().getBoolean("key_show_debug_toast");
    }

    /**
     * Counts the app as in the foreground while at least one activity is started; the load
     * listeners check it before showing a freshly loaded ad.
     */
    public static boolean isAppInForeground() {
        return BaseApplication.getStartedActivityCount() > 0;
    }

    /**
     * Needs a network connection and a parsed config; it then prunes failed ads and passes each
     * allowed place whose cache mode is not no-cache to loadAdPlace.
     */
    public void loadCachedAds() {
        if (!NetworkUtils.isConnected()) {
            AdLog.logError("网络未连接不加载广告");
        } else {
            removeFailedAds();
            if (getAdsConfig() == null) {
                AdLog.logError("远程配置信息为空，不加载广告...");
            } else {
                List<AdPlaceBean> ads = getAdsConfig().getAds();
                if (ads != null && !ads.isEmpty()) {
                    Iterator<AdPlaceBean> iterator = ads.iterator();

                    while (iterator.hasNext()) {
                        AdPlaceBean adPlace = iterator.next();
                        if (adPlace.getCacheMode() != AdPlaceBean.CACHE_MODE_NO_CACHE) {
                            if (!canShowAd(adPlace.getAdPlaceID())) {
                                continue;
                            }

                            loadAdPlace(adPlace);
                        }
                    }

                }
            }
        }
    }

    public void setShowDebugLog(boolean show) {
        SPUtils.getInstance().put("key_show_debug_log", show);
    }

    public void refreshDataConfig() {
        AdLog.logDebug("AdsManager refreshDataConfig startActionRefreshData");
       AdIntentService.startService(Utils.getApp());
    }

    /**
     * Skips null and ads already present by equals, and stamps the cache time just before
     * appending.
     */
    public void addCachedAd(AdObject adObject) {
        if (adObject != null && !cachedAds.contains(adObject)) {
            adObject.setCacheTime(System.currentTimeMillis());
            cachedAds.add(adObject);
            logCache();
        }

    }

    /**
     * A null config is not persisted but still clears the field, so the next getContentAdsConfig
     * parses the previously stored JSON again.
     */
    public void setContentAdsConfig(ContentAdsConfig config) {
        if (config != null) {
            SPUtils.getInstance().put("key_content_ads_config_2", JSON.toJSONString(config));
        }

        contentAdsConfig = config;
    }

    public void addFacebookTestDevices() {
        if (getInstance().isDebugMode()) {
            Iterator<String> deviceIds = getDebugDeviceIds().iterator();

            while (deviceIds.hasNext()) {
                String deviceId = deviceIds.next();
                AdSettings.addTestDevice(deviceId);
            }
        }

    }

    /**
     * Re-parses the stored JSON into the field; when nothing is stored, the old parsed config is
     * kept.
     */
    public void reloadAdsConfig() {
        try {
            String json = SPUtils.getInstance().getString("key_ads_config_2");
            if (!TextUtils.isEmpty(json)) {
                adsConfig = JSON.parseObject(json, AdsConfigBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the first entry equal to the argument, then calls loadCachedAds so the freed place
     * can be refilled, which only happens while the network is connected.
     */
    public void removeCachedAd(AdObject adObject) {
        int index = cachedAds.indexOf(adObject);
        if (index != -1) {
            cachedAds.remove(index);
            logCache();
            loadCachedAds();
        }

    }

    public void setShowDebugToast(boolean show) {
        SPUtils.getInstance().put("key_show_debug_toast", show);
    }

    /**
     * Unlike setContentAdsConfig, a null config is ignored completely and the cached field is
     * kept.
     */
    public void setFamilyAdsConfig(FamilyAdsConfig config) {
        if (config != null) {
            SPUtils.getInstance().put("key_product_family_config_2", JSON.toJSONString(config));
            familyAdsConfig = config;
        }

    }

    public void setShowingContentAd(boolean showing) {
        AdLog.logDebug("showingContentAd = " + showing);
        showingContentAd = showing;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Does not check the VIP flag, unlike canShowAd; it reports the can-show event before looking
     * in the cache and never loads on a miss.
     */
    public boolean showCachedAdIfAvailable(String placeId) {
        if (!isAdsEnabled()) {
            return false;
        } else {
            AdPlaceBean adPlace = getInstance().getAdPlace(placeId);
            if (adPlace != null && adPlace.getAdStatus() != AdPlaceBean.AD_STATUS_OFF) {
                AdReporter.reportCanShow("_" + placeId);
                AdObject adObject = getInstance().getCachedAdForPlace(placeId);
                if (adObject != null) {
                    AdLog.logDebug("展示已缓存的" + placeId + "广告");
                    adObject.showAd();
                    AdReporter.reportEvent(placeId + "_show_cache");
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Only shows from the cache: weight mode picks directly by weight, any other mode goes through
     * getCachedAdForPlace, and a miss returns without loading.
     */
    public void showCachedAd(String placeId) {
        AdPlaceBean adPlace = getAdPlace(placeId);
        if (canShowAd(placeId)) {
            AdObject adObject;
            if (adPlace.getPriorMode() == AdPlaceBean.PRIOR_MODE_WEIGHT) {
                adObject = getCachedAdByWeight(adPlace);
                AdLog.logInfo("getCacheAdSourceByWeight = " + adObject);
                if (adObject == null) {
                    return;
                }
            } else {
                adObject = getCachedAdForPlace(adPlace.getAdPlaceID());
                if (adObject == null) {
                    return;
                }
            }

            adObject.showAd();
        }

    }

    /**
     * On a miss it loads now, and MenuAdListener shows the ad once loaded if the app is still in
     * the foreground.
     */
    public void showMenuAd() {
        if (canShowAd("vpn_caidan")) {
            AdPlaceBean adPlace = getInstance().getAdPlace("vpn_caidan");
            AdObject adObject = getInstance().getCachedAdForPlace("vpn_caidan");
            if (adObject != null) {
                adObject.showAd();
            } else if (!adPlace.isLoading()) {
                AdLog.logDebug("即时加载彩蛋广告...");
                SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlace);
                loader.setListener(new MenuAdListener(this));
                loader.load();
            }
        }

    }

    /**
     * Reports can-show before the lookup; on a miss it starts a load, and StartPageAdListener
     * shows the result later.
     */
    public void showStartPageAd() {
        if (canShowAd("vpn_startpage")) {
            AdPlaceBean adPlace = getInstance().getAdPlace("vpn_startpage");
            AdReporter.reportCanShow("_vpn_startpage");
            AdObject adObject = getInstance().getCachedAdForPlace("vpn_startpage");
            if (adObject != null) {
                adObject.showAd();
                AdReporter.reportEvent("vpn_startpage_show_cache");
            } else if (!adPlace.isLoading()) {
                SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlace);
                loader.setListener(new StartPageAdListener(this));
                loader.load();
            }
        }

    }

    /**
     * The persisted counter rises on every allowed call, and an ad is considered only on multiples
     * of the show interval, which must be non-zero: with interval 3, counts 1 and 2 return, count
     * 3 continues, and so does 6.
     */
    public void showUnlockAd() {
        if (canShowAd("vpn_unlock2")) {
            AdPlaceBean adPlace = getAdPlace("vpn_unlock2");
            long unlockCount = SPUtils.getInstance().getLong("key_unlock_count_2", 0L) + 1L;
            SPUtils.getInstance().put("key_unlock_count_2", unlockCount);
            AdLog.logDebug("unlockCount = " + unlockCount + " showInterval = " + adPlace.getShowInterval());
            if (unlockCount % adPlace.getShowInterval() != 0L) {
                return;
            }

            AdReporter.reportCanShow("vpn_unlock2");
            AdObject adObject = getInstance().getCachedAdForPlace("vpn_unlock2");
            if (adObject != null) {
                adObject.showAd();
            } else if (!adPlace.isLoading()) {
                AdLog.logDebug("开始顺序加载解锁广告... adPlaceId = " + adPlace.getAdPlaceID());
                SyncAdLoader loader = new SyncAdLoader(Utils.getApp(), adPlace);
                loader.setListener(new UnlockAdListener(this));
                loader.load();
            }
        }
    }


    /**
     * True when no launch time is stored or when at least interval seconds have passed; with
     * interval 30, a last show 45 s ago gives true and 10 s ago gives false; this method reads the
     * stored time but never writes it.
     */
    public boolean shouldShowLaunchAd() {
        if (canShowAd("vpn_qidong")) {
            AdPlaceBean adPlace = getInstance().getAdPlace("vpn_qidong");

            try {
                long lastShowTime = SPUtils.getInstance().getLong("last_show_launch_ad_time", 0L);
                // With no stored time the span becomes 0, but the first clause of the check below
                // returns true anyway.
                long since = lastShowTime == 0L ? System.currentTimeMillis() : lastShowTime;
                long elapsedSeconds = TimeUtils.getTimeSpan(System.currentTimeMillis(), since, TimeConstants.SEC);
                long interval = adPlace.getInterval();
                if (lastShowTime == 0L || elapsedSeconds >= interval) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Needs Utils.getApp to be initialised already, because the block background colour is read
     * from app resources here.
     */
    private AdsManager() {
        testDeviceIds = "A28CE1E093F4EE1E1C9ED0C65345EA01,71BBBB569C7F5AA83BD4BBE7ED11FC9B,20DCC670C56D50EEE6FA913E6308EB23,4623BDA1C9AD38A6404B76A7952A741E,D5C60DC162742170963964C7F3DE1F8A,D0721E3BC118D4B4A178FED68E5D4BF1,EB9758A9B029A5AEBB15EAB0FE140EA1,FB6689556DBCA26E80B6494BDD9A2826,1D92862D62FC21C4F9E45BFE242F4F6F,04BB409E552B0D633113574A917AD7B8";

        debugDeviceIds = "850d6e8543d7aba3e439ad077e915111";

        cacheLimit = 0;
        blockBgColor = ContextCompat.getColor(Utils.getApp(), R.color.ad_color_block_bg);
        cachedAds = new ArrayList<>();
    }

}
