/*
 * Copies connectState into state and returns true only on a real change; StateNotifyTask uses that
 * result to decide whether to broadcast anything.
 */
package com.valtavo.allconnect.service;

import java.util.concurrent.Callable;

class StateSyncCallable implements Callable<Boolean> {

    final AllStateService service;

    StateSyncCallable(AllStateService service) {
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
