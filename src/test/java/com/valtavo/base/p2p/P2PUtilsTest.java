/*
 * Tests P2PUtils against a stored package list: the config check accepts a one-string array and
 * rejects an empty array, an HTML page and an empty string, and a P2P service counts as running
 * when a running service's component belongs to a listed package. Installed packages and running
 * services are set through Robolectric shadows, and one app with two running services must be
 * reported once.
 */
package com.valtavo.base.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2PUtilsTest {

    @Test
    public void configMustBeANonEmptyStringArray() {
        assertTrue(P2PUtils.isP2PConfigValid("[\"org.example.p2p\"]"));
        // Text that is not a JSON array, such as an HTML page, fails just as an empty array does.
        assertFalse(P2PUtils.isP2PConfigValid("[]"));
        assertFalse(P2PUtils.isP2PConfigValid("<html>busy</html>"));
        assertFalse(P2PUtils.isP2PConfigValid(""));
    }

    @Test
    public void runningServicesMatchTheListedPackages() {
        // Stores a one-entry list, so the checks below look for org.example.p2p.
        SPUtils.getInstance().put("key_p2p_pkgs", "[\"org.example.p2p\"]");
        assertFalse(P2PUtils.isP2PServiceRunning());
        assertTrue(P2PUtils.getRunningP2PApps().isEmpty());

        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.p2p";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installed through the shadow PackageManager, so the app the running services belong to
        // exists on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // In the flattened form a class name starting with a dot is taken relative to the package,
        // so org.example.p2p/.Seed names org.example.p2p.Seed.
        for (String name : new String[] {"com.whatsapp/.Sync", "org.example.p2p/.Seed", "org.example.p2p/.Dht"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = ComponentName.unflattenFromString(name);
            services.add(service);
        }
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // Only the first service, whose package is not listed, is running, so no P2P service is
        // found.
        shadowOf(am).setServices(services.subList(0, 1));
        assertFalse(P2PUtils.isP2PServiceRunning());

        // Two services of one app list it once.
        shadowOf(am).setServices(services);
        assertTrue(P2PUtils.isP2PServiceRunning());
        List<com.blankj.utilcode.util.AppUtils.AppInfo> apps = P2PUtils.getRunningP2PApps();
        // The Seed and Dht services share one package, so one app is reported.
        assertEquals(1, apps.size());
        assertEquals("org.example.p2p", apps.get(0).getPackageName());
    }
}
