/*
 * Publishes the pending connectState as the service's state and returns false when they already
 * match, so StateNotifyTask does nothing for an unchanged state.
 */
package com.valtavo.allconnect.service;

import java.util.concurrent.Callable;

class OpenVpnStateSyncCallable implements Callable<Boolean> {

    final AllStateService service;

    OpenVpnStateSyncCallable(AllStateService service) {
        this.service = service;
    }

    @Override
    public Boolean call() {
        if (service.state != service.connectState) {
            service.state = service.connectState;
            return true;
        }
        return false;
    }
}
