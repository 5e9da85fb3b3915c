/*
 * Stand-in for Shadowsocks' service callback interface (com.github.shadowsocks.aidl), which is not
 * served: the state and traffic calls the engine makes to a registered client. State codes:
 * 1 connecting, 2 connected, 4 stopped.
 */
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksServiceCallback {

    void stateChanged(int state, String profileName, String msg) throws RemoteException;

    void trafficUpdated(int profileId, long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    void trafficPersisted(int profileId) throws RemoteException;

    /** Base class a client extends to implement the callback. */
    abstract class Stub implements IShadowsocksServiceCallback {
    }
}
