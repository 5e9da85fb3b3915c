/*
 * Hands the bound AllStateService to AllConnectService: on connect the binder is unwrapped into
 * its instance and AllConnectService subscribes to it as a listener, and on disconnect the
 * reference is dropped.
 */
package com.valtavo.allconnect.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AllConnectServiceConnection implements ServiceConnection {

    final AllConnectService service;

    AllConnectServiceConnection(AllConnectService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        service.stateService = ((AllStateService.LocalBinder) ibinder).getService();
        service.stateService.addListener(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.stateService = null;
    }
}
