/*
 * Singleton that holds the VPN client's server lists, selected servers, connect modes, ports and
 * IP and country data, backing most values with SPUtils preferences. Most getters use the
 * in-memory field or preference first. If that is missing, they fall back to the stored init
 * response, which is hex-encoded JSON under one key, and then to the built-in asset that
 * getDefaultInitResponse decodes. Most fallbacks are written back, so later reads skip the parse.
 * The country from getUserCountry drives default server choice, connect modes and the init URL,
 * while the connect state field gates VIP server changes. Most failures are caught and printed
 * rather than thrown.
 */
package com.valtavo.allconnect;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.logging.AppLogger;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.okgo.OkGo;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.bean.ContentAdsConfig;
import com.valtavo.allconnect.bean.IPApiBean;
import com.valtavo.allconnect.bean.IPBean;
import com.valtavo.allconnect.bean.InitResponse;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.server.AdsDialogHelper;
import com.valtavo.allconnect.server.DeviceIdGenerator;
import com.valtavo.allconnect.server.ServerSelector;
import com.valtavo.allconnect.service.AllStateService;
import com.valtavo.base.guide.GuideActivity;
import com.valtavo.base.helper.AssetReader;
import com.valtavo.base.helper.StringHexCodec;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance per process, reached through getInstance; both implemented interfaces declare no
 * members, so nothing here overrides them.
 */
public class VpnConfigManager implements ServerListSource, ConfigSource {

    /**
     * Written once under the class lock in getInstance; the field is volatile, so a thread that
     * skips the lock sees the instance fully built.
     */
    private static volatile VpnConfigManager instance;

    // 普通模式服务器列表
    private List<ServerBean> serverList = Collections.synchronizedList(new ArrayList<>());

    // VIP服务器列表
    private List<ServerBean> vipServerList = Collections.synchronizedList(new ArrayList<>());

    // 普通模式当前服务器
    private ServerBean currentServer;
    // 记录VIP服务器模式当前服务器
    private ServerBean currentVipServer;
    // 为true时不再需要测试
    private boolean tested;

    /**
     * 获取版本信息
     * @return 版本号
     */
    public int getSdkVersion() {
        // Read by getConnectModes to drop PROXY entries on devices below API 21.
        return Build.VERSION.SDK_INT;
    }

    // connect
    private long startTime;
    /**
     * Both times are millisecond values set from outside; getConnectDuration reports their
     * difference only when the end is later than the start.
     */
    private long endTime;

    private boolean autoMode;

    private boolean localProxy;

    /**
     * Every change is mirrored into AdsManager's initialized flag by setConnectingVpn.
     */
    private boolean connectingVpn;

    // A connect request is waiting for its result; the VPN was started. Only cleared so far.
    private boolean connectPending;
    private boolean started;

    // 默认国家服务器
    private Map<String, List<String>> defaultServerMap = new HashMap<>();

    //自动模式,按照国家展示
    private Map<String, List<String>> autoModeMap = new HashMap<>();

    /**
     * Set by callers; isLoadingOrPinging reports true while either flag is set.
     */
    private boolean loadingData;
    private boolean pinging;

    /**
     * Starts as DISABLED; setCurrentVipServer refuses changes while this is CONNECTING or
     * CONNECTED, and isConnected compares it to CONNECTED.
     */
    private AllStateService.ConnectState connectState = AllStateService.ConnectState.DISABLED;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private VpnConfigManager() {
    }

