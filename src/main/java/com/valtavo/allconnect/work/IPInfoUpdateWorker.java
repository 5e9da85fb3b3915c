/*
 * Runs as a WorkManager job that refreshes the public IP details, but only while the VPN is
 * disconnected. It fetches ipinfo.io JSON synchronously through OkGo, parses it into an IPBean and
 * saves it via VpnConfigManager. It then posts IpInfoUpdateEvent on EventBus so listeners can
 * reload. Success is returned only after a non-empty body is saved; a connected VPN, a failed or
 * empty response, or an IOException yield failure.
 */
package com.valtavo.allconnect.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.logging.AppLogger;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.valtavo.allconnect.VpnConfigManager;
import com.valtavo.allconnect.bean.IPBean;
import com.valtavo.allconnect.event.IpInfoUpdateEvent;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class IPInfoUpdateWorker extends Worker {
    public IPInfoUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // Network state is only logged here; it does not stop the request from being attempted.
        boolean isNetworkConnected = NetworkUtils.isConnected();
        boolean isVpnConnected = VpnConfigManager.getInstance().isConnected();
        AppLogger.info("IPInfoWorker doWork networkConnected = " + isNetworkConnected + " vpnConnected = " + isVpnConnected);
        // VPN连接没有更新IP信息
        if (!isVpnConnected) {
            // 开始加载IP信息
            AppLogger.info("start load IpInfo...");
            Response response = null;
            try {
                // execute() blocks until the reply arrives, which fits doWork running on a
                // background thread.
                response = OkGo.get("http://ipinfo.io/json").execute();
                if (response != null) {
                    // 请求成功才保存
                    if (response.isSuccessful() && response.body() != null) {
                        String responseBody = response.body().string();
                        if (!TextUtils.isEmpty(responseBody)) {
                            IPBean ipBean = JSON.parseObject(responseBody, IPBean.class);
                            VpnConfigManager.saveIpBean(ipBean);
                            AppLogger.info("IpInfo load success response.body = " + responseBody);
                            // 更新了IP信息，发送更新事件
                            EventBus.getDefault().post(new IpInfoUpdateEvent());
                            return Result.success();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the connection on the success return as well as
                // after errors.
                if (response != null) {
                    response.close();
                }
            }
        }
        return Result.failure();
    }
}
