package com.valtavo.allconnect.event;

/**
 * Posted when OpenVPN reports that the TUN device cannot be opened; the attempt has been stopped.
 */
public class CannotOpenTunEvent {
}
