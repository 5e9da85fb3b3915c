/*
 * Stand-in for the OpenVPN engine's launcher (de.blinkt.openvpn.core), which is not served: hands
 * the profile to the engine service (OpenVPNService) and starts it.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    private static VpnProfile startingProfile;

    public static void startOpenVpn(VpnProfile profile, Context context) {
        synchronized (VPNLaunchHelper.class) {
            startingProfile = profile;
        }
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, profile.getUUIDString());
        context.startService(intent);
    }

    /** The profile last handed to startOpenVpn, once, if it is the one named. */
    static synchronized VpnProfile takeStartingProfile(String uuid) {
        VpnProfile profile = startingProfile;
        if (profile == null || !profile.getUUIDString().equals(uuid)) {
            return null;
        }
        startingProfile = null;
        return profile;
    }
}
