/*
 * Handles the ipinfo response for IpInfoActivity. It shows the activity's progress dialog on start
 * and hides it on finish. On success it parses the JSON body into IPBean, stores it in the
 * activity's ipBean, and fills the views.
 */
package com.valtavo.allconnect.location;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.valtavo.allconnect.bean.IPBean;

class IpInfoCallback extends StringCallback {
    final IpInfoActivity activity;

    IpInfoCallback(IpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.dismissProgressDialog();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        activity.showProgressDialog();
    }

    @Override
    public void onSuccess(Response<String> response) {
        // A parse or view error is printed and dropped. If parsing succeeded but updateViews
        // threw, ipBean already holds the new data.
        try {
            activity.ipBean = JSON.parseObject(response.body(), IPBean.class);
            activity.updateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
