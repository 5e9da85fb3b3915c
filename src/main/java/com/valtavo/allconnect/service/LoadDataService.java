/*
 * Loads the app's server configuration and then chooses servers. A load either fetches from the
 * network, sending up to two URLs at once, or reuses a cached response less than an hour old. The
 * first response handled is saved, hex-decoded, parsed as JSON and pushed into VpnConfigManager
 * and AdsManager. Every server is then pinged on a thread pool, and each list is sorted to pick a
 * current server. Registered LoadListeners hear of load start, data loaded, ping start and ping
 * finished, while the handler receives message 0 after each ping and delayed messages 1 and 2
 * after a load or a ping round starts.
 */
package com.valtavo.allconnect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.AdsManager;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.InitResponse;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.event.PingFinishedEvent;
import com.valtavo.allconnect.server.ServerUtils;
import com.valtavo.base.ReportUtils;
import com.valtavo.base.helper.StringHexCodec;
import com.valtavo.base.helper.TimeFormatter;
import app.util.logging.AppLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;

public class LoadDataService extends Service {

    /**
     * Both lists are refilled from the cached response on each ping round and handed to
     * VpnConfigManager when the round ends.
     */
    private List<ServerBean> servers = new ArrayList<>();
    private List<ServerBean> vipServers = new ArrayList<>();

    /**
     * pingCount is the number of ping tasks submitted in the current round and finishedPingCount
     * the number reported through onPingResult; the round ends when they match.
     */
    private int pingCount;
    private int finishedPingCount;
    private ExecutorService pingExecutor;
    /**
     * Start of the current ping round, used for the duration that finishPing records.
     */
    long pingStartTime;
    /**
     * Set each time a network load begins.
     */
    long loadStartTime;
    // Set once the first config response has been handled; later responses are ignored
    boolean configLoaded;

