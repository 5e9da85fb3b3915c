/*
 * Stand-in for strongSwan's VPN service (org.strongswan.android.logic), which is not served and
 * cannot run here (native charon daemon and a TUN device). Started with the extras gateway,
 * username, obfs and name it reports through VpnStateService what the engine reports: CONNECTING,
 * then CONNECTED with NO_ERROR; a gateway that is missing cannot be resolved, so the attempt stays
 * CONNECTING with LOOKUP_FAILED. Started with no extras it closes the connection: DISABLED.
 * Its log lines are appended to files/charon.log as "MMM dd HH:mm:ss 00[IKE] message" (an
 * 18-character prefix, then the message), which the IKE log screen follows.
 */
package org.strongswan.android.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CharonVpnService extends VpnService {

    /** Time between two reported steps, as a real handshake takes a moment. */
    static final long STEP_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnStateService stateService;
    /** The request that came in before the state service was bound: extras, or null to close. */
    private Bundle pendingRequest;
    private boolean hasPendingRequest;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            if (hasPendingRequest) {
                hasPendingRequest = false;
                handleRequest(pendingRequest);
                pendingRequest = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (stateService != null) {
            handleRequest(extras);
        } else {
            pendingRequest = extras;
            hasPendingRequest = true;
        }
        return START_NOT_STICKY;
    }

    private void handleRequest(Bundle extras) {
        handler.removeCallbacksAndMessages(null);
        if (extras == null) {
            if (stateService.getState() != VpnStateService.State.DISABLED) {
                log("closing IKE_SA");
            }
            stateService.setState(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
            return;
        }
        final String gateway = extras.getString("gateway");
        final String name = extras.getString("name");
        log("initiating IKE_SA " + name + " to " + gateway + " as " + extras.getString("username"));
        stateService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        if (TextUtils.isEmpty(gateway)) {
            handler.postDelayed(() -> {
                log("unable to resolve gateway address, initiate failed");
                stateService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.LOOKUP_FAILED);
            }, STEP_MS);
            return;
        }
        handler.postDelayed(() -> log("sending IKE_SA_INIT request to " + gateway + "[500]"), STEP_MS);
        handler.postDelayed(() -> log("authenticating " + name + " with EAP"), 2 * STEP_MS);
        handler.postDelayed(() -> {
            log("IKE_SA " + name + " established with " + gateway + "[4500]");
            log("CHILD_SA " + name + " established");
            stateService.setState(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
        }, 3 * STEP_MS);
    }

    private void log(String message) {
        String prefix = String.format("%s 00", new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(new Date()));
        try (Writer writer = new FileWriter(new File(getFilesDir(), "charon.log"), true)) {
            writer.write(prefix + "[IKE] " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
