/*
 * Checks that sortByPriority moves packages on its list to the front with priorities from their
 * list position, and ranks other apps by their own priority and order. The expected priorities,
 * 10000 for entry 0 and 9800 for entry 2, fit 10000 minus 100 per entry.
 */
package com.valtavo.base.appmanager.sort;

import static org.junit.Assert.assertEquals;

import com.valtavo.base.appmanager.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSorterTest {

    @Test
    public void listedAppsGoFirstInArrayOrderOthersKeepTheirPriority() {
        // 9950 falls between chrome's 10000 and whatsapp's 9800, so this unlisted app must land
        // between them, which shows that listed and unlisted apps are ranked together by priority.
        AppInfo keep = new AppInfo("org.example.notes");
        keep.setPriority(9950);
        List<AppInfo> apps = new ArrayList<>(Arrays.asList(new AppInfo("org.example.game"),
                new AppInfo("com.whatsapp"), keep, new AppInfo("org.example.mail"), new AppInfo("com.android.chrome")));

        AppSorter.sortByPriority(RuntimeEnvironment.getApplication(), apps);

        // chrome is entry 0 (10000), whatsapp entry 2 (9800); unlisted apps keep their order.
        assertEquals(Arrays.asList("com.android.chrome", "org.example.notes", "com.whatsapp", "org.example.game",
                "org.example.mail"), names(apps));
        assertEquals(10000, apps.get(0).getPriority());
        assertEquals(9800, apps.get(2).getPriority());
    }

    /**
     * Package names in list order; AppListFilterTest uses it too, so it stays package-visible.
     */
    static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }
}
