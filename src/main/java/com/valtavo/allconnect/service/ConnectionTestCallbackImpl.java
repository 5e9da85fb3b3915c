/*
 * Turns the HTTP connection test's outcome into a service action. Each result is logged, then the
 * shared testingConnection flag is flipped from true to false. Only the call that flips it acts,
 * so a result arriving after the timeout thread or an earlier result has claimed the flag changes
 * nothing.
 */
package com.valtavo.allconnect.service;

import android.os.RemoteException;

import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.analytics.AnalyticsReporter;
import com.valtavo.allconnect.server.ConnectionTester;
import com.valtavo.allconnect.server.LogFileHelper;
import app.util.logging.AppLogger;

class ConnectionTestCallbackImpl implements ConnectionTester.ResultCallback {

    final ConnectionTestThread thread;

    ConnectionTestCallbackImpl(ConnectionTestThread thread) {
        this.thread = thread;
    }

    @Override
    public void onAvailable(long delay, String msg) {
        AppLogger.debug("testingConnection = " + thread.service.testingConnection);
        LogFileHelper.writeLog(msg, true);
        if (thread.service.testingConnection.compareAndSet(true, false)) {
            try {
                // Success is passed on as state 5, which ShadowsocksStateListener maps to
                // CONNECTED.
                thread.service.serviceCallback.stateChanged(5, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String msg) {
        AppLogger.debug("testingConnection = " + thread.service.testingConnection);
        LogFileHelper.writeLog(msg, true);
        if (thread.service.testingConnection.compareAndSet(true, false)) {
            try {
                AllConnectService.requestStop(Utils.getApp());
                // Failure code 100 tells this path apart from the timeout path's 2.
                AnalyticsReporter.reportConnectFailed(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
