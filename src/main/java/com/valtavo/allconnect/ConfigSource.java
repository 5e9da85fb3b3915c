/*
 * Empty interface declaring no members; VpnConfigManager implements it alongside ServerListSource.
 */
package com.valtavo.allconnect;

public interface ConfigSource {
}