    /**
     * Forces a network load whatever the cache holds; startRefreshUseCache is the cache-first
     * variant.
     */
    public static void startRefresh(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("com.unlimited.turbo.ukvpn.action.refresh_data");
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets clients in the same process get this instance, for example to add or remove
     * LoadListeners.
     */
    public class LocalBinder extends Binder {
        public LoadDataService getService() {
            return LoadDataService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void handleIntent(Intent intent) {
        // A null intent, as a restarted started service can receive, does nothing; unknown actions
        // are ignored as well.
        if (intent == null) return;
        String action = intent.getAction();
        if ("com.unlimited.turbo.ukvpn.action.refresh_data_use_cache".equals(action)) {
            refreshUseCache();
        } else if ("com.unlimited.turbo.ukvpn.action.refresh_data".equals(action)) {
            refresh();
        }
    }

    /**
     * Sent message 0 after each ping, message 1 half a second after a network load starts, and
     * message 2 half a second after a ping round is submitted.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new LoadTimeoutHandler(this);

    private class PingTask implements Runnable {

        private ServerBean bean;

        public PingTask(ServerBean bean) {
            this.bean = bean;
        }

        /**
         * Exceptions from measurePing are swallowed so that each submitted server always leads to
         * exactly one message 0.
         */
        @Override
        public void run() {
            try {
                ServerUtils.measurePing(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }

    private void requestUrl(String url) {
        AppLogger.debug("url = " + url);
        // The callback gets the URL so the result can be logged against it; tagging with this
        // service lets OkGo cancel these requests by tag.
        OkGo.<String>get(url).tag(this).execute(new ConfigLoadCallback(this, url));
    }

    final void handleConfigResponse(String body, boolean saveCache, String loadSource) {
        // The first caller wins for each load: when both URLs answer, or the local fallback races
        // a network reply, whichever reaches here first is used and the rest return at once until
        // loadFromNetwork resets the flag.
        if (configLoaded) return;
        configLoaded = true;

        try {
            // Only network replies are cached; the local fallback passes false, so an old cache
            // does not get a fresh timestamp and look valid for another hour.
            if (saveCache) {
                SPUtils.getInstance().put("pref_encode_server_response_key_4", body);
                SPUtils.getInstance().put("pref_encode_response_cache_time_key_4", System.currentTimeMillis());
                SPUtils.getInstance().put("pref_current_config_load_source_key_4", loadSource);
            }
            // The stored body stays hex-encoded and is decoded again on each use.
            String output = StringHexCodec.decodeHex(body);
            AppLogger.debug("result = loadSuccess");
            // A parse failure, or a null result failing at its first use below, skips the
            // remaining settings and onDataLoaded, since the catch covers them all.
            InitResponse response = JSON.parseObject(output, InitResponse.class);

            VpnConfigManager.getInstance().saveTcpPorts(response.getTcpPorts());
            VpnConfigManager.getInstance().saveUdpPorts(response.getUdpPorts());
            VpnConfigManager.getInstance().saveTesterList(response.getTester());
            VpnConfigManager.getInstance().saveSsMethod(response.getMethod());
            VpnConfigManager.getInstance().saveSsProxyPort(response.getProxyPort());
            VpnConfigManager.getInstance().setDefaultServerMap(response.getDefaultServers());
            VpnConfigManager.getInstance().setAutoModeMap(response.getAutoModeMap());
            VpnConfigManager.getInstance().saveProxyAllowList(response.getProxyAllow());
            VpnConfigManager.getInstance().setLoadingData(false);
            AdsManager.getInstance().setContentAdsConfig(response.getContentAdsConfig());
            AdsManager.getInstance().setFamilyAdsConfig(response.getFamilyAdsConfig());
            notifyDataLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when applying the settings failed, pinging servers from whatever body is
        // cached, which after a saved reply is that same reply.
        loadServersFromCache();
    }

    /**
     * Builds a plain-text report of one config request, with URL, timings, status code, request
     * and response headers, message and, on failure, the exception text. It stores the report
     * under a preference key chosen by URL, and any error while building it is swallowed so that
     * logging cannot disturb the load.
     */
    final void logLoadResult(com.lzy.okgo.model.Response<String> response, String url, boolean success,
                             long loadStartTime, long loadEndTime) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("url:\n").append(url).append("\n");
            sb.append("success:\t").append(String.valueOf(success)).append("\n");
            sb.append("loadStartTime:\t").append(TimeFormatter.formatBeijingTime(loadStartTime)).append("\n");
            sb.append("loadEndTime:\t").append(TimeFormatter.formatBeijingTime(loadEndTime)).append("\n");
            // getTimeSpan(end, start, MSEC) yields end minus start in milliseconds; for example, a
            // start at 1,000 and an end at 1,350 give "350ms".
            sb.append("loadTime:\t").append(TimeUtils.getTimeSpan(loadEndTime, loadStartTime,
                    TimeConstants.MSEC)).append("ms").append("\n");
            sb.append("code:\t").append(response.code()).append("\n");
            sb.append("requestHeaders:").append("\n");
            sb.append(response.getRawCall().request().headers()).append("\n\n");
            Headers headers = response.headers();
            if (headers != null) {
                sb.append("responseHeaders:").append("\n");
                sb.append(headers).append("\n");
            }
            String message = response.message();
            if (!TextUtils.isEmpty(message)) {
                sb.append("message:\t").append(message).append("\n");
            }
            if (!success) {
                sb.append("exception:").append("\n");
                sb.append(response.getException().getMessage()).append("\n");
            }

            String logs = sb.toString();
            // The api_init_url resource is tested first, then github_init_url; any other URL is
            // stored under load_api2_logs.
            if (url.contains(getString(R.string.api_init_url))) {
                SPUtils.getInstance().put("load_api_logs", logs);
            } else if (url.contains(getString(R.string.github_init_url))) {
                SPUtils.getInstance().put("load_github_logs", logs);
            } else {
                SPUtils.getInstance().put("load_api2_logs", logs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startRefreshUseCache(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        intent.setAction("com.unlimited.turbo.ukvpn.action.refresh_data_use_cache");
        context.startService(intent);
    }

    /**
     * The cache is valid when a body is stored and its save time is less than 3,600,000 ms (one
     * hour) ago; a save 59 minutes ago gives 3,540,000 and passes, while 61 minutes gives
     * 3,660,000 and fails.
     */
    private boolean isCacheValid() {
        long time = SPUtils.getInstance().getLong("pref_encode_response_cache_time_key_4");
        String body = SPUtils.getInstance().getString("pref_encode_server_response_key_4");
        long cachedTime = TimeUtils.getTimeSpan(System.currentTimeMillis(), time, TimeConstants.MSEC);
        AppLogger.debug("cacheTime = " + TimeUtils.millis2String(time) + " cachedTime = " + cachedTime);
        if (!TextUtils.isEmpty(body) && cachedTime < 3600000L) {
            AppLogger.debug("服务器数据缓存有效");
            return true;
        } else {
            AppLogger.debug("服务器数据缓存无效");
            return false;
        }
    }

    private void refresh() {
        loadFromNetwork();
    }

    /**
     * With a valid cache, only the ping round runs: the config settings are not applied again, and
     * onLoadStart and onDataLoaded are not fired.
     */
    private void refreshUseCache() {
        if (!isCacheValid()) {
            loadFromNetwork();
        } else {
            selectFromCache();
        }
    }

    private void selectFromCache() {
        AppLogger.debug("从缓存数据中选择最佳服务器");
        loadServersFromCache();
    }

    private void loadFromNetwork() {
        // Clearing these stat and log keys keeps values from an earlier load from being shown as
        // this one's.
        notifyLoadStart();
        SPUtils.getInstance().remove("load_source");
        SPUtils.getInstance().remove("load_time");
        SPUtils.getInstance().remove("load_cost_time");
        SPUtils.getInstance().remove("ping_cost_time");
        SPUtils.getInstance().remove("load_github_logs");
        SPUtils.getInstance().remove("load_api_logs");
        SPUtils.getInstance().remove("load_firebase_logs");
        VpnConfigManager.getInstance().setLoadingData(true);
        AppLogger.debug("缓存超时，从网络加载配置信息");
        ReportUtils.report("data_load_start");
        // Reopens handleConfigResponse for the replies of this load.
        configLoaded = false;
        loadStartTime = System.currentTimeMillis();

        String appInitUrl = VpnConfigManager.getInstance().getAppInitUrl();
        // Each URL is requested only when it is set, so zero, one or two requests go out; the
        // delayed message 1 is sent even when none did.
        if (!TextUtils.isEmpty(appInitUrl)) {
            requestUrl(appInitUrl);
        }
        String apiInitUrl = VpnConfigManager.getInstance().getApiInitUrl();
        if (!TextUtils.isEmpty(apiInitUrl)) {
            // The api URL is requested only after passing through ServerUtils.buildObfsUrl.
            String obfsUrl = ServerUtils.buildObfsUrl(apiInitUrl);
            requestUrl(obfsUrl);
        }
        handler.sendEmptyMessageDelayed(1, 500L);
    }

    /**
     * This and the other notify methods call listeners in registration order on the calling
     * thread.
     */
    private void notifyDataLoaded() {
        for (LoadListener listener : listeners) {
            listener.onDataLoaded();
        }
    }

    private void notifyLoadStart() {
        for (LoadListener listener : listeners) {
            listener.onLoadStart();
        }
    }

    private void notifyPingFinished() {
        for (LoadListener listener : listeners) {
            listener.onPingFinished();
        }
    }

    private void notifyPingStart() {
        for (LoadListener listener : listeners) {
            listener.onPingStart();
        }
    }

    /**
     * Runs once per ping round; a second call after the pinging flag is cleared returns early.
     */
    final void finishPing() {
        if (!VpnConfigManager.getInstance().isPinging()) return;
        // Wall-clock duration in seconds as text; 2,350 ms, for example, becomes "2.35s".
        double duration = (System.currentTimeMillis() - pingStartTime) / 1000.0;
        String pingTime = duration + "s";
        AppLogger.debug("耗时 = " + pingTime + "  pingCount = " + pingCount);
        SPUtils.getInstance().put("ping_cost_time", pingTime);
        if (pingExecutor != null) {
            // shutdown refuses new submissions but lets already queued pings run.
            pingExecutor.shutdown();
        }
        try {
            // Each step has its own try, so a failure in one still lets the following steps run
            // and the pinging flag be cleared.
            VpnConfigManager.getInstance().setServerList(servers);
            VpnConfigManager.getInstance().setVipServerList(vipServers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selectBestServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selectBestVipServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the flag makes any later call in this round return at the guard above.
        VpnConfigManager.getInstance().setPinging(false);
        notifyPingFinished();
        EventBus.getDefault().post(new PingFinishedEvent());
    }

    final void onPingResult() {
        // With 8 servers and 2 VIP servers, pingCount is 10 and the tenth result calls finishPing.
        finishedPingCount++;
        if (finishedPingCount == pingCount) {
            finishPing();
        }
    }

    /**
     * Replaces both lists with the cached response's servers and starts a ping round; the VIP list
     * stays empty when the response has none, and a null parse result leaves the lists and ping
     * state untouched.
     */
    private void loadServersFromCache() {
        try {
            String body = SPUtils.getInstance().getString("pref_encode_server_response_key_4");
            String result = StringHexCodec.decodeHex(body);
            InitResponse response = JSON.parseObject(result, InitResponse.class);
            if (response != null) {
                servers.clear();
                servers.addAll(response.getServers());
                vipServers.clear();
                if (response.getVipServerList() != null && !response.getVipServerList().isEmpty()) {
                    vipServers.addAll(response.getVipServerList());
                }
                startPing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPing() {
        AppLogger.debug("startPing...");
        VpnConfigManager.getInstance().setPinging(true);
        notifyPingStart();
        // A new cached pool is created for each round; finishPing shut down the previous one.
        pingExecutor = Executors.newCachedThreadPool();
        pingStartTime = System.currentTimeMillis();
        // Both counters are reset before any task of this round is submitted.
        pingCount = 0;
        finishedPingCount = 0;
        synchronized (LoadDataService.class) {
            for (ServerBean bean : servers) {
                pingCount++;
                pingExecutor.execute(new PingTask(bean));
            }
            for (ServerBean bean : vipServers) {
                pingCount++;
                pingExecutor.execute(new PingTask(bean));
            }
        }
        // Message 2 is sent half a second after all tasks have been submitted.
        handler.sendEmptyMessageDelayed(2, 500L);
        AppLogger.debug("所有任务已加入线程池... isPinging = "
                + VpnConfigManager.getInstance().isPinging());
    }

    // Falls back to the locally cached config when the network load takes too long
    final void onLoadTimeout() {
        AppLogger.debug("处理服务器数据加载超时...从本地加载");
        String body = SPUtils.getInstance().getString("pref_encode_server_response_key_4");
        try {
            // These load stats are written even when a network reply has already been handled, in
            // which case the call below returns at once.
            SPUtils.getInstance().put("load_source", "data_load_from_local");
            SPUtils.getInstance().put("load_time", System.currentTimeMillis());
            SPUtils.getInstance().put("load_cost_time", "-1");
            ReportUtils.report("data_load_from_local");
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleConfigResponse(body, false, "data_load_from_local");
    }

    /**
     * Sorts a copy so the stored list keeps its order, and takes the first element after sorting
     * with ServerPingComparator. A ping of 1000 or more asks selectDefaultServer first and still
     * uses that server if it returns false; for example, 1,200 with false picks it, and 300 picks
     * it without asking.
     */
    public void selectBestServer() {
        if (servers == null || servers.isEmpty()) return;
        List<ServerBean> tmp = new ArrayList<>();
        tmp.addAll(servers);
        Collections.sort(tmp, new ServerPingComparator(this));
        if (tmp.size() > 0) {
            ServerBean best = tmp.get(0);
            if (best.getPingTime() >= 1000 && VpnConfigManager.getInstance().selectDefaultServer()) {
                AppLogger.debug("根据国家默认服务器规则选择默认服务器和备用默认服务器");
            } else {
                VpnConfigManager.getInstance().setCurrentServer(best);
            }
        }
        // Set whether or not the default-server rule made the choice.
        VpnConfigManager.getInstance().setDefaultSelectKey("auto_select_server");
    }

    /**
     * Within a network load the calls come as onLoadStart, onDataLoaded (only if applying the
     * config succeeded), onPingStart, onPingFinished; a cache-only refresh fires just the ping
     * pair.
     */
    public interface LoadListener {
        void onPingStart();
        void onLoadStart();
        void onPingFinished();
        void onDataLoaded();
    }

    /**
     * Null listeners are ignored but duplicates are kept, so a listener added twice is called
     * twice.
     */
    private List<LoadListener> listeners = new ArrayList<>();

    public void addListener(LoadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * VIP counterpart of selectBestServer, using ServerPingTimeComparator and
     * selectDefaultAndBackupServer in place of the regular comparator and rule.
     */
    public void selectBestVipServer() {
        if (vipServers == null || vipServers.isEmpty()) return;
        List<ServerBean> tmp = new ArrayList<>();
        tmp.addAll(vipServers);
        Collections.sort(tmp, new ServerPingTimeComparator(this));
        if (tmp.size() > 0) {
            ServerBean best = tmp.get(0);
            if (best.getPingTime() >= 1000
                    && VpnConfigManager.getInstance().selectDefaultAndBackupServer()) {
                AppLogger.debug("根据国家默认服务器规则选择默认VIP服务器");
            } else {
                VpnConfigManager.getInstance().setCurrentVipServer(best);
            }
        }
        VpnConfigManager.getInstance().setDefaultSelectKey("auto_select_server");
    }
}
