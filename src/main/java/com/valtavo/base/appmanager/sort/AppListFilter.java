/*
 * Removes, in place, every app in the caller's list whose package name is returned by
 * P2PUtils.getP2PPackageNames.
 */
package com.valtavo.base.appmanager.sort;

import com.valtavo.base.appmanager.model.AppInfo;
import com.valtavo.base.p2p.P2PUtils;

import java.util.Iterator;
import java.util.List;

/**移除App列表中的p2p软件
 */
public class AppListFilter {
    public static List<String> getExcludedPackages(){
        return P2PUtils.getP2PPackageNames();
    }

    public static void removeExcludedApps(List<AppInfo> appList){
        List<String> excludedPackages = getExcludedPackages();

        Iterator<AppInfo> iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppInfo app = iterator.next();
            // Each app costs a linear scan of the excluded names, and matching uses equals.
            // Removal goes through the iterator, so the list must support remove.
            if (excludedPackages.indexOf(app.getPackageName()) != -1) {
                iterator.remove();
            }
        }
    }
}
