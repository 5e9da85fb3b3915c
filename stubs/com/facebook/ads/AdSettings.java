/*
 * Stand-in for Facebook Audience Network, which cannot run here: the devices that ask for test
 * ads (the stand-in serves only placeholder ads anyway).
 */
package com.facebook.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> TEST_DEVICES = new LinkedHashSet<>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }

    public static synchronized Set<String> getTestDevices() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(TEST_DEVICES));
    }
}
