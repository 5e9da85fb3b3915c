/*
 * Stand-in for Shadowsocks' service interface (not served), under the shrunk names the app's code
 * uses: a.a_2 is the service a client gets on binding, d(callback) registers a state callback.
 */
package com.github.shadowsocks;

import android.os.RemoteException;

import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

public final class a {

    private a() {
    }

    public interface a_2 {
        void d(IShadowsocksServiceCallback callback) throws RemoteException;
    }
}
