/*
 * Foreground Android service that merges the connection state of three VPN engines into one
 * ConnectState: OpenVPN through VpnStatus.updateState, IKEv2 through a bound strongSwan
 * VpnStateService, and a Shadowsocks service connection. Each engine callback maps its own status
 * into connectState, may record failure data or report analytics, and then hands a callable to
 * postTask so the follow-up runs on the main-thread handler. onCreate binds, connects and
 * registers every source and starts the TrafficMonitor; onDestroy undoes these steps. Clients bind
 * through LocalBinder, read getState and register ServiceStateListener instances. While connected,
 * traffic updates rewrite the ongoing notification with speed and data totals.
 */
package com.valtavo.allconnect.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.valtavo.allconnect.R;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.analytics.AnalyticsReporter;
import com.valtavo.allconnect.traffic.TrafficMonitor;
import com.valtavo.allconnect.traffic.TrafficMonitor.TrafficListener;
import com.valtavo.allconnect.bean.IPBean;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.allconnect.event.CannotOpenTunEvent;
import com.valtavo.allconnect.work.IPInfoUpdateWorker;
import com.valtavo.ads.receiver.AudienceReceiver;
import com.valtavo.base.ReportUtils;
import com.valtavo.base.helper.NotificationHelper;
import com.valtavo.base.helper.TimeFormatter;
import com.valtavo.base.p2p.P2PUpdateConfigWorker;
import com.valtavo.base.p2p.P2PWorker;
import app.connect.profile.VpnConnectionManager;
import app.util.logging.AppLogger;

import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

public class AllStateService extends Service implements VpnStatus.StateListener, VpnStateService.VpnStateListener, ShadowsocksConnection.Callback, Handler.Callback, TrafficListener {

    /**
     * AUTH_ERROR is set only by an IKEv2 AUTH_FAILED error; SELECTING and AUTH_ERROR have no text
     * in showStateNotification, so they leave the notification unchanged.
     */
    public enum ConnectState {
        SELECTING,
        LOADING,
        DISABLED,
        CONNECTING,
        CONNECTED,
        TESTING,
        DISCONNECTING,
        AUTH_ERROR
    }

    public interface ServiceStateListener {
        void stateChanged();
    }

    /**
     * Returns the service instance itself, so only clients in the same process can use the
     * binding.
     */
    public class LocalBinder extends Binder {
        public AllStateService getService() {
            return AllStateService.this;
        }
    }

    /**
     * Filled by addListener without duplicates and emptied by removeListener.
     */
    final List<ServiceStateListener> listeners = new ArrayList<>();
    private final IBinder binder = new LocalBinder();
    final Object lock = new Object();
    private ShadowsocksConnection shadowsocksConnection;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Returned by getState; the engine callbacks and setState write connectState instead, and no
     * method shown here assigns this field.
     */
    ConnectState state = ConnectState.DISABLED;
    /**
     * Created on the thread that constructs the service, the main looper for a Service, so tasks
     * from postTask run there one after another in posting order.
     */
    private Handler handler = new Handler();
    VpnStateService vpnStateService;
    /**
     * Set true by startTesting before its threads start, so both threads see the flag from their
     * first read; testingStartTime uses elapsedRealtime, which wall-clock changes do not affect.
     */
    final AtomicBoolean testingConnection = new AtomicBoolean();
    long testingStartTime;
    /**
     * Passed to TrafficMonitor.setHandler with code 9202 in onCreate; handleMessage on this
     * service handles that code.
     */
    Handler serviceHandler = new Handler(this);
    /**
     * Registered with the Shadowsocks service in onServiceConnected; the interface getters below
     * return null instead of this object.
     */
    IShadowsocksServiceCallback serviceCallback = new ShadowsocksStateListener(this);
    private final ServiceConnection vpnServiceConnection = new VpnServiceConnection(this);

    private AudienceReceiver userPresentReceiver;

    private NetworkUtils.NetworkType networkType;

