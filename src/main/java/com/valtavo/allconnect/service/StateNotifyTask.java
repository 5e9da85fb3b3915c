/*
 * Runs a state-sync callable and, when it reports a change, spreads the new state in a fixed
 * order. AllConnectService listeners are called first, then the CONNECTED or DISABLED side effects
 * run, VpnConfigManager is updated and the remaining listeners are called. The notification and an
 * EventBus ConnectionEvent follow. Any exception stops the remaining steps and is only printed.
 */
package com.valtavo.allconnect.service;

import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.event.ConnectionEvent;
import com.valtavo.allconnect.traffic.TrafficMonitor;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

class StateNotifyTask implements Runnable {

    final AllStateService service;
    final Callable<Boolean> task;

    StateNotifyTask(AllStateService service, Callable<Boolean> task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            boolean stateChanged = task.call();
            if (stateChanged) {
                // AllConnectService is notified before the other listeners
                for (AllStateService.ServiceStateListener listener : service.listeners) {
                    if (listener instanceof AllConnectService) {
                        listener.stateChanged();
                    }
                }
                // Only CONNECTED and DISABLED have side effects, so states such as CONNECTING or
                // TESTING go straight to publishing; CONNECTED starts the P2P timer and traffic
                // listener and resets the start time and bytes, while DISABLED undoes this and
                // records the end time and a traffic baseline.
                if (service.state == AllStateService.ConnectState.CONNECTED) {
                    service.startP2PTimer();
                    service.registerTrafficListener();
                    VpnConfigManager.getInstance().setStartTime(System.currentTimeMillis());
                    TrafficMonitor.getInstance().resetStartBytes();
                }
                if (service.state == AllStateService.ConnectState.DISABLED) {
                    service.unregisterListeners();
                    service.stopP2PTimer();
                    VpnConfigManager.getInstance().setEndTime(System.currentTimeMillis());
                    TrafficMonitor.getInstance().markBaseline();
                }
                // Set before the other listeners run, so they can read the new state here; the
                // AllConnectService listeners were called while this still held the previous
                // state.
                VpnConfigManager.getInstance().setConnectState(service.state);
                for (AllStateService.ServiceStateListener listener : service.listeners) {
                    if (!(listener instanceof AllConnectService)) {
                        listener.stateChanged();
                    }
                }
                service.showStateNotification(service.state);
                EventBus.getDefault().post(new ConnectionEvent(service.state));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
