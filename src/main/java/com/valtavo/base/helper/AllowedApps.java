package com.valtavo.base.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllowedApps {

    /**
     * The app's own package is always in the result. A stored list is used only if one of its
     * entries is that package.
     */
    public static List<String> getAllowedPackages(){
        List<String> allowedApps = new ArrayList<>();

        String allowList = getAllowListRaw();

        if (!TextUtils.isEmpty(allowList)) {
            // Entries are split on "," without trimming, so spaces stay part of the names.
            List<String> entries = Arrays.asList(allowList.split(","));
            if (entries.contains(AppUtils.getAppPackageName())) {
                allowedApps.addAll(entries);
            }else{
                allowedApps.add(AppUtils.getAppPackageName());
            }
        } else {
            allowedApps.add(AppUtils.getAppPackageName());
        }
        return allowedApps;
    }

    public static String getAllowedPackagesString(){
        String allowList = getAllowListRaw();
        // The single | evaluates both sides. When the list is empty, the entry check then runs on
        // an empty or null value.
        if(TextUtils.isEmpty(allowList)
                |!Arrays.asList(allowList.split(",")).contains(AppUtils.getAppPackageName())){
            allowList = AppUtils.getAppPackageName();
        }
        // Returns the list separated by spaces, for example "a,b" becomes "a b".
        return allowList.replaceAll(",", " ");
    }

    public static boolean isAllowAllApps(){
        // Defaults to true when the key has never been saved.
        return SPUtils.getInstance().getBoolean("key_if_allowed_all_apps", true);
    }

    private static String getAllowListRaw(){
        return SPUtils.getInstance().getString("key_allow_app_list");
    }
}
