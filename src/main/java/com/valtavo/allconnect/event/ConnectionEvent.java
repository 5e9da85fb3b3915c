package com.valtavo.allconnect.event;

import com.valtavo.allconnect.service.AllStateService.ConnectState;

/**
 * Posted by AllStateService each time its connect state changes, with the new state.
 */
public class ConnectionEvent {

    private final ConnectState state;

    /**
     * The state is fixed at posting, so every subscriber sees the same value.
     */
    public ConnectionEvent(ConnectState state) {
        this.state = state;
    }

    public ConnectState getState() {
        return state;
    }
}
