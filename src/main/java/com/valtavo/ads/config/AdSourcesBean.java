package com.valtavo.ads.config;

/**
 * One ad source of a placement: the network ("admob" or "fb"), the format ("int", "nav" or
 * "adv_nav"), the network's own unit id, and how the ad is weighed, sized and shown.
 */
public class AdSourcesBean {

    private String adPlaceID;//广告平台的广告单元id
    private String adSourceName;//admob、fb
    private String adFormatType;//int、nav、adv_nav
    private int adStatus;//广告源开关0关闭，1开启
    private int adWeight;//权重
    private String adSize;//big、middle、small
    private String adScreen;//full

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public int getAdWeight() {
        return adWeight;
    }

    public void setAdWeight(int adWeight) {
        this.adWeight = adWeight;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    @Override
    public String toString() {
        return "AdSourcesBean{" +
                "adPlaceID='" + adPlaceID + '\'' +
                ", adSourceName='" + adSourceName + '\'' +
                ", adFormatType='" + adFormatType + '\'' +
                ", adStatus=" + adStatus +
                ", adWeight=" + adWeight +
                ", adSize='" + adSize + '\'' +
                ", adScreen='" + adScreen + '\'' +
                '}';
    }
}
