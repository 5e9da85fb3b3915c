/*
 * Stand-in for the OpenVPN engine's profile (de.blinkt.openvpn), which is not served and cannot run
 * here (native code and a TUN device). A profile is a name, a password and the list of server
 * connections the engine tries in order.
 */
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

public class VpnProfile {

    public String mName;
    public String mPassword;
    /**
     * Starts with no connection here, whereas the engine's own VpnProfile constructor adds one
     * default Connection.
     */
    public Connection[] mConnections = new Connection[0];

    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
