/*
 * Performs the same state copy as the other sync callables but reaches the service through the
 * Shadowsocks listener that created it; a true result means the state changed.
 */
package com.valtavo.allconnect.service;

import java.util.concurrent.Callable;

class ShadowsocksStateSyncCallable implements Callable<Boolean> {

    final ShadowsocksStateListener listener;

    ShadowsocksStateSyncCallable(ShadowsocksStateListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean call() {
        if (listener.service.state != listener.service.connectState) {
            listener.service.state = listener.service.connectState;
            return true;
        }
        return false;
    }
}
