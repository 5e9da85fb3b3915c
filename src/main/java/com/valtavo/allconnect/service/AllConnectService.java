/*
 * Started service that runs VPN connect attempts over IKEv2 (Charon), OpenVPN in TCP, UDP or OPEN
 * form, and Shadowsocks. The intent action picks one protocol, or AUTO, which walks the current
 * country's mode list in order. The extras of the latest connect intent are kept and reused by
 * every retry and auto step. stateChanged reacts to AllStateService states: CONNECTED clears the
 * shared VpnConfigManager flags, AUTH_ERROR retries IKEv2 once, and DISABLED moves on to the next
 * auto mode or posts ConnectFailedEvent. The stop actions tear down all three protocols, either at
 * once or after 500 ms.
 */
package com.valtavo.allconnect.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.connect.profile.VpnConnectionManager;
import app.util.logging.AppLogger;

import com.blankj.utilcode.util.Utils;
import com.github.shadowsocks.bg.SSVpnService;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.traffic.TrafficMonitor;
import com.valtavo.allconnect.service.AllStateService.ConnectState;
import com.valtavo.allconnect.server.LogFileHelper;
import com.valtavo.base.event.ConnectFailedEvent;
import com.valtavo.base.helper.StringHexCodec;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.strongswan.android.logic.CharonVpnService;

public class AllConnectService extends Service implements AllStateService.ServiceStateListener {
    /**
     * No method here assigns it, and onDestroy clears it, so every use in this class checks it for
     * null first.
     */
    AllStateService stateService;

    /**
     * Every retry and auto step reuses these extras, and stop intents leave them untouched.
     */
    private Bundle connectExtras;
    /**
     * Protocol names for AUTO, refilled on each AUTO start and indexed by autoConnectIndex.
     */
    private List<String> autoModeList = new ArrayList<>();
    /**
     * Reset to 0 by every connect intent, and advanced only when a DISABLED state arrives during a
     * connect.
     */
    private int autoConnectIndex;
    /**
     * Allows one IKEv2 retry after AUTH_ERROR; it is reset wherever IKEv2 is started fresh.
     */
    private int ikev2RetryCount;
    /**
     * new Handler() binds to the creating thread's looper, and services are constructed on the
     * main thread, so delayed stops run there.
     */
    private Handler handler = new Handler();
    private final ServiceConnection serviceConnection = new AllConnectServiceConnection(this);

    /**
     * Stops go through onStartCommand like connects, and startService creates the service first if
     * it is not running.
     */
    public static void requestStop(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.valtavo.allconnect.ACTION_STOP");
        context.startService(intent);
    }

    /**
     * Same as requestStop, except that DISCONNECTING is set at once and the teardown waits 500 ms.
     */
    public static void requestStopDelayed(Context context) {
        Intent intent = new Intent(context, AllConnectService.class);
        intent.setAction("com.valtavo.allconnect.ACTION_STOP_DELAY");
        context.startService(intent);
    }

    /**
     * Clears the flags before stopping, so a DISABLED state during teardown fails the
     * isConnectingVpn check and starts no further auto-mode attempt.
     */
    public static void resetAndStop(Context context) {
        VpnConfigManager.getInstance().setConnectingVpn(false);
        VpnConfigManager.getInstance().setAutoMode(false);
        VpnConfigManager.getInstance().setConnectPending(false);
        requestStop(context);
    }

    /**
     * Gives listeners a DISCONNECTING state before stopAllServices runs on the handler 500 ms
     * later.
     */
    private void stopDelayed() {
        if (stateService != null) {
            stateService.setState(ConnectState.DISCONNECTING);
        }
        handler.postDelayed(new StopAllServicesTask(this), 500L);
    }

