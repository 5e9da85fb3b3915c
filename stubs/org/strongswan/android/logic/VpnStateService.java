/*
 * Stand-in for strongSwan's state service (org.strongswan.android.logic), which is not served and
 * cannot run here (native charon daemon and a TUN device). A bound service holding the IKEv2
 * connection state and error; every change is told to the registered listeners on the main
 * thread. CharonVpnService (the stand-in engine) sets them.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStateService extends Service {

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile State state = State.DISABLED;
    private volatile ErrorState errorState = ErrorState.NO_ERROR;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    /**
     * Sets state and error together; the listeners are told on the main thread, and only when
     * something changed.
     */
    public void setState(final State newState, final ErrorState newError) {
        handler.post(() -> {
            if (state == newState && errorState == newError) {
                return;
            }
            state = newState;
            errorState = newError;
            for (VpnStateListener listener : listeners) {
                listener.stateChanged();
            }
        });
    }
}
