package com.valtavo.allconnect.service;

import android.os.Handler;
import android.os.Message;

import app.util.logging.AppLogger;

import com.valtavo.allconnect.VpnConfigManager;

// Polls the config load and ping progress every 500 ms until they finish or time out
class LoadTimeoutHandler extends Handler {
    final LoadDataService loadService;

    LoadTimeoutHandler(LoadDataService loadDataService) {
        loadService = loadDataService;
    }

    @Override
    public void handleMessage(Message message) {
        int what;
        long elapsed;
        // What 0 sends a ping result, 1 polls config load, 2 polls ping; any other value is
        // ignored and stops polling.
        switch (message.what) {
            case 0:
                loadService.onPingResult();
                return; // Return here to avoid reusing handler below
            case 1:
                what = 1;
                elapsed = System.currentTimeMillis() - loadService.loadStartTime;
                // Polling stops as soon as configLoaded is set, or after the 10 s timeout fires
                // once; only while not loaded and within 10 s is the check re-queued.
                if (!loadService.configLoaded) {
                    if (elapsed > 10000) {
                        loadService.onLoadTimeout();
                        return; // Return here to avoid scheduling another check
                    }
                } else {
                    return;
                }
                break;
            case 2:
                what = 2;
                elapsed = System.currentTimeMillis() - loadService.pingStartTime;
                // Ping is only polled while the pinging flag is set; clearing it ends the loop
                // without calling finishPing.
                if (VpnConfigManager.getInstance().isPinging()) {
                    if (elapsed > 10000) {
                        AppLogger.info("ping超时，从当前已ping服务器列表选择最快服务器...");
                        loadService.finishPing();
                        return; // Return here to avoid scheduling another check
                    }
                } else {
                    return; // Return if no longer pinging
                }
                break;
            default:
                return;
        }
        // Re-posts the same what value, so each poll keeps itself alive every 500 ms.
        loadService.handler.sendEmptyMessageDelayed(what, 500);
    }
}
