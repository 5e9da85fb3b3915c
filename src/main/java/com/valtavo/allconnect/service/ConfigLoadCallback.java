/*
 * Handles the HTTP result of one config download started by LoadDataService, timing it against the
 * service's shared loadStartTime and passing every success or failure to logLoadResult. A success
 * goes further only while the service's configLoaded is still false. In that case it labels the
 * source as github if the URL equals the app init URL, and as api otherwise. It then stores that
 * label, the time and the cost in SPUtils, reports the label, and hands the body to
 * handleConfigResponse.
 */
package com.valtavo.allconnect.service;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.base.ReportUtils;

import app.util.logging.AppLogger;

class ConfigLoadCallback extends StringCallback {
    final String sourceUrl;
    final LoadDataService loadService;

    ConfigLoadCallback(LoadDataService loadDataService, String sourceUrl) {
        loadService = loadDataService;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        long currentTimeMillis = System.currentTimeMillis();
        // The difference is held as a double so the division keeps fractions of a second, e.g.
        // 1530 ms becomes "1.53s".
        double elapsed = currentTimeMillis - loadService.loadStartTime;
        String costTime = elapsed / 1000.0 + "s";
        AppLogger.debug(sourceUrl + " 加载配置耗时 = " + costTime + " " + response.getException().toString());
        loadService.logLoadResult(response, sourceUrl, false, loadService.loadStartTime, currentTimeMillis);
    }

    @Override
    public void onSuccess(Response<String> response) {
        long currentTimeMillis = System.currentTimeMillis();
        double elapsed = currentTimeMillis - loadService.loadStartTime;
        String costTime = elapsed / 1000.0 + "s";
        AppLogger.debug(sourceUrl + " 加载配置耗时 = " + costTime);
        loadService.logLoadResult(response, sourceUrl, true, loadService.loadStartTime, currentTimeMillis);
        try {
            // Only the first successful response is handled while configLoaded is false; later
            // responses are logged but skipped.
            if (!loadService.configLoaded) {
                String loadSource = "data_load_from_github";
                // Only an exact match with the init URL keeps the github label; any other source
                // URL is relabelled api before the body is handled.
                if (TextUtils.equals(VpnConfigManager.getInstance().getAppInitUrl(), sourceUrl)) {
                    SPUtils.getInstance().put("load_source", "data_load_from_github");
                    ReportUtils.report("data_load_from_github");
                } else {
                    SPUtils.getInstance().put("load_source", "data_load_from_api");
                    ReportUtils.report("data_load_from_api");
                    loadSource = "data_load_from_api";
                }
                SPUtils.getInstance().put("load_time", currentTimeMillis);
                SPUtils.getInstance().put("load_cost_time", costTime);
                loadService.handleConfigResponse(response.body(), true, loadSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
