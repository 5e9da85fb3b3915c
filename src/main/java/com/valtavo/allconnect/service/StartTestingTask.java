/*
 * Deferred call that starts the connection test on the listener's service once the delay it was
 * posted with has elapsed.
 */
package com.valtavo.allconnect.service;

class StartTestingTask implements Runnable {

    final ShadowsocksStateListener listener;

    StartTestingTask(ShadowsocksStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.service.startTesting();
    }
}