    /**
     * The previous OpenVPN level, kept so updateState can spot a drop from no-server-reply-yet to
     * not-connected.
     */
    private ConnectionStatus connectionStatus;
    /**
     * Index of the OpenVPN profile connection in use; reset on VPN_GENERATE_CONFIG and increased
     * after each RECONNECTING.
     */
    private int reconnectCount;

    /**
     * Stored by startP2PTimer so stopP2PTimer can cancel the same periodic work.
     */
    private UUID p2pWorkId;

    /**
     * Saves the port and protocol of the failed connection, joins the OpenVPN log buffer into
     * timestamped lines, and reports an error code found by the first matching phrase: TLS
     * handshake 3, then poll timeout 2, then TUN 1, else 100. A log with both a poll timeout and a
     * TUN error reports 2. An out-of-range index reports nothing, and a non-numeric mServerPort
     * makes parseInt throw.
     */
    private void recordConnectionFailure(int connectionIndex) {
        Connection[] connections = VpnConnectionManager.getInstance().getProfile().mConnections;
        if (connections != null && connections.length > 0 && connectionIndex < connections.length) {
            Connection connection = connections[connectionIndex];
            VpnConfigManager.getInstance().saveFinalPort(Integer.parseInt(connection.mServerPort));
            VpnConfigManager.getInstance().saveFinalProtocol(connection.mUseUdp ? "UDP" : "TCP");
            StringBuilder sb = new StringBuilder();
            for (LogItem logItem : VpnStatus.getlogbuffer()) {
                sb.append(TimeUtils.millis2String(logItem.getLogtime(), TimeFormatter.DATE_FORMAT)).append(" ")
                        .append(logItem.getString(this)).append("\n");
            }
            sb.append("\n\n");
            String logs = sb.toString();
            int errorCode = 100;
            if (!TextUtils.isEmpty(logs)) {
                if (logs.contains("TLS handshake failed")) {
                    errorCode = 3;
                } else if (logs.contains("Server poll timeout, restarting")) {
                    errorCode = 2;
                } else if (logs.contains("Cannot open TUN")) {
                    errorCode = 1;
                }
            }
            AnalyticsReporter.reportConnectFailed(errorCode);
        }
    }

    /**
     * On API 26 and later startForegroundService requires the service to call startForeground soon
     * after, which onStartCommand does on every start.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(Utils.getApp(), AllStateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    // 通过 handler 执行任务
    void postTask(Callable<Boolean> task) {
        // The callback runs later on the main thread wrapped in StateNotifyTask, so engine
        // callbacks arriving on other threads are serialized there.
        handler.post(new StateNotifyTask(this, task));
    }

    final void unregisterListeners() {
        TrafficMonitor.getInstance().removeListener(this);
        NotificationHelper.showNetOffNotification(this);
    }

    /**
     * DISABLED shows the network-off notification; any state without a text (SELECTING,
     * AUTH_ERROR) falls through with text null and changes nothing.
     */
    void showStateNotification(ConnectState state) {
        String text = null;
        switch (state) {
            case LOADING:
                text = getString(R.string.vpn_state_loading);
                break;
            case TESTING:
                text = getString(R.string.vpn_state_testing);
                break;
            case DISABLED:
                text = getString(R.string.vpn_state_default);
                break;
            case CONNECTED:
                text = getString(R.string.vpn_state_connected);
                break;
            case CONNECTING:
                text = getString(R.string.vpn_state_connecting);
                break;
            case DISCONNECTING:
                text = getString(R.string.vpn_state_disconnecting);
                break;
        }
        if (state == ConnectState.DISABLED) {
            NotificationHelper.showNetOffNotification(this);
        } else if (!TextUtils.isEmpty(text)) {
            NotificationHelper.showServiceNotification(this, text);
        }
    }

