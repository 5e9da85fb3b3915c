/*
 * Server helpers: install-time lookup, building a request URL with hex-encoded device, locale and
 * app parameters, and shell ping. measurePing calls pingHostWithDeviceCheck, which runs ping. It
 * then parses the average round-trip time from the output into the ServerBean, together with a
 * timestamp of the attempt.
 */
package com.valtavo.allconnect.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.Utils;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.ServerBean;
import com.valtavo.base.helper.StringHexCodec;

import java.util.Locale;
import java.util.regex.Pattern;

public class ServerUtils {

    // Host names and IP addresses only, so nothing else reaches the shell
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9.:\\-]+");

    public static long getFirstInstallTime() {
        return getInstallTimeOf(Utils.getApp(), AppUtils.getAppPackageName());
    }

    /**
     * Returns firstInstallTime, or -1 if the lookup throws, for example when the package is not
     * installed.
     */
    public static long getInstallTimeOf(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    private static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * The device id is computed again on every call. The hex-encoded query is appended to api
     * directly, with no separator added.
     */
    public static String buildObfsUrl(String api) {
        String deviceId = DeviceIdGenerator.generateDeviceId();

        StringBuilder sb = new StringBuilder();
        sb.append("m=obfs");
        // Language and region come from the configuration's primary locale, for example "en" and
        // "US".
        sb.append(TextUtils.concat("&lang=", ServerUtils.getLanguage(Utils.getApp())));
        sb.append(TextUtils.concat("&region=", ServerUtils.getCountry(Utils.getApp())));
        sb.append(TextUtils.concat("&ver=", String.valueOf(AppUtils.getAppVersionCode())));
        sb.append(TextUtils.concat("&pk=", AppUtils.getAppPackageName()));
        sb.append(TextUtils.concat("&uuid=", deviceId));
        sb.append(TextUtils.concat("&country=", VpnConfigManager.getInstance().getUserCountry()));
        sb.append(TextUtils.concat("&firstInstallTime=", String.valueOf(getFirstInstallTime())));

        return api + StringHexCodec.encodeHex(sb.toString());
    }

    public static String pingHost(String ip) {
        // Only letters, digits, dots, colons and hyphens pass; a value containing a space returns
        // "invalid host" without running the shell.
        if (ip == null || !HOST_PATTERN.matcher(ip).matches()) {
            return "invalid host";
        }
        // Sends one packet with a one-second deadline, run without root.
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd("ping -c 1 -w 1 " + ip, false);
        // Exit code 0 returns stdout. Otherwise stderr is returned if it is non-empty, and stdout
        // if it is not.
        if (commandResult.result == 0) {
            return commandResult.successMsg;
        }
        if (!TextUtils.isEmpty(commandResult.errorMsg)) {
            return commandResult.errorMsg;
        }
        return commandResult.successMsg;
    }

    private static String pingHostWithDeviceCheck(String ip) {
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        // This fixed message contains no statistics, so measurePing records 1000 for such devices.
        if (manufacturer.contains("samsung") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "samsung device not permitted";
        }
        if (ip == null || !HOST_PATTERN.matcher(ip).matches()) {
            return "invalid host";
        }
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd("ping -c 1 -w 1 " + ip, false);
        if (commandResult.result == 0) {
            return commandResult.successMsg;
        }
        if (!TextUtils.isEmpty(commandResult.errorMsg)) {
            return commandResult.errorMsg;
        }
        return commandResult.successMsg;
    }

    public static void measurePing(ServerBean serverBean) {
        try {
            final String ipAddress = serverBean.getHost();
            final String pingResult = pingHostWithDeviceCheck(ipAddress);
            if (pingResult.contains("min/avg/max/mdev = ")) {
                int indexOfPingResult = pingResult.indexOf("min/avg/max/mdev = ");
                // Statistics follow the label as min/avg/max/mdev; index 1 is the average
                String[] pingTimes = pingResult.substring(indexOfPingResult + 19 + 1).split("/");
                final double averageTimeDecimal = Double.parseDouble(pingTimes[1]);
                final long averageTimeWhole = Math.round(Math.floor(averageTimeDecimal));
                serverBean.setPingTime(averageTimeWhole);
            } else {
                // With no statistics in the output (an unreachable or invalid host, or the device
                // check), 1000 is stored as the ping time.
                serverBean.setPingTime(1000);
            }
        } catch (Exception e) {
            // A parse failure leaves the previous ping time unchanged.
            e.printStackTrace();
        } finally {
            // Runs on every path, so the timestamp records the attempt even when the ping time was
            // not updated.
            serverBean.setPingTimestamp(System.currentTimeMillis());
        }
    }
}
