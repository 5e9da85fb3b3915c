/*
 * Decides which apps count as P2P and whether any of them is running now. The package list is a
 * JSON array of strings, taken from the SPUtils value that P2PUpdateConfigWorker caches, or from
 * the bundled p2p.json asset when nothing is cached. getRunningP2PApps and isP2PServiceRunning
 * both read ActivityManager's running-service list. They match each package or service class name
 * against the list by substring, through containsAnyEntry. isConfigCacheExpired and
 * isP2PConfigValid tell the worker when to download and whether its result may be stored.
 */
package com.valtavo.base.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class P2PUtils {

    /**
     * Falls back to an empty list when neither source holds text or when parsing throws.
     */
    public static List<String> getP2PPackageNames() {
        List<String> pkgs = new ArrayList<>();
        String p2pSetting = SPUtils.getInstance().getString("key_p2p_pkgs");
        if (TextUtils.isEmpty(p2pSetting)) {
            p2pSetting = P2PUtils.readDefaultConfig();
        }
        try {
            if (!TextUtils.isEmpty(p2pSetting)) {
                pkgs = com.alibaba.fastjson.JSON.parseArray(p2pSetting, String.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgs;
    }

    public static List<String> getRunningPackageNames(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports to this app, without
        // a cap.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        // Returns null, not an empty list, when no service is reported; both callers test for
        // null.
        if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
            return null;
        }
        List<String> runningPkg = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            String pkg = serviceInfo.service.getPackageName();
            // Several services of one app report the same package, so each package is added only
            // once.
            if (!runningPkg.contains(pkg)) {
                runningPkg.add(pkg);
            }
        }
        return runningPkg;
    }

    public static boolean isP2PConfigValid(String configJsonStr) {
        try {
            if (!TextUtils.isEmpty(configJsonStr)) {
                List<String> pkgs = com.alibaba.fastjson.JSON.parseArray(configJsonStr, String.class);
                // A well-formed but empty array such as [] is rejected, so the worker never stores
                // a list that matches nothing.
                return pkgs != null && !pkgs.isEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches by substring, not equality. For example, the entry com.example.p2p matches both
     * com.example.p2p and com.example.p2p.Service, so one list can test both package and class
     * names.
     */
    private static boolean containsAnyEntry(List<String> entries, String checkStr) {
        for (String entry : entries) {
            if (checkStr.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public static List<AppUtils.AppInfo> getRunningP2PApps() {
        List<String> p2pPackageNames = getP2PPackageNames();
        List<AppUtils.AppInfo> runningP2PApps = new ArrayList<>();
        List<String> runningPkgNames = getRunningPackageNames(Utils.getApp());
        if (runningPkgNames != null) {
            for (String pkg : runningPkgNames) {
                if (containsAnyEntry(p2pPackageNames, pkg)) {
                    runningP2PApps.add(AppUtils.getAppInfo(pkg));
                }
            }
        }
        return runningP2PApps;
    }

    public static List<String> getRunningServiceClassNames(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
            return null;
        }
        List<String> runningServices = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            // Keeps one entry per service, including repeated names, unlike
            // getRunningPackageNames.
            runningServices.add(serviceInfo.service.getClassName());
        }
        return runningServices;
    }

    public static boolean isConfigCacheExpired() {
        long cacheTime = SPUtils.getInstance().getLong("key_p2p_cache_time");
        // elapsed time in seconds, expired after one day
        long elapsedSeconds = TimeUtils.getTimeSpan(System.currentTimeMillis(), cacheTime, TimeConstants.SEC);
        // SPUtils.getLong returns -1 for a key that was never written, so before the first
        // successful download the cache always counts as expired.
        return cacheTime == -1 || elapsedSeconds > 86400L;
    }

    public static boolean isP2PServiceRunning() {
        List<String> p2pPackageNames = getP2PPackageNames();
        List<String> runningServicesClassNames = P2PUtils.getRunningServiceClassNames(Utils.getApp());
        if (runningServicesClassNames != null) {
            for (String className : runningServicesClassNames) {
                if (containsAnyEntry(p2pPackageNames, className)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String readDefaultConfig() {
        String config = null;
        try {
            // Reads the whole asset into memory in 1024-byte chunks; a missing asset or a read
            // error leaves config null.
            InputStream is = Utils.getApp().getAssets().open("p2p.json");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            config = new String(outputStream.toByteArray());
            is.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }
}
