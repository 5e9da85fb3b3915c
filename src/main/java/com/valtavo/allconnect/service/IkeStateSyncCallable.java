/*
 * Copies the service's pending connectState into its published state and returns true only if they
 * differed, so repeating the same state yields false.
 */
package com.valtavo.allconnect.service;

import java.util.concurrent.Callable;

class IkeStateSyncCallable implements Callable<Boolean> {

    final AllStateService service;

    IkeStateSyncCallable(AllStateService service) {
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