    /**
     * 获取单例对象
     */
    public static VpnConfigManager getInstance() {
        // The unlocked check skips the class lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (VpnConfigManager.class) {
                if (instance == null) {
                    instance = new VpnConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 返回VPN连接时长
     */
    public long getConnectDuration() {
        // TimeUtils.getTimeSpan divides end minus start by one second with integer division, so
        // start 1000 and end 6500 give 5500 / 1000 = 5. When the end is not after the start, for
        // example while endTime is still 0, the result is 0.
        if (endTime > startTime) {
            return TimeUtils.getTimeSpan(endTime, startTime, TimeConstants.SEC);
        } else {
            return 0;
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void startAdsVpn(Context context) {
        // The ads dialog is shown only when a content ads config exists and its app status is
        // exactly 1; otherwise nothing happens.
        ContentAdsConfig contentAdsConfig = AdsManager.getInstance().getContentAdsConfig();
        boolean isAdsEnabled = contentAdsConfig != null && contentAdsConfig.getAppStatus() == 1;
        if (isAdsEnabled) {
            AdsDialogHelper.showAdsDialog(context);
        }
    }

    /**
     * 获取服务器列表
     *
     * @return 服务器列表
     */
    public List<ServerBean> getServerList() {
        try {
            // A null field is replaced so the calls below never dereference null.
            if (serverList == null) {
                serverList = new ArrayList<>();
            }
            // A non-empty list is returned as is; restoring is attempted only while it is empty.
            if (serverList.isEmpty()) {
                // 只有服务器列表为空的时候，才需要从本地缓存中恢复服务器列表
                AppLogger.debug("服务器列表为空，需要从本地持久化中还原...");
                String serverListString = SPUtils.getInstance().getString("pref_server_list_key_4");
                // A stored list that parses to null or to no entries adds nothing, so an empty
                // list is returned.
                if (!TextUtils.isEmpty(serverListString)) {
                    List<ServerBean> serverBeans = JSON.parseArray(StringHexCodec.decodeHex(serverListString), ServerBean.class);
                    if (serverBeans != null && !serverBeans.isEmpty()) {
                        serverList.clear();
                        serverList.addAll(serverBeans);
                    }
                } else {
                    // 本地获取数据为空，获取内置数据
                    List<ServerBean> servers = JSON.parseObject(StringHexCodec.decodeHex(SPUtils.getInstance().getString("pref_encode_server_response_key_4")), InitResponse.class).getServers();
                    // Without a persisted list, the stored init response's servers are copied in
                    // and saved through setServerList, so the next call takes the branch above. If
                    // decoding or parsing throws, the catch leaves the list empty.
                    setServerList(servers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the live field, not a copy, so callers see later setServerList changes.
        return serverList;
    }

    /**
     * 设置服务器列表
     *
     * @param serverList 服务器列表
     */
    public void setServerList(List<ServerBean> serverList) {
        // A null argument is ignored and keeps the current servers.
        if (this.serverList == null || serverList == null) {
            return;
        }

        // Contents are replaced in place rather than swapping the field, so lists already handed
        // out by getServerList stay current.
        this.serverList.clear();
        this.serverList.addAll(serverList);
        saveServerList();
    }

    /**
     * 保存服务器列表
     */
    public void saveServerList() {
        try {
            // Stored as hex-encoded JSON under the key getServerList reads back; serialization
            // errors are only printed.
            String json = JSON.toJSONString(serverList);
            SPUtils.getInstance().put("pref_server_list_key_4", StringHexCodec.encodeHex(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取VIP服务器列表
     *
     * @return VIP服务器列表
     */
    public List<ServerBean> getVipServers() {
        try {
            // Same restore order as getServerList, but against the VIP key and the init response's
            // VIP list.
            if (vipServerList == null) {
                vipServerList = new ArrayList<>();
            }
            if (vipServerList.isEmpty()) {
                // 只有服务器列表为空的时候，才需要从本地缓存中恢复VIP服务器列表
                AppLogger.debug("服务器列表为空，需要从本地持久化中还原...");
                String vipServerListString = SPUtils.getInstance().getString("pref_vip_server_list_key_4");
                if (!TextUtils.isEmpty(vipServerListString)) {
                    List<ServerBean> serverBeans = JSON.parseArray(StringHexCodec.decodeHex(vipServerListString), ServerBean.class);
                    if (serverBeans != null && !serverBeans.isEmpty()) {
                        vipServerList.clear();
                        vipServerList.addAll(serverBeans);
                    }
                } else {
                    // 内置VIP列表数据
                    List<ServerBean> servers = JSON.parseObject(StringHexCodec.decodeHex(SPUtils.getInstance().getString("pref_encode_server_response_key_4")), InitResponse.class).getVipServerList();
                    // Saved through setVipServerList, so later calls restore from the VIP key
                    // instead of the init response.
                    setVipServerList(servers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipServerList;
    }

    /**
     * 修改VIP服务器列表
     *
     * @param vipServerList VIP服务器列表
     */
    public void setVipServerList(List<ServerBean> vipServerList) {
        if (this.vipServerList == null || vipServerList == null) {
            return;
        }

        // Replaced in place, like setServerList; a null argument leaves the list as it was.
        this.vipServerList.clear();
        this.vipServerList.addAll(vipServerList);
        saveVipServerList();
    }

    /**
     * 保存VIP服务器列表到本地
     */
    public void saveVipServerList() {
        try {
            String json = JSON.toJSONString(vipServerList);
            SPUtils.getInstance().put("pref_vip_server_list_key_4", StringHexCodec.encodeHex(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认服务器国家列表
     *
     * @return 默认服务器国家列表
     */
    private Map<String, List<String>> loadDefaultServerMap() {
        // The cached map is reused unless it is null or empty; otherwise it is read from plain
        // JSON in preferences, not hex like the server lists.
        if (defaultServerMap == null || defaultServerMap.isEmpty()) {
            try {
                String json = SPUtils.getInstance().getString("pref_default_server_key_4");
                defaultServerMap = (Map) JSON.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The init-response fallback runs only when the field is still null after the read; a
        // parsed empty map is returned unchanged.
        if (defaultServerMap == null) {
            try {
                String hexInitResponse = SPUtils.getInstance().getString("pref_encode_server_response_key_4");
                InitResponse initResponse = JSON.parseObject(StringHexCodec.decodeHex(hexInitResponse), InitResponse.class);
                // setDefaultServerMap caches and saves the response's map; if that map is null the
                // field stays null.
                setDefaultServerMap(initResponse.getDefaultServers());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultServerMap;
    }

    /**
     * 获取测试者列表
     *
     * @return 测试者列表
     */
    private List<String> loadTesterList() {
        // Tester IDs are stored as plain JSON; a missing or unparsable value falls through to the
        // new empty list.
        try {
            String jsonString = SPUtils.getInstance().getString("pref_tester_key_key_4");
            if (!TextUtils.isEmpty(jsonString)) {
                return JSON.parseArray(jsonString, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 防止空指针异常
        return new ArrayList<>();
    }

    /**
     * 保存测试者列表
     *
     * @param testerList 测试者列表
     */
    public void saveTesterList(List<String> testerList) {
        // Written as plain JSON, the same form loadTesterList parses.
        String jsonString = JSON.toJSONString(testerList);
        SPUtils.getInstance().put("pref_tester_key_key_4", jsonString);
    }


    /**
     * 获取TCP端口列表
     *
     * @return TCP端口列表
     */
    public List<Integer> getTcpPorts() {
        // A missing or empty stored list is replaced by the defaults 443 and 8080, which are saved
        // so the next call reads them back.
        String portsString = SPUtils.getInstance().getString("pref_tcp_list_key_4");
        List<Integer> ports = JSON.parseArray(portsString, Integer.class);
        if (ports == null) {
            ports = new ArrayList<>();
        }
        if (ports.isEmpty()) {
            ports.add(443);
            ports.add(8080);
            saveTcpPorts(ports);
        }
        return ports;
    }

    /**
     * 保存TCP端口列表
     *
     * @param tcpPorts TCP端口列表
     */
    public void saveTcpPorts(List<Integer> tcpPorts) {
        // Null or empty lists are not saved, so a stored port list cannot be cleared through this
        // method.
        if (tcpPorts != null && !tcpPorts.isEmpty()) {
            SPUtils.getInstance().put("pref_tcp_list_key_4", JSON.toJSONString(tcpPorts));
        }
    }

    /**
     * 获取UDP端口列表
     *
     * @return UDP端口列表
     */
    public List<Integer> getUdpPorts() {
        // Same fallback as getTcpPorts, with defaults 800 and 119 saved on first use.
        String portsString = SPUtils.getInstance().getString("pref_udp_list_key_4");
        List<Integer> ports = JSON.parseArray(portsString, Integer.class);
        if (ports == null) {
            ports = new ArrayList<>();
        }
        if (ports.isEmpty()) {
            ports.add(800);
            ports.add(119);
            saveUdpPorts(ports);
        }
        return ports;
    }

    /**
     * 保存UDP端口列表
     *
     * @param udpPorts UDP端口列表
     */
    public void saveUdpPorts(List<Integer> udpPorts) {
        if (udpPorts != null && !udpPorts.isEmpty()) {
            SPUtils.getInstance().put("pref_udp_list_key_4", JSON.toJSONString(udpPorts));
        }
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /**
     * 用户当前版本安装的内部版本号（可以用来统计，从哪个版本开始，用户升级到更新版本)
     */
    public int getInsVersion() {
        // A stored non-zero value is returned directly; 0 means nothing was saved yet.
        int insVersion = SPUtils.getInstance().getInt("pref_ins_ver_key", 0);
        // 用户之前已经安装期app则按照之前的逻辑统计，如果没有安装过的，统计之前版本为之前的一个版本
        if (insVersion == 0) {
            // 第一次安装的时候，进入引导页，即为新安装，则初始化安装版本号为一样
            if (GuideActivity.canShowGuide()) {
                // With app version code 42 this records 42, and the else branch records 41; either
                // value is saved below, so it is worked out only once.
                insVersion = AppUtils.getAppVersionCode();
            } else {
                // 第一次安装，未进人引导页，则历史版本记录（ins_ver）设置为从以前版本更新过来
                insVersion = AppUtils.getAppVersionCode() - 1;
            }
            saveInsVersion(insVersion);
        }
        return insVersion;
    }

    /**
     * 上报用户属性
     */
    public void reportInsVersion() {
        try {
            // Reading the value may save it first, so reporting also fixes the stored install
            // version; any analytics failure is only printed.
            int userInsVer = getInsVersion();
            AppLogger.debug("userInsVer = " + userInsVer);
            // 设置用户属性
            FirebaseAnalytics.getInstance(Utils.getApp())
                    .setUserProperty("ins_ver", String.valueOf(userInsVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前安装版本号
     *
     * @param insVersion 用户当前版本安装的内部版本号
     */
    public void saveInsVersion(int insVersion) {
        SPUtils.getInstance().put("pref_ins_ver_key", insVersion);
    }

    public boolean isPinging() {
        return pinging;
    }

    public void setPinging(boolean pinging) {
        this.pinging = pinging;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    /**
     * Whether the server data is loading or the servers are being pinged.
     */
    public boolean isLoadingOrPinging() {
        return isLoadingData() || isPinging();
    }


    /**
     * 默认国家服务器
     */
    public void setDefaultServerMap(Map<String, List<String>> defaultServerMap) {
        // A null map is ignored; otherwise it becomes the cache and is saved as plain JSON that
        // loadDefaultServerMap reads back.
        if (defaultServerMap != null) {
            try {
                this.defaultServerMap = defaultServerMap;
                String json = JSON.toJSONString(this.defaultServerMap);
                SPUtils.getInstance().put("pref_default_server_key_4", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取可使用的默认服务器
     */
    private List<String> getServersForCountry(String country) {
        // Uses the entry for the user's country, or the entry under "A" when that entry is missing
        // or empty. For example, "FR" absent from the map gives the "A" list. Both lookups may
        // give null.
        List<String> list = loadDefaultServerMap().get(country);
        if (list == null || list.isEmpty()) {
            list = loadDefaultServerMap().get("A");
        }

        return list;
    }

    /**
     * 默认服务器
     */
    public boolean selectDefaultServer() {
        boolean success = false;
        try {
            AppLogger.debug("根据默认国家设置服务器");
            // Walks the country entries in order, and the first one for which
            // ServerSelector.getLowestLoad returns a server becomes the current server and ends
            // the search. Any exception, including one from a null list, is printed and false is
            // returned.
            List<String> servers = getServersForCountry(getUserCountry());

            for (String server : servers) {
                List<ServerBean> list = ServerSelector.filterByCountry(server, getServerList());
                ServerBean bestServer = ServerSelector.getLowestLoad(list);
                if (bestServer != null) {
                    success = true;
                    setCurrentServer(bestServer);
                    return success;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 设置保存服务器
     */
    public void setCurrentServer(ServerBean currentServer) {
        // A null server is ignored, keeping the previous selection and its saved copy.
        if (currentServer == null) {
            return;
        }
        this.currentServer = currentServer;
        try {
            String json = JSON.toJSONString(this.currentServer);
            SPUtils.getInstance().put("pref_encode_current_server_key_4", StringHexCodec.encodeHex(json));
            // The selection time in milliseconds is saved alongside the hex-encoded server.
            SPUtils.getInstance().put("pref_current_server_select_time_key_4", System.currentTimeMillis());
            AppLogger.debug("保存当前服务器成功 = " + this.currentServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取保存的当前服务器
     */
    public ServerBean getCurrentServer() {
        // Restores from preferences only once; when nothing was restored (nothing stored parses to
        // null, a bad value throws), a default selection runs.
        if (currentServer == null) {
            try {
                AppLogger.debug("当前服务器需要还原...");
                String hexEncode = SPUtils.getInstance().getString("pref_encode_current_server_key_4");
                currentServer = JSON.parseObject(StringHexCodec.decodeHex(hexEncode), ServerBean.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentServer == null) {
                // 选择服务器
                getInstance().selectDefaultServer();
            }
        }
        // The fixed-IP override is applied on every call by overwriting the host of the cached
        // server object; the saved copy keeps its old host until setCurrentServer runs again.
        boolean fixIpEnable = SPUtils.getInstance().getBoolean("key_enable_fix_ip");
        String fixIp = SPUtils.getInstance().getString("key_fix_ip");
        if (fixIpEnable && !TextUtils.isEmpty(fixIp)) {
            currentServer.setHost(fixIp);
        }

        return currentServer;
    }


    /**
     * 设置保存VIP 服务器
     */
    public void setCurrentVipServer(ServerBean currentServer) {
        // VPN连接状态中不更新当前服务器
        if (connectState == AllStateService.ConnectState.CONNECTING || connectState == AllStateService.ConnectState.CONNECTED) {
            AppLogger.debug("VPN处于连接中或者已连接装填，不更新当前服务器");
            return;
        }
        if (currentServer == null) {
            return;
        }
        // Saved hex-encoded with a selection time under the VIP keys, mirroring setCurrentServer.
        this.currentVipServer = currentServer;
        try {
            String json = JSON.toJSONString(this.currentVipServer);
            SPUtils.getInstance().put("pref_encode_vip_current_server_key_4", StringHexCodec.encodeHex(json));
            SPUtils.getInstance().put("pref_current_vip_server_select_time_key_4", System.currentTimeMillis());
            AppLogger.debug("保存VIP当前服务器成功 = " + this.currentVipServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据默认国家查找备用服务器
     */
    public boolean selectDefaultAndBackupServer() {
        try {
            AppLogger.debug("根据默认国家设置服务器和备用服务器");
            List<String> servers = getServersForCountry(getUserCountry());
            List<ServerBean> vipServerList = getVipServers();
            // Only the first country in the list is tried, unlike selectDefaultServer; an empty
            // list makes get(0) throw, and the method then returns false.
            ServerBean defaultServer = ServerSelector.getLowestLoad(ServerSelector.filterByCountry(servers.get(0), vipServerList));
            if (defaultServer != null) {
                setCurrentVipServer(defaultServer);
            }
            // True is returned even when no server matched or the connect state blocked the
            // update, so true only means no exception occurred.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前使用国家模式
     */
    public List<String> getCurrentCountryModes() {
        return getConnectModes(getUserCountry());
    }

    /**
     * 自动模式
     */
    private Map<String, List<String>> loadAutoModeMap() {
        // Same caching as loadDefaultServerMap, except that the fallback below also runs when the
        // parsed map is empty.
        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                String json = SPUtils.getInstance().getString("pref_auto_mode_list_key_4");
                AppLogger.debug("getAutoModeMap = " + json);
                autoModeMap = (Map) JSON.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (autoModeMap == null || autoModeMap.isEmpty()) {
            try {
                InitResponse initResponse = getInitResponse();
                // Prefers the stored init response's map and uses the built-in asset's map when it
                // has none; either way setAutoModeMap caches and saves it.
                setAutoModeMap(initResponse.getAutoModeMap() != null ? initResponse.getAutoModeMap() : getDefaultInitResponse().getAutoModeMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return autoModeMap;
    }

    /**
     * 自动模式地图
     */
    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        // Null is ignored; the map is cached and saved as plain JSON under the key loadAutoModeMap
        // reads.
        if (autoModeMap != null) {
            try {
                this.autoModeMap = autoModeMap;
                String json = JSON.toJSONString(this.autoModeMap);
                AppLogger.debug("setAutoModeMap = " + json);
                SPUtils.getInstance().put("pref_auto_mode_list_key_4", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择国家的推荐模式
     */
    public List<String> getConnectModes(String country) {
        // Always returns a new, non-null list; on any failure it is empty or partly filled.
        List<String> list = new ArrayList<>();
        try {
            Map<String, List<String>> autoModeMap = loadAutoModeMap();
            if (autoModeMap != null) {
                // For example, country "DE" with no entry or an empty list falls back to the "ALL"
                // list.
                List<String> autoModeList = autoModeMap.get(country);
                // 如果国家自动模式列表为空，则获取全部
                if (autoModeList == null || autoModeList.isEmpty()) {
                    autoModeList = autoModeMap.get("ALL");
                }
                if (autoModeList != null) {
                    // 注意了，这里是新赋值，而不是直接修改数组本身
                    list.addAll(autoModeList);
                }

                // Below API 21 every PROXY entry is removed from the copy; the iterator's remove
                // is used because removing inside a for-each loop would throw.
                if (getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        String connectMode = iterator.next();
                        if (TextUtils.equals(connectMode, "PROXY")) {
                            iterator.remove();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setLocalProxy(boolean localProxy) {
        this.localProxy = localProxy;
    }

    /**
     * 获取当前连接模式
     */
    public String getCurrentConnectMode() {
        // For example, a stored "PROXY" on a device below API 21 is missing from the modes
        // getConnectModes returns, so AUTO is used. An empty mode list turns every stored value
        // into AUTO.
        String mode = SPUtils.getInstance().getString("pref_current_connect_mode_key_4");
        List<String> connectModes = getConnectModes(getUserCountry());
        if (connectModes != null && connectModes.indexOf(mode) == -1) {
            mode = "AUTO";
        }
        if (TextUtils.isEmpty(mode)) {
            mode = "AUTO";
        }
        return mode;
    }


    /**
     * 保存连接模式
     */
    public void saveConnectMode(String connectMode) {
        SPUtils.getInstance().put("pref_current_connect_mode_key_4", connectMode);
    }

    /**
     * 默认选择模式
     */
    public String getDefaultSelectKey() {
        // Defaults to "auto_select_server" until setDefaultSelectKey changes it; the value is kept
        // only in memory.
        return defaultSelectKey;
    }

    /**
     * 默认选择模式
     */
    private String defaultSelectKey = "auto_select_server";

    public void setDefaultSelectKey(String defaultSelectKey) {
        this.defaultSelectKey = defaultSelectKey;
    }

    public void saveConnectSuccessMode(String connectSuccessMode) {
        AppLogger.debug("save connect success mode = %s", connectSuccessMode);
        SPUtils.getInstance().put("pref_last_connect_success_mode_key_4", connectSuccessMode);
    }

    public AllStateService.ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(AllStateService.ConnectState connectState) {
        this.connectState = connectState;
    }

    public void saveFinalProtocol(String finalProtocol) {
        // Protocol and port of the final connection are saved under separate keys and read back by
        // the matching getters.
        SPUtils.getInstance().put("pref_final_connect_protocol_key_4", finalProtocol);
    }

    public String getFinalProtocol() {
        return SPUtils.getInstance().getString("pref_final_connect_protocol_key_4");
    }

    public void saveFinalPort(int finalPort) {
        SPUtils.getInstance().put("pref_final_connect_port_key_4", finalPort);
    }

    public int getFinalPort() {
        // When no port was saved, SPUtils returns its default of -1.
        return SPUtils.getInstance().getInt("pref_final_connect_port_key_4");
    }

    public void setConnectingVpn(boolean connecting) {
        this.connectingVpn = connecting;
        // Every change of the connecting flag is pushed to AdsManager too, so passing false also
        // clears its initialized flag.
        AdsManager.getInstance().setInitialized(connecting);
    }

    public boolean isConnectingVpn() {
        return connectingVpn;
    }

    public void setConnectPending(boolean connectPending) {
        this.connectPending = connectPending;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }


    public List<ServerBean> getServersInSameCountry(ServerBean server) {
        List<ServerBean> sameCountryServers = new ArrayList<>();
        // The server must not be null. Its VIP flag picks the list to search, and matching is by
        // exact country name, so the result includes the given server when it is in that list.
        String countryName = server.getCountryName();
        if (server.isVip()) {
            for (ServerBean serverBean : getVipServers()) {
                if (TextUtils.equals(serverBean.getCountryName(), countryName)) {
                    sameCountryServers.add(serverBean);
                }
            }
        } else {
            for (ServerBean serverBean : getServerList()) {
                if (TextUtils.equals(serverBean.getCountryName(), countryName)) {
                    sameCountryServers.add(serverBean);
                }
            }
        }
        return sameCountryServers;
    }


    public boolean needsTesting() {
        String userId = DeviceIdGenerator.generateDeviceId();

        // 测试使用
        List<String> testers = getInstance().loadTesterList();
        AppLogger.debug("test = " + testers);
        boolean unblockBan = SPUtils.getInstance().getBoolean("key_unblock_ban");
        boolean chinaCountry = getInstance().isChinaCountry();
        // True only when every condition holds: no unblock override, not yet marked tested by
        // onConfigLoaded, a non-empty tester list lacking this device's ID, and a China result
        // from isChinaCountry. For example, testers ["x"] with device ID "y" in CN gives true;
        // adding "y" makes it false.
        return !unblockBan && !tested && testers != null && !testers.isEmpty() && testers.indexOf(userId) == -1 && chinaCountry;
    }

    public String getApiInitUrl() {
        // Read from string resources on every call.
        return Utils.getApp().getString(R.string.api_init_url);
    }

    public String getAppInitUrl() {
        String url;
        // Both checks go through getUserCountry, so the stored user-country override also picks
        // the URL. UAE is checked before Iran, and any other country gets the default URL.
        if (isUaeCountry()) {
            url = Utils.getApp().getString(R.string.github_init_ae_url);
        } else if (isIranCountry()) {
            url = Utils.getApp().getString(R.string.github_init_ir_url);
        } else {
            url = Utils.getApp().getString(R.string.github_init_url);
        }
        return url;
    }

    public void saveSsMethod(String ssMethod) {
        SPUtils.getInstance().put("pref_ss_method_key_4", ssMethod);
    }

    public String getSsMethod() {
        String ssMethod = SPUtils.getInstance().getString("pref_ss_method_key_4");
        // An unset method is filled from the built-in asset and saved, so the asset is parsed only
        // on the first call.
        if (TextUtils.isEmpty(ssMethod)) {
            InitResponse defaultInitResponse = getDefaultInitResponse();
            saveSsMethod(defaultInitResponse.getMethod());
            ssMethod = defaultInitResponse.getMethod();
        }
        return ssMethod;
    }

    public void saveSsProxyPort(Map<String, String> proxyPort) {
        try {
            String json = JSON.toJSONString(proxyPort);
            SPUtils.getInstance().put("pref_ss_encode_proxy_port_key_4", StringHexCodec.encodeHex(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getSsProxyPort() {
        String hexEncode = SPUtils.getInstance().getString("pref_ss_encode_proxy_port_key_4");
        Map<String, String> proxyPort = null;
        try {
            if (!TextUtils.isEmpty(hexEncode)) {
                // Hex-encoded JSON read as a raw Map; a missing value or a parse error leaves it
                // null.
                proxyPort = JSON.parseObject(StringHexCodec.decodeHex(hexEncode), (Type) Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null falls back to the built-in asset's proxy ports, which are saved for later calls.
        if (proxyPort == null) {
            InitResponse defaultInitResponse = getDefaultInitResponse();
            saveSsProxyPort(defaultInitResponse.getProxyPort());
            proxyPort = defaultInitResponse.getProxyPort();
        }
        return proxyPort;
    }

    /**
     * 保存允许走代理的列表
     */
    public void saveProxyAllowList(List<String> proxyAllowList) {
        // Saved as plain JSON, not hex-encoded.
        SPUtils.getInstance().put("pref_proxy_allow_key_4", JSON.toJSONString(proxyAllowList));
    }

    /**
     * 获取已保存的服务器配置
     */
    public InitResponse getInitResponse() {
        // The stored init response is hex-encoded JSON; when none is stored, the built-in asset is
        // parsed on every call and not saved.
        String jsonString = SPUtils.getInstance().getString("pref_encode_server_response_key_4");
        if (TextUtils.isEmpty(jsonString)) {
            // 使用内置代替
            return getDefaultInitResponse();
        } else {
            return JSON.parseObject(StringHexCodec.decodeHex(jsonString), InitResponse.class);
        }
    }

    /**
     * 本地服务器数据
     */
    public InitResponse getDefaultInitResponse() {
        // The asset named "server" holds hex-encoded JSON like the stored response, and it is read
        // and parsed on each call.
        String initResponseJson = AssetReader.readAssetText("server");
        return JSON.parseObject(StringHexCodec.decodeHex(initResponseJson), InitResponse.class);
    }

    /**
     * 首次初始化时保存传入的服务器配置
     */
    public void onConfigLoaded(boolean tested, String encodeServerResponse) {
        // tested is updated on every call, but the response is stored only on the first call ever,
        // guarded by a flag that defaults to true and is then set to false.
        this.tested = tested;
        boolean firstInit = SPUtils.getInstance().getBoolean("pref_config_first_init_key_4", true);
        if (firstInit) {
            AppLogger.info("load from internal server config...");
            SPUtils.getInstance().put("pref_encode_server_response_key_4", encodeServerResponse);
            SPUtils.getInstance().put("pref_config_first_init_key_4", false);
            // 设置数据来自本地内置
            SPUtils.getInstance().put("load_source", "data_load_from_local");
            SPUtils.getInstance().put("load_time", System.currentTimeMillis());
        }
    }

    /**
     * 获取当前网络IP
     */
    public String getCurrentIp() {
        // Prefers the IP from the cached lookup result, then the device's own IPv4 address.
        String ip = null;
        IPBean ipBean = getLastIpBean();
        if (ipBean != null) {
            ip = ipBean.getIp();
        } else {
            ip = NetworkUtils.getIPAddress(true);
        }
        return ip;
    }

    /**
     * 用户所在国家
     */
    public String getUserCountry() {
        // Sources in order: stored override, cached IPBean country, cached IPApiBean country code,
        // then the device locale. A cached IPBean wins even if its country is null. For example,
        // with no override and no cached lookups, a locale of en_GB gives "GB".
        String userCountry = SPUtils.getInstance().getString("key_user_country");
        if (!TextUtils.isEmpty(userCountry)) {
            return userCountry;
        }

        IPBean ipBean = getLastIpBean();
        if (ipBean != null) {
            return ipBean.getCountry();
        }
        IPApiBean ipApiBean = getLastIpApiBean();
        if (ipApiBean != null) {
            return ipApiBean.getCountryCode();
        }
        return Locale.getDefault().getCountry();
    }


    private boolean isIranCountry() {
        return TextUtils.equals("IR", getUserCountry());
    }

    private boolean isChinaCountry() {
        IPBean ipBean = getLastIpBean();
        // Unlike getUserCountry, this ignores the stored override and the IPApiBean data, using
        // only the cached IPBean country or the locale.
        String country = ipBean == null ? Locale.getDefault().getCountry() : ipBean.getCountry();
        return TextUtils.equals("CN", country);
    }

    private boolean isUaeCountry() {
        return TextUtils.equals("AE", getUserCountry());
    }

    /**
     * 判断是否是VIP
     */
    public boolean isVip() {
        // Read from a preference that defaults to false when unset.
        boolean vip = SPUtils.getInstance().getBoolean("is_vip");
        AppLogger.debug("isVip = " + vip);
        return vip;
    }

    public static void saveIpBean(IPBean ipBean) {
        // Lookup results are stored as plain JSON; getLastIpBean and getLastIpApiBean parse them
        // back.
        SPUtils.getInstance().put("pref_last_ip_info_key_3", JSON.toJSONString(ipBean));
    }

    public static void saveIpApiBean(IPApiBean ipApiBean) {
        SPUtils.getInstance().put("pref_last_ip_api_key_3", JSON.toJSONString(ipApiBean));
    }

    public static String getLastIpInfoJson() {
        return SPUtils.getInstance().getString("pref_last_ip_info_key_3");
    }

    public static String getLastIpApiJson() {
        return SPUtils.getInstance().getString("pref_last_ip_api_key_3");
    }

    public String getCachedIpInfo() {
        String lastIpInfo = null;
        try {
            lastIpInfo = getLastIpInfoJson();
            // Returns the raw stored JSON when present, otherwise the device's IPv4 address
            // string, so callers may get either form.
            if (!TextUtils.isEmpty(lastIpInfo)) {
                return lastIpInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(lastIpInfo)) {
            lastIpInfo = NetworkUtils.getIPAddress(true);
        }
        return lastIpInfo;
    }

    public IPBean getLastIpBean() {
        try {
            String lastIpInfoJson = getLastIpInfoJson();
            if (!TextUtils.isEmpty(lastIpInfoJson)) {
                // A missing or unparsable value yields null, which getUserCountry, getCurrentIp
                // and isChinaCountry treat as no cached lookup.
                return JSON.parseObject(lastIpInfoJson, IPBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public IPApiBean getLastIpApiBean() {
        try {
            String lastIpApiJson = getLastIpApiJson();
            if (!TextUtils.isEmpty(lastIpApiJson)) {
                return JSON.parseObject(lastIpApiJson, IPApiBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void loadIpInfo() {
        AppLogger.debug("start load IpInfo...");
        // Both requests run asynchronously and this method returns at once; each callback receives
        // this manager, and the results are handled there.
        OkGo.<String>get("http://ipinfo.io/json")
                .execute(new IpInfoCallback(this));
        OkGo.<String>get("http://ip-api.com/json")
                .execute(new IpApiCallback(this));
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // Only CONNECTED counts; CONNECTING returns false.
        return connectState == AllStateService.ConnectState.CONNECTED;
    }

}
