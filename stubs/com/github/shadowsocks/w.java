/*
 * Stand-in for Shadowsocks' service connection (not served), under the shrunk names the app's code
 * uses: w binds to the engine service (bg.SSVpnService) with b() and hands the service to its
 * callback w.b_2 through onServiceConnected; c() unbinds.
 */
package com.github.shadowsocks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.Utils;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.bg.SSVpnService;

public class w implements ServiceConnection {

    public interface b_2 {
        void binderDied();

        w getConnection();

        boolean getListenForDeath();

        IShadowsocksServiceCallback getServiceCallback();

        void onServiceConnected(a.a_2 service);

        void onServiceDisconnected();
    }

    private final b_2 callback;
    private final Context context;
    private boolean bound;

    public w(b_2 callback) {
        this.callback = callback;
        this.context = callback instanceof Context ? (Context) callback : Utils.getApp();
    }

    /** Binds to the engine service. */
    public void b() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(context, SSVpnService.class);
        intent.setAction(SSVpnService.ACTION_SERVICE);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds from the engine service. */
    public void c() {
        if (bound) {
            bound = false;
            context.unbindService(this);
            callback.onServiceDisconnected();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof a.a_2) {
            callback.onServiceConnected((a.a_2) binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback.onServiceDisconnected();
    }
}
