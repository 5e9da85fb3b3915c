package com.valtavo.allconnect.service;

/**
 * Posted 1.5 s after Shadowsocks reports testing, to start the connection test.
 */
class ConnectRetryTask implements Runnable {

    final ShadowsocksStateListener listener;

    ConnectRetryTask(ShadowsocksStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.service.startTesting();
    }
}
