/*
 * Handles the OkGo string response of an IP info request. A successful body is parsed into an
 * IPBean, saved through VpnConfigManager.saveIpBean and announced with IpInfoUpdateEvent, but only
 * while the owning VpnConfigManager is not connected. Errors are only logged.
 */
package com.valtavo.allconnect;

import app.util.logging.AppLogger;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.valtavo.allconnect.bean.IPBean;
import com.valtavo.allconnect.event.IpInfoUpdateEvent;

import org.greenrobot.eventbus.EventBus;

class IpInfoCallback extends StringCallback {

    final VpnConfigManager owner;

    IpInfoCallback(VpnConfigManager vpnConfigManager) {
        this.owner = vpnConfigManager;
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        try {
            AppLogger.log("IpInfo load failed response = " + response.getException().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        // While the owner reports a connection, the response is dropped: the stored IPBean stays
        // unchanged and no event is posted.
        if (!this.owner.isConnected()) {
            try {
                String result = response.body();
                AppLogger.log("IpInfo load success response.body = " + result);
                // A parse or save failure skips the event and is only printed.
                VpnConfigManager.saveIpBean(JSON.parseObject(result, IPBean.class));
                EventBus.getDefault().post(new IpInfoUpdateEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
