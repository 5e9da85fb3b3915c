package com.valtavo.allconnect.analytics;

import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.base.ReportUtils;

import java.util.Locale;

/**
 * Connection reports: a failure is reported with the last protocol and port tried and a failure
 * code (1 cannot open TUN, 2 timeout, 3 TLS handshake failed, 100 other).
 */
public class AnalyticsReporter {

    public static void reportConnectFailed(int code) {
        String protocol = VpnConfigManager.getInstance().getFinalProtocol();
        int port = VpnConfigManager.getInstance().getFinalPort();
        ReportUtils.report(String.format(Locale.US, "connect_failed_%s_%d_%d", protocol, port, code));
    }
}
