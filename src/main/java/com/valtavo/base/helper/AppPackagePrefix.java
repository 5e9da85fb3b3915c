/*
 * Builds a name by appending a suffix directly to the app's package name, with no separator added.
 */
package com.valtavo.base.helper;

import com.blankj.utilcode.util.AppUtils;

public class AppPackagePrefix {
    public static String withPackagePrefix(String module) {
        return AppUtils.getAppPackageName() + module;
    }
}
