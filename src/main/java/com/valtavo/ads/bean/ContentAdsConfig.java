/*
 * Top-level content-ads configuration that fastjson reads: app_status tells whether ads are shown
 * normally (0) or paused (1), and ads_list holds the ContentAdsBean entries. A missing app_status
 * leaves the int at 0, the normal state.
 */
package com.valtavo.ads.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ContentAdsConfig {
    public static final int APP_STATUS_NORMAL = 0 ; //正常展示
    public static final int APP_STATUS_PAUSED = 1 ;//暂停

    @JSONField(name = "app_status")
    private int appStatus;

    @JSONField(name = "ads_list")
    private List<ContentAdsBean> adsList;

    public List<ContentAdsBean> getAdsList() {
        return adsList;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAdsList(List<ContentAdsBean> adsList) {
        this.adsList = adsList;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    public String toString() {
        return "ContentAdsConfig{" +
                "appStatus=" + appStatus +
                ", adsList=" + adsList +
                '}';
    }
}
