/*
 * Handles the OkGo string response of an IP lookup request. On success it parses the body into an
 * IPApiBean, stores it through VpnConfigManager and posts IpInfoUpdateEvent on the default
 * EventBus so subscribers can refresh. On failure it only logs.
 */
package com.valtavo.allconnect;

import app.util.logging.AppLogger;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valtavo.allconnect.bean.IPApiBean;
import com.valtavo.allconnect.event.IpInfoUpdateEvent;

import org.greenrobot.eventbus.EventBus;

class IpApiCallback extends StringCallback {

    final VpnConfigManager owner;

    IpApiCallback(VpnConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        // Any exception raised while building the log message is printed here rather than thrown
        // back into the HTTP callback.
        try {
            AppLogger.log("IpApi load failed response = " + response.getException().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            String result = response.body();
            AppLogger.log("IpApi load success response.body = " + result);
            // If parsing or saving throws, the event below is skipped and the catch only prints
            // the stack trace.
            VpnConfigManager.saveIpApiBean(JSON.parseObject(result, IPApiBean.class));
            EventBus.getDefault().post(new IpInfoUpdateEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
