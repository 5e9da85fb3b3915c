/*
 * Tracks the bound strongSwan VpnStateService for the state service: the reference is set and
 * cleared under the service's lock, and on connect the service registers itself to receive its
 * state changes.
 */
package com.valtavo.allconnect.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.strongswan.android.logic.VpnStateService;

class VpnServiceConnection implements ServiceConnection {

    final AllStateService service;

    VpnServiceConnection(AllStateService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder ibinder) {
        synchronized (service.lock) {
            service.vpnStateService = ((VpnStateService.LocalBinder) ibinder).getService();
        }
        service.vpnStateService.registerListener(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the reference is cleared on disconnect; the listener registration is left as it is.
        synchronized (service.lock) {
            service.vpnStateService = null;
        }
    }
}
