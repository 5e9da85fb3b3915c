/*
 * Stand-in for the OpenVPN engine's service (de.blinkt.openvpn.core), which is not served and
 * cannot run here (native code and a TUN device). It reports to VpnStatus, on the main thread,
 * what the engine reports: VPN_GENERATE_CONFIG (LEVEL_START), then for the profile's connections
 * in order RESOLVE and WAIT/TCP_CONNECT (no server reply yet), AUTH and GET_CONFIG (server
 * replied), CONNECTED (LEVEL_CONNECTED). A connection without a host fails to resolve and the
 * next one is tried after RECONNECTING; when none is left the process ends (NOPROCESS,
 * LEVEL_NOTCONNECTED). The action DISCONNECT_VPN ends a running process the same way. Each step
 * is written to the log buffer the log screen shows.
 */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {

    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";

    /** Time between two reported steps, as a real handshake takes a moment. */
    static final long STEP_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnProfile profile;
    private int connectionIndex;
    private int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String action = intent != null ? intent.getAction() : null;
        if (DISCONNECT_VPN.equals(action)) {
            if (profile != null) {
                VpnStatus.logInfo("SIGTERM received, process exiting");
                endProcess();
            }
        } else if (START_SERVICE.equals(action)) {
            VpnProfile next = VPNLaunchHelper.takeStartingProfile(intent.getStringExtra(EXTRA_PROFILE_UUID));
            if (next != null) {
                startProcess(next);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startProcess(VpnProfile next) {
        // A new start replaces the running process without reporting its end.
        handler.removeCallbacksAndMessages(null);
        profile = next;
        connectionIndex = 0;
        VpnStatus.logInfo("Building configuration for " + next.mName);
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
        if (next.mConnections == null || next.mConnections.length == 0) {
            VpnStatus.logError("No server connection in profile " + next.mName);
            endProcess();
            return;
        }
        handler.postDelayed(this::connectCurrent, STEP_MS);
    }

    private void connectCurrent() {
        final Connection connection = profile.mConnections[connectionIndex];
        final String remote = (connection.mServerName == null ? "" : connection.mServerName) + ":" + connection.mServerPort + (connection.mUseUdp ? " (UDP)" : " (TCP)");
        VpnStatus.updateStateString("RESOLVE", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        if (TextUtils.isEmpty(connection.mServerName)) {
            VpnStatus.logError("RESOLVE: Cannot resolve host address: " + remote + ": no host given");
            if (connectionIndex + 1 < profile.mConnections.length) {
                connectionIndex++;
                VpnStatus.updateStateString("RECONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                handler.postDelayed(this::connectCurrent, STEP_MS);
            } else {
                VpnStatus.logError("Exiting due to fatal error");
                endProcess();
            }
            return;
        }
        VpnStatus.logInfo("Connecting to " + remote);
        VpnStatus.updateStateString(connection.mUseUdp ? "WAIT" : "TCP_CONNECT", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        handler.postDelayed(() -> {
            VpnStatus.logInfo("Server " + remote + " replied, authenticating");
            VpnStatus.updateStateString("AUTH", "", 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        }, STEP_MS);
        handler.postDelayed(() -> {
            VpnStatus.logInfo("Pulling the tunnel configuration");
            VpnStatus.updateStateString("GET_CONFIG", "", 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        }, 2 * STEP_MS);
        handler.postDelayed(() -> {
            VpnStatus.logInfo("Initialization Sequence Completed");
            VpnStatus.updateStateString("CONNECTED", "SUCCESS", 0, ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.setConnectedVPN(profile.getUUIDString());
        }, 3 * STEP_MS);
    }

    private void endProcess() {
        handler.removeCallbacksAndMessages(null);
        profile = null;
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // Stops only if no newer start has come in meanwhile.
        stopSelf(lastStartId);
    }
}
