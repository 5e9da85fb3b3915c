/*
 * Runs the HTTP connection test off the caller's thread, with a callback that reports back through
 * this thread's service.
 */
package com.valtavo.allconnect.service;

import com.valtavo.allconnect.server.ConnectionTester;

class ConnectionTestThread extends Thread {

    final AllStateService service;

    ConnectionTestThread(AllStateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        super.run();
        ConnectionTester.testConnectionViaHttp(new ConnectionTestCallbackImpl(this));
    }
}
