/*
 * Stand-in for Shadowsocks' service interface (not served): the service a client gets on binding;
 * registerCallback(callback) registers a state callback.
 */
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksService {

    void registerCallback(IShadowsocksServiceCallback callback) throws RemoteException;
}