    private void registerUserPresentReceiver() {
        IntentFilter filter = new IntentFilter();
        // Maximum priority lets this dynamic receiver come first among ordered receivers for the
        // same broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new AudienceReceiver();
        registerReceiver(userPresentReceiver, filter);
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Only indices 0 and 1 are passed to useConnection, but the saved port and protocol follow
     * reconnectCount whenever it indexes the list. With reconnectCount 2 and three connections,
     * useConnection is skipped while connection 2's port and protocol are saved.
     */
    private void selectConnection() {
        if (reconnectCount < 2) {
            VpnConnectionManager.useConnection(reconnectCount);
        }
        Connection[] connections = VpnConnectionManager.getInstance().getProfile().mConnections;
        if (connections != null && connections.length > 0 && reconnectCount < connections.length) {
            Connection connection = connections[reconnectCount];
            VpnConfigManager.getInstance().saveFinalPort(Integer.parseInt(connection.mServerPort));
            VpnConfigManager.getInstance().saveFinalProtocol(connection.mUseUdp ? "UDP" : "TCP");
        }
    }

    // 启动P2P检测定时器
    final void startP2PTimer() {
        try {
            AppLogger.debug("启动检测P2P定时器...");
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work. Any
            // exception is printed and the timer is simply not started.
            WorkRequest p2pWork = new PeriodicWorkRequest.Builder(P2PWorker.class, 15, TimeUnit.MINUTES)
                    .build();
            p2pWorkId = p2pWork.getId();
            WorkManager.getInstance().enqueue(p2pWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void registerTrafficListener() {
        TrafficMonitor.getInstance().addListener(this);
    }

    // 取消P2P检测定时器
    final void stopP2PTimer() {
        try {
            AppLogger.debug("取消检测P2P定时器...");
            // Any exception from cancelling is printed and ignored.
            WorkManager.getInstance().cancelWorkById(p2pWorkId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a test as running, stamps its start time, then starts a test thread, kept in
     * testingThread, and a timeout thread, both holding this service.
     */
    final void startTesting() {
        testingConnection.set(true);
        AppLogger.debug("testingConnection = " + testingConnection);
        testingStartTime = SystemClock.elapsedRealtime();
        testingThread = new ConnectionTestThread(this);
        testingThread.start();
        new ConnectTimeoutThread(this).start();
    }

    Thread testingThread;

    private void unregisterUserPresentReceiver() {
        // The guard skips unregistering when onCreate never registered the receiver.
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Target of every engine callback and of setState; getState reads state, not this field.
     */
    ConnectState connectState;

    public ConnectState getState() {
        return state;
    }

    public void setState(ConnectState state) {
        this.connectState = state;
        // The new value is written before posting, so the StateSyncCallable sees it when it runs
        // on the main thread.
        postTask(new StateSyncCallable(this));
    }

    public void addListener(ServiceStateListener listener) {
        // indexOf compares with equals, so a listener equal to one already held is not added
        // twice.
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    /**
     * name must be a format with two placeholders: the first receives the country of the last
     * known IP, the second the current server's country. Nothing is reported unless both values
     * are known.
     */
    public void reportEvent(String name) {
        IPBean ipData = VpnConfigManager.getInstance().getLastIpBean();
        ServerBean serverBean = VpnConfigManager.getInstance().getCurrentServer();
        if (ipData != null && serverBean != null) {
            ReportUtils.reportFormatted(ipData.getCountry(), serverBean.getCountry(), name);
        }
    }

    public void removeListener(ServiceStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The Shadowsocks connection callbacks below are empty: no death handling, and null connection
     * and callback; the real callback object is registered in onServiceConnected.
     */
    @Override
    public void binderDied() {

    }

    @Override
    public ShadowsocksConnection getConnection() {
        return null;
    }

    @Override
    public boolean getListenForDeath() {
        return false;
    }

    @Override
    public IShadowsocksServiceCallback getServiceCallback() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // 9202 is the code given to TrafficMonitor.setHandler in onCreate; receiving it
            // restarts the monitor. Returning false marks the message as not fully handled.
            if (msg.what == 9202) {
                TrafficMonitor.getInstance().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Binds the strongSwan state service, creating it if needed, connects to Shadowsocks,
        // listens for OpenVPN states, registers both receivers, and only then starts the traffic
        // monitor after its handler is set.
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), vpnServiceConnection, Context.BIND_AUTO_CREATE);
        shadowsocksConnection = new ShadowsocksConnection(this);
        shadowsocksConnection.connect();
        VpnStatus.addStateListener(this);
        registerConnectivityReceiver();
        registerUserPresentReceiver();
        TrafficMonitor.getInstance().setHandler(serviceHandler, 9202);
        TrafficMonitor.getInstance().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration follows the onCreate registrations, ending with removal of the foreground
        // notification.
        VpnStatus.removeStateListener(this);
        // vpnStateService is only set once the binding connects; the binding made in onCreate is
        // released either way.
        if (vpnStateService != null) {
            vpnStateService.unregisterListener(this);
        }
        unbindService(vpnServiceConnection);
        if (shadowsocksConnection != null) {
            shadowsocksConnection.disconnect();
        }
        unregisterConnectivityReceiver();
        unregisterUserPresentReceiver();
        stopForeground(true);
    }

    @Override
    public void onServiceConnected(IShadowsocksService service) {
        AppLogger.debug("onServiceConnected");
        try {
            // A RemoteException means the Shadowsocks service process went away; it is printed and
            // no callback is registered.
            service.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected() {
        AppLogger.debug("onServiceDisconnected");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, so notification 199 is reset to the network-off notification each
        // time; START_STICKY asks the system to recreate the service after it is killed.
        startForeground(199, NotificationHelper.buildNetOffNotification(this));
        return START_STICKY;
    }

    @Override
    public void onTrafficUpdate(String txSpeed, String txTotal, String rxSpeed, String rxTotal) {
        try {
            // Updates run only while state is CONNECTED; the resource string takes receive figures
            // before send figures, and a null current server throws into the catch.
            if (state == ConnectState.CONNECTED) {
                String text = getString(R.string.network_speed_and_data, rxSpeed, rxTotal, txSpeed, txTotal);
                NotificationHelper.showNotification(this, VpnConfigManager.getInstance().getCurrentServer().getCountry(), text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    // IKE连接回调
    @Override
    public void stateChanged() {
        // Nothing happens until the strongSwan service is bound and stored in vpnStateService.
        if (vpnStateService != null) {
            State state = vpnStateService.getState();
            ErrorState errorState = vpnStateService.getErrorState();
            AppLogger.debug("IKE连接回调 state = " + state + " errorState = " + errorState);
            // A CONNECTING state carrying an error counts as a failed attempt: UNREACHABLE reports
            // code 2, every other error reports 100, AUTH_FAILED becomes AUTH_ERROR and the rest
            // become DISABLED.
            if (state == State.CONNECTING && errorState != ErrorState.NO_ERROR) {
                AppLogger.debug("上报IKE连接失败事件");
                reportEvent("android_%1$s_connect_ike_%2$s_failed");
                int failedCode;
                if (errorState == ErrorState.GENERIC_ERROR ||
                        errorState == ErrorState.PEER_AUTH_FAILED) {
                    failedCode = 100; // 未知原因
                } else if (errorState == ErrorState.AUTH_FAILED) {
                    failedCode = 100;
                } else if (errorState == ErrorState.LOOKUP_FAILED) {
                    // 域名解析失败
                    failedCode = 100;
                } else if (errorState == ErrorState.UNREACHABLE) {
                    // 请求超时
                    failedCode = 2;
                } else {
                    failedCode = 100;
                }
                AnalyticsReporter.reportConnectFailed(failedCode);
                if (errorState == ErrorState.AUTH_FAILED) {
                    connectState = ConnectState.AUTH_ERROR;
                } else {
                    connectState = ConnectState.DISABLED;
                }
            } else {
                // States not listed here leave connectState unchanged, yet the sync task below is
                // still posted.
                switch (state) {
                    case CONNECTING:
                        connectState = ConnectState.CONNECTING;
                        break;
                    case CONNECTED:
                        connectState = ConnectState.CONNECTED;
                        VpnConfigManager.getInstance().saveConnectSuccessMode("IKEv2");
                        reportEvent("android_%1$s_connect_ike_%2$s_success");
                        break;
                    case DISABLED:
                        connectState = ConnectState.DISABLED;
                        break;
                }
            }
            postTask(new IkeStateSyncCallable(this));
        }
    }

    // OpenVPN连接回调
    @Override
    public void updateState(String svpnState, String logmessage, int resId, ConnectionStatus level) {
        AppLogger.debug("OpenVPN state = " + svpnState + " logmessage = " + logmessage + " level = " + level);
        // Compared against the previous level before it is overwritten, so only a direct drop from
        // waiting on the server to not-connected counts as a failed OpenVPN attempt.
        if (level == ConnectionStatus.LEVEL_NOTCONNECTED && connectionStatus == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
            reportEvent("android_%1$s_connect_open_%2$s_failed");
        }
        connectionStatus = level;
        if (TextUtils.equals(svpnState, "VPN_GENERATE_CONFIG")) {
            reconnectCount = 0;
        } else if (TextUtils.equals(svpnState, "RECONNECTING")) {
            recordConnectionFailure(reconnectCount);
            reconnectCount++;
        }
        // A TUN failure resets the shared VPN flags, asks AllConnectService to stop and returns
        // early, so no OpenVPN sync task is posted for this update.
        if (!TextUtils.isEmpty(logmessage) && logmessage.contains("Cannot open TUN")) {
            EventBus.getDefault().post(new CannotOpenTunEvent());
            VpnConfigManager.getInstance().setConnectingVpn(false);
            VpnConfigManager.getInstance().setConnectState(ConnectState.DISABLED);
            VpnConfigManager.getInstance().setStarted(false);
            AllConnectService.requestStop(this);
            return;
        }
        // Levels not listed leave connectState as it was before this update.
        switch (level) {
            case LEVEL_CONNECTED:
                connectState = ConnectState.CONNECTED;
                selectConnection();
                VpnConfigManager.getInstance().saveConnectSuccessMode("OPEN");
                reportEvent("android_%1$s_connect_open_%2$s_success");
                break;
            case LEVEL_START:
            case LEVEL_WAITING_FOR_USER_INPUT:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_CONNECTING_SERVER_REPLIED:
                connectState = ConnectState.CONNECTING;
                break;
            case LEVEL_NOTCONNECTED:
                connectState = ConnectState.DISABLED;
                break;
        }
        postTask(new OpenVpnStateSyncCallable(this));
    }

    /**
     * While the VPN is off, a network change is forwarded to the user-present receiver and queues
     * P2P config and IP info work once connected. The network-changed notice appears only when a
     * type was seen earlier, the type differs and the network is up; while CONNECTED the method
     * returns first, so networkType keeps its old value.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the VPN is off, a network change is passed on to the user-present receiver, and
            // P2P config and IP info work is scheduled once the network is connected.
            if (userPresentReceiver != null && !VpnConfigManager.getInstance().isConnected()) {
                AppLogger.info("网络发生变化...");
                userPresentReceiver.onReceive(context, intent);
                if (NetworkUtils.isConnected()) {
                    P2PUpdateConfigWorker.enqueue();
                    WorkManager.getInstance().enqueue(OneTimeWorkRequest.from(IPInfoUpdateWorker.class));
                }
            }
            if (state == ConnectState.CONNECTED) {
                return;
            }
            if (networkType != null && networkType != NetworkUtils.getNetworkType() && NetworkUtils.isConnected()) {
                NotificationHelper.showNetChangedNotification(context);
            }
            networkType = NetworkUtils.getNetworkType();
        }
    }

}
