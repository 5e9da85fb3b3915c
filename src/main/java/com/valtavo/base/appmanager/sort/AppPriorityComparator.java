/*
 * Orders apps by priority, highest first, because it subtracts the left priority from the right.
 */
package com.valtavo.base.appmanager.sort;

import com.valtavo.base.appmanager.model.AppInfo;

import java.util.Comparator;

final class AppPriorityComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        return rhs.getPriority() - lhs.getPriority();
    }
}
