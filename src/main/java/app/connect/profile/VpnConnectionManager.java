package app.connect.profile;

import android.os.Bundle;

import com.valtavo.allconnect.VpnConfigManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.Connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the OpenVPN profile for a server: one connection per configured port, UDP ports first,
 * for connect type 0 (OPEN, UDP and TCP), 1 (UDP) or 2 (TCP). The connection last marked with
 * useConnection is put first in the next profile, so the engine tries it first.
 */
public class VpnConnectionManager {

    public static final int TYPE_OPEN = 0;
    public static final int TYPE_UDP = 1;
    public static final int TYPE_TCP = 2;

    private static volatile VpnConnectionManager instance;

    private VpnProfile profile;
    private String preferredPort;
    private boolean preferredUdp;

    private VpnConnectionManager() {
    }

    public static VpnConnectionManager getInstance() {
        if (instance == null) {
            synchronized (VpnConnectionManager.class) {
                if (instance == null) {
                    instance = new VpnConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, and keeps the previous profile, for a connect type with no ports.
     */
    public synchronized VpnProfile createProfile(Bundle bundle, int connectType) {
        String host = bundle.getString("bundle_host");
        List<Connection> connections = new ArrayList<>();
        if (connectType == TYPE_OPEN || connectType == TYPE_UDP) {
            for (Integer port : VpnConfigManager.getInstance().getUdpPorts()) {
                addConnection(connections, host, port, true);
            }
        }
        if (connectType == TYPE_OPEN || connectType == TYPE_TCP) {
            for (Integer port : VpnConfigManager.getInstance().getTcpPorts()) {
                addConnection(connections, host, port, false);
            }
        }
        if (connections.isEmpty()) {
            return null;
        }
        VpnProfile newProfile = new VpnProfile("VPN - " + bundle.getString("bundle_country_name"));
        newProfile.mPassword = bundle.getString("bundle_pwd");
        newProfile.mConnections = connections.toArray(new Connection[0]);
        profile = newProfile;
        return newProfile;
    }

    public synchronized VpnProfile getProfile() {
        return profile;
    }

    /**
     * Marks the connection at this index of the current profile as the one to try first next time.
     */
    public static void useConnection(int index) {
        VpnConnectionManager manager = getInstance();
        synchronized (manager) {
            if (manager.profile == null || index < 0 || index >= manager.profile.mConnections.length) {
                return;
            }
            Connection connection = manager.profile.mConnections[index];
            manager.preferredPort = connection.mServerPort;
            manager.preferredUdp = connection.mUseUdp;
        }
    }

    private void addConnection(List<Connection> connections, String host, Integer port, boolean udp) {
        Connection connection = new Connection();
        connection.mServerName = host;
        connection.mServerPort = String.valueOf(port);
        connection.mUseUdp = udp;
        if (udp == preferredUdp && connection.mServerPort.equals(preferredPort)) {
            connections.add(0, connection);
        } else {
            connections.add(connection);
        }
    }
}
