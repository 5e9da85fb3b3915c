/*
 * Translates Shadowsocks service state codes into the service's ConnectState, then posts a sync
 * task so that a change gets published. Traffic callbacks are ignored.
 */
package com.valtavo.allconnect.service;

import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.base.ReportUtils;
import app.util.logging.AppLogger;

class ShadowsocksStateListener extends IShadowsocksServiceCallback.Stub {

    final AllStateService service;

    ShadowsocksStateListener(AllStateService service) {
        this.service = service;
    }

    @Override
    public void trafficPersisted(int profileId) {

    }

    @Override
    public void trafficUpdated(int profileId, long txRate, long rxRate, long txTotal, long rxTotal) {

    }

    @Override
    public void stateChanged(int state, String profileName, String msg) {
        AppLogger.info("ss connect state = " + state);
        // Codes 0 and 4 both map to DISABLED; any unlisted code, such as 3, leaves connectState as
        // it was, and the posted sync then returns false unless state still lags behind it.
        switch (state) {
            case 1:
                service.connectState = AllStateService.ConnectState.CONNECTING;
                break;
            case 2:
                service.connectState = AllStateService.ConnectState.TESTING;
                // TESTING defers the connection test by 1,500 ms on the service handler instead of
                // starting it inside this callback.
                service.serviceHandler.postDelayed(new StartTestingTask(this), 1500);
                break;
            case 4:
                service.connectState = AllStateService.ConnectState.DISABLED;
                break;
            case 0:
                service.connectState = AllStateService.ConnectState.DISABLED;
                break;
            case 5:
                service.connectState = AllStateService.ConnectState.CONNECTED;
                // Records PROXY as the mode of the last successful connection.
                VpnConfigManager.getInstance().saveConnectSuccessMode("PROXY");
                ReportUtils.report("connect_ss_success");
                break;
        }
        service.postTask(new ShadowsocksStateSyncCallable(this));
    }
}
