/*
 * Puts a 10-second limit on a connection test. It polls once a second until 10,000 ms have passed
 * since the service's testingStartTime. If the test has not reported by then, it claims the shared
 * testingConnection flag, stops the connection and reports a failure.
 */
package com.valtavo.allconnect.service;

import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.analytics.AnalyticsReporter;
import com.valtavo.allconnect.server.LogFileHelper;
import app.util.logging.AppLogger;

class ConnectTimeoutThread extends Thread {

    final AllStateService service;

    ConnectTimeoutThread(AllStateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        super.run();
        long elapsed;
        // testingStartTime is read again on each pass, so the wait is measured from its latest
        // value; with a start at 0, checks at 0 to 10,000 keep looping and the check at about
        // 11,000 ends it.
        while ((elapsed = SystemClock.elapsedRealtime() - service.testingStartTime)
                <= 10000L) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AppLogger.debug("elapsed = " + elapsed + " testingConnection = " + service.testingConnection);
        // Only one of this thread and the test callbacks can win this compareAndSet, so the stop
        // and the code 2 report happen only when the test has not already finished.
        if (service.testingConnection.compareAndSet(true, false)) {
            try {
                LogFileHelper.writeLog("Testing exceed 10 seconds, timeout.", true);
                AllConnectService.requestStop(Utils.getApp());
                AnalyticsReporter.reportConnectFailed(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On both paths, waits for the test thread, which ends after its own 5 s timeouts; then
        // this thread ends.
        try {
            AppLogger.debug("join...");
            service.testingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
