/*
 * Stand-in for Shadowsocks' VPN service (com.github.shadowsocks.bg), which is not served and cannot
 * run here (native proxy and a TUN device). Bound with ACTION_SERVICE it hands out the service
 * interface (IShadowsocksService) whose registerCallback registers a state callback. Started with
 * the extras KEY_SERVER, KEY_SERVER_PORT, KEY_PASSWORD, KEY_METHOD and KEY_NAME it reports, on the
 * main thread, 1 (connecting) and then 2 (connected); started without a server it reports 4
 * (stopped) with an error message. While running, the broadcast com.github.shadowsocks.CLOSE stops
 * it: 4 (stopped).
 */
package com.github.shadowsocks.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class SSVpnService extends VpnService {

    public static final String ACTION_SERVICE = "com.github.shadowsocks.SERVICE";
    public static final String ACTION_CLOSE = "com.github.shadowsocks.CLOSE";

    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    static final int STATE_STOPPED = 4;

    /** Time from connecting to connected, as a real start takes a moment. */
    static final long STEP_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<IShadowsocksServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    private final IBinder binder = new ServiceBinder();
    private String profileName;
    private boolean running;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRunner(null);
        }
    };

    private class ServiceBinder extends Binder implements IShadowsocksService {
        @Override
        public void registerCallback(IShadowsocksServiceCallback callback) throws RemoteException {
            callbacks.addIfAbsent(callback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && ACTION_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The callbacks live as long as the clients' binding.
        callbacks.clear();
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        handler.removeCallbacksAndMessages(null);
        profileName = intent.getStringExtra("KEY_NAME");
        String server = intent.getStringExtra("KEY_SERVER");
        if (!running) {
            running = true;
            registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
        }
        report(STATE_CONNECTING, null);
        if (TextUtils.isEmpty(server)) {
            handler.postDelayed(() -> stopRunner("no server address"), STEP_MS);
        } else {
            handler.postDelayed(() -> report(STATE_CONNECTED, null), STEP_MS);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (running) {
            running = false;
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    private void stopRunner(String msg) {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(closeReceiver);
        report(STATE_STOPPED, msg);
        stopSelf();
    }

    private void report(int state, String msg) {
        for (IShadowsocksServiceCallback callback : callbacks) {
            try {
                callback.stateChanged(state, profileName, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
