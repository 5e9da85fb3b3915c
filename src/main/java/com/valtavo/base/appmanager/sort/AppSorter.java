/*
 * Gives priorities to apps whose package names appear in the apps_sort_array resource, then sorts
 * the list in place with higher priorities first.
 */
package com.valtavo.base.appmanager.sort;

import android.content.Context;

import com.valtavo.base.R;
import com.valtavo.base.appmanager.model.AppInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppSorter {
    public static void sortByPriority(Context context, List<AppInfo> appList) {
        try {
            String[] priorityStrings = context.getResources().getStringArray(R.array.apps_sort_array);
            List<String> priorities = Arrays.asList(priorityStrings);
            int index;
            for (AppInfo app : appList) {
                index = priorities.indexOf(app.getPackageName());
                if (index != -1) {
                    // Earlier entries score higher: index 0 gives 10000 and index 3 gives 9700.
                    // Apps not found in the array keep whatever priority they already had.
                    app.setPriority((100 - index) * 100);
                }
            }
            // Collections.sort is stable, so apps with equal priority keep their previous relative
            // order. Any exception is printed, and the list may then be partly updated.
            Collections.sort(appList, new AppPriorityComparator());
        } catch (Exception e) {
            //never mind, this is just a sort
            e.printStackTrace();
        }
    }
}
