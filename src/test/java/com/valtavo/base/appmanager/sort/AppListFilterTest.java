/*
 * Checks that removeExcludedApps drops the apps whose package names exactly match the P2P list,
 * taken from key_p2p_pkgs when stored and from a built-in list otherwise.
 */
package com.valtavo.base.appmanager.sort;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.SPUtils;
import com.valtavo.base.appmanager.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListFilterTest {

    /**
     * A fresh mutable list per call, because removeExcludedApps removes entries in place and a
     * bare Arrays.asList list cannot shrink.
     */
    private static List<AppInfo> apps() {
        return new ArrayList<>(Arrays.asList(new AppInfo("com.utorrent.client"), new AppInfo("com.utorrent.client.pro"),
                new AppInfo("org.example.p2p"), new AppInfo("com.whatsapp")));
    }

    @Test
    public void removesExactlyTheP2PPackagesOfTheStoredOrBuiltInList() {
        // With the key absent the built-in list applies.
        SPUtils.getInstance().remove("key_p2p_pkgs");
        List<AppInfo> apps = apps();
        AppListFilter.removeExcludedApps(apps);
        // Built-in list; names are matched whole, so an app that only starts with an entry stays.
        assertEquals(Arrays.asList("com.utorrent.client.pro", "org.example.p2p", "com.whatsapp"), AppSorterTest.names(apps));

        // A downloaded list replaces the built-in one.
        SPUtils.getInstance().put("key_p2p_pkgs", "[\"org.example.p2p\"]");
        // Rebuilt because the previous call removed an entry from the old list.
        apps = apps();
        AppListFilter.removeExcludedApps(apps);
        // The stored list names only org.example.p2p, so com.utorrent.client now stays.
        assertEquals(Arrays.asList("com.utorrent.client", "com.utorrent.client.pro", "com.whatsapp"), AppSorterTest.names(apps));
    }
}