    /**
     * Stops every protocol whichever one is active, since the service does not record which one it
     * started.
     */
    private void stopAllServices() {
        stopIkev2();
        stopOpenVpn();
        closeShadowsocks();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding completes asynchronously, so stateService can still be null right after
        // onCreate, and early connects skip their state updates.
        bindService(new Intent(this, AllStateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener before unbinding so no stateChanged call reaches the destroyed
        // service.
        if (this.stateService != null) {
            this.stateService.removeListener(this);
            unbindService(this.serviceConnection);
            this.stateService = null;
        }
        TrafficMonitor.getInstance().stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service; return START_NOT_STICKY without
        // reconnecting.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        // Stops return START_NOT_STICKY so the system does not recreate a killed service only to
        // repeat a stop.
        if (TextUtils.equals("com.valtavo.allconnect.ACTION_STOP", action)) {
            stopAllServices();
            return START_NOT_STICKY;
        } else if (TextUtils.equals("com.valtavo.allconnect.ACTION_STOP_DELAY", action)) {
            stopDelayed();
            return START_NOT_STICKY;
        } else {
            // Every non-stop action replaces the saved extras and the auto index, even an unknown
            // action that falls through to the superclass.
            this.connectExtras = intent.getExtras();
            this.autoConnectIndex = 0;
            if (TextUtils.equals("AUTO", action)) {
                startAutoService();
                // START_STICKY lets the system restart a killed service, and that restart arrives
                // with the null intent handled above.
                return START_STICKY;
            } else if (TextUtils.equals("IKEv2", action)) {
                this.ikev2RetryCount = 0;
                startIkev2(this.connectExtras);
                return START_STICKY;
            } else if (TextUtils.equals("TCP", action)) {
                startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_TCP);
                return START_STICKY;
            } else if (TextUtils.equals("UDP", action)) {
                startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_UDP);
                return START_STICKY;
            } else if (TextUtils.equals("OPEN", action)) {
                startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_OPEN);
                return START_STICKY;
            } else if (!TextUtils.equals("PROXY", action)) {
                return super.onStartCommand(intent, flags, startId);
            } else {
                startShadowsocks(this.connectExtras);
                return START_STICKY;
            }
        }
    }

    /**
     * The country's mode list must be non-empty, since get(0) is called on it unchecked.
     */
    private void startAutoService() {
        AppLogger.log("startAutoService");
        VpnConfigManager.getInstance().setAutoMode(true);
        List<String> modes = VpnConfigManager.getInstance().getCurrentCountryModes();
        // Copied into the service's own list so that the order tried stays fixed for this run.
        this.autoModeList.clear();
        this.autoModeList.addAll(modes);
        AppLogger.log("autoModeList = " + this.autoModeList);
        this.autoConnectIndex = 0;
        connectByMode(this.autoModeList.get(this.autoConnectIndex));
    }

    @Override
    public void stateChanged() {
        if (this.stateService != null) {
            ConnectState state = this.stateService.getState();
            AppLogger.log("AllConnectService-connectionStatus = " + state + " isConnectingVpn = " + VpnConfigManager.getInstance().isConnectingVpn());
            if (state == ConnectState.CONNECTED) {
                // With the connecting flag cleared, a later DISABLED, for example after a
                // disconnect, is not taken as a failed attempt.
                VpnConfigManager.getInstance().setConnectPending(false);
                VpnConfigManager.getInstance().setAutoMode(false);
                VpnConfigManager.getInstance().setConnectingVpn(false);
            } else if (state == ConnectState.AUTH_ERROR) {
                // An AUTH_ERROR retries IKEv2 with the saved extras whichever protocol was active:
                // at count 0 it retries and the count becomes 1, and a second AUTH_ERROR sets
                // DISABLED instead.
                if (this.ikev2RetryCount < 1) {
                    startIkev2(this.connectExtras);
                    this.ikev2RetryCount++;
                } else if (this.stateService != null) {
                    this.stateService.setState(ConnectState.DISABLED);
                }
            } else if (state == ConnectState.DISABLED && VpnConfigManager.getInstance().isConnectingVpn()) {
                // Example: with modes [IKEv2, UDP, PROXY], a UDP failure moves the index from 1 to
                // 2 and PROXY is tried; if PROXY fails too, the index becomes 3, which equals the
                // size, and the failure event is posted.
                this.autoConnectIndex++;
                // Unless auto mode is on, the first DISABLED state ends the attempt and no further
                // mode is tried.
                if (!VpnConfigManager.getInstance().isAutoMode() || this.autoConnectIndex >= this.autoModeList.size()) {
                    VpnConfigManager.getInstance().setConnectPending(false);
                    VpnConfigManager.getInstance().setAutoMode(false);
                    VpnConfigManager.getInstance().setConnectingVpn(false);
                    AppLogger.log("AllConnectService-ConnectionFailedEvent autoConnectIndex = " + this.autoConnectIndex);
                    EventBus.getDefault().post(new ConnectFailedEvent());
                    return;
                }
                connectByMode(this.autoModeList.get(this.autoConnectIndex));
            }
        }
    }

    /**
     * Any name not listed, PROXY included, starts Shadowsocks.
     */
    private void connectByMode(String mode) {
        AppLogger.log("connectMode = " + mode);
        if (TextUtils.equals(mode, "IKEv2")) {
            // Each switch to IKEv2 gets a fresh retry allowance.
            this.ikev2RetryCount = 0;
            startIkev2(this.connectExtras);
        } else if (TextUtils.equals(mode, "OPEN")) {
            startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_OPEN);
        } else if (TextUtils.equals(mode, "UDP")) {
            startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_UDP);
        } else if (TextUtils.equals(mode, "TCP")) {
            startOpenVpn(this.connectExtras, VpnConnectionManager.TYPE_TCP);
        } else {
            startShadowsocks(this.connectExtras);
        }
    }

    private void startShadowsocks(Bundle bundle) {
        // Below API 21, Shadowsocks is not started; IKEv2 runs instead with a fresh retry count.
        if (VpnConfigManager.getInstance().getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
            this.ikev2RetryCount = 0;
            startIkev2(bundle);
            return;
        }
        AppLogger.log("start shadowsocks...");
        // The flag is set before the host check, so the DISABLED set for an empty host counts as a
        // failed attempt in stateChanged.
        VpnConfigManager.getInstance().setConnectingVpn(true);
        Intent intent = new Intent(this, SSVpnService.class);
        String host = bundle.getString("bundle_host");
        if (TextUtils.isEmpty(host)) {
            if (this.stateService != null) {
                this.stateService.setState(ConnectState.DISABLED);
            }
            return;
        }
        intent.putExtra("KEY_SERVER", host);
        intent.putExtra("KEY_METHOD", VpnConfigManager.getInstance().getSsMethod());
        intent.putExtra("KEY_NAME", "VPN - " + bundle.getString("bundle_country_name"));
        // Only the first port/password entry is used
        for (Map.Entry<String, String> entry : VpnConfigManager.getInstance().getSsProxyPort().entrySet()) {
            // The key is the port as text, and parseInt throws NumberFormatException if it is not
            // numeric; if the map is empty the loop never runs, so nothing starts and no state is
            // set.
            intent.putExtra("KEY_SERVER_PORT", Integer.parseInt(entry.getKey()));
            intent.putExtra("KEY_PASSWORD", entry.getValue());
            startService(intent);
            VpnConfigManager.getInstance().saveFinalProtocol("SS");
            VpnConfigManager.getInstance().saveFinalPort(Integer.parseInt(entry.getKey()));
            // Logs the entry's hashCode, derived from both port and password strings, followed by
            // the port.
            LogFileHelper.writeLog(entry.hashCode() + "@" + entry.getKey(), false);
            return;
        }
    }

    /**
     * Unlike the other starters, this path reports a state itself by setting LOADING before Charon
     * starts.
     */
    private void startIkev2(Bundle bundle) {
        AppLogger.log("start ike");
        VpnConfigManager.getInstance().setConnectingVpn(true);
        if (this.stateService != null) {
            this.stateService.setState(ConnectState.LOADING);
        }
        Bundle extras = new Bundle();
        extras.putString("gateway", bundle.getString("bundle_host"));
        extras.putString("username", "myvpn");
        // The hex of the password followed by the host; a missing value joins in as the text
        // "null".
        extras.putString("obfs", StringHexCodec.encodeHex(bundle.getString("bundle_pwd") + bundle.getString("bundle_host")));
        extras.putString("name", "VPN - " + bundle.getString("bundle_country_name"));
        Intent intent = new Intent(this, CharonVpnService.class);
        intent.putExtras(extras);
        startService(intent);
        VpnConfigManager.getInstance().saveFinalProtocol("IKEv2");
        // Port 4500 is recorded as a constant rather than read from the bundle.
        VpnConfigManager.getInstance().saveFinalPort(4500);
    }

    final void stopIkev2() {
        // Starts Charon with no extras, which closes its connection.
        startService(new Intent(this, CharonVpnService.class));
    }

    private void startOpenVpn(Bundle bundle, int connectType) {
        VpnConfigManager.getInstance().setConnectingVpn(true);
        AppLogger.log("start open connectType = " + connectType);
        // If createProfile returns null, nothing is launched, yet the connecting flag stays set.
        VpnProfile profile = VpnConnectionManager.getInstance().createProfile(bundle, connectType);
        if (profile != null) {
            VPNLaunchHelper.startOpenVpn(profile, Utils.getApp());
        }
    }

    final void closeShadowsocks() {
        // Closed by a broadcast rather than a service intent, so any receiver registered for this
        // action handles it.
        sendBroadcast(new Intent("com.github.shadowsocks.CLOSE"));
    }

    final void stopOpenVpn() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.DISCONNECT_VPN");
        // Sent with startService, so it also creates OpenVPNService if it is not running.
        startService(intent);
    }

    /**
     * Uses the application context, so callers need no Activity; the bundle should carry
     * bundle_host, bundle_pwd and bundle_country_name for the starters.
     */
    public static void sendServiceAction(Bundle bundle, String action) {
        Intent intent = new Intent(Utils.getApp(), AllConnectService.class);
        intent.setAction(action);
        intent.putExtras(bundle);
        Utils.getApp().startService(intent);
    }
}
