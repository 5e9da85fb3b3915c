/*
 * Checks AllowedApps against its SPUtils keys. A stored comma-separated list is used only if it
 * contains the app's own package; otherwise the result is the own package alone. The string form
 * joins the packages with spaces. Allowing all apps stays on until the key is set to false.
 */
package com.valtavo.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AllowedAppsTest {

    /**
     * The app's own package, which every allowed list returned here must contain.
     */
    private static final String OWN = "com.valtavo.allconnect";

    @Test
    public void ownPackageIsAlwaysAllowed() {
        // With no stored list the result is the own package alone.
        SPUtils.getInstance().remove("key_allow_app_list");
        assertEquals(Collections.singletonList(OWN), AllowedApps.getAllowedPackages());
        assertEquals(OWN, AllowedApps.getAllowedPackagesString());

        // A stored list without the app's own package is not used.
        SPUtils.getInstance().put("key_allow_app_list", "com.android.chrome,com.whatsapp");
        assertEquals(Collections.singletonList(OWN), AllowedApps.getAllowedPackages());
        assertEquals(OWN, AllowedApps.getAllowedPackagesString());

        SPUtils.getInstance().put("key_allow_app_list", "com.android.chrome," + OWN + ",com.whatsapp");
        assertEquals(Arrays.asList("com.android.chrome", OWN, "com.whatsapp"), AllowedApps.getAllowedPackages());
        // Same order as stored, with commas turned into spaces.
        assertEquals("com.android.chrome " + OWN + " com.whatsapp", AllowedApps.getAllowedPackagesString());
    }

    @Test
    public void allAppsAllowedUntilTurnedOff() {
        // A missing key reads as true.
        SPUtils.getInstance().remove("key_if_allowed_all_apps");
        assertTrue(AllowedApps.isAllowAllApps());
        SPUtils.getInstance().put("key_if_allowed_all_apps", false);
        assertFalse(AllowedApps.isAllowAllApps());
    }
}
