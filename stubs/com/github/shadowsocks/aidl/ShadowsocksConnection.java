/*
 * Stand-in for Shadowsocks' service connection (not served): it binds to the engine service
 * (bg.SSVpnService) with connect() and hands the service to its ShadowsocksConnection.Callback
 * through onServiceConnected; disconnect() unbinds.
 */
package com.github.shadowsocks.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.Utils;
import com.github.shadowsocks.bg.SSVpnService;

public class ShadowsocksConnection implements ServiceConnection {

    public interface Callback {
        void binderDied();

        ShadowsocksConnection getConnection();

        boolean getListenForDeath();

        IShadowsocksServiceCallback getServiceCallback();

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();
    }

    private final Callback callback;
    private final Context context;
    private boolean bound;

    public ShadowsocksConnection(Callback callback) {
        this.callback = callback;
        this.context = callback instanceof Context ? (Context) callback : Utils.getApp();
    }

    /** Binds to the engine service. */
    public void connect() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(context, SSVpnService.class);
        intent.setAction(SSVpnService.ACTION_SERVICE);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds from the engine service. */
    public void disconnect() {
        if (bound) {
            bound = false;
            context.unbindService(this);
            callback.onServiceDisconnected();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // An AIDL connection would wrap any binder with asInterface, but this stub passes on only
        // a binder that itself implements IShadowsocksService and drops any other without a call.
        if (binder instanceof IShadowsocksService) {
            callback.onServiceConnected((IShadowsocksService) binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback.onServiceDisconnected();
    }
}
