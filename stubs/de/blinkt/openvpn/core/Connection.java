/*
 * Stand-in for the OpenVPN engine's connection entry (de.blinkt.openvpn.core), which is not served:
 * one server address with its port (a decimal string) and transport.
 */
package de.blinkt.openvpn.core;

public class Connection {

    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;
}
