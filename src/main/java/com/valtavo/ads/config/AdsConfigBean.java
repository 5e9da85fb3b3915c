package com.valtavo.ads.config;

import java.util.List;

/**
 * The ads config: {"ads":[...]} with one entry per placement.
 */
public class AdsConfigBean {

    private List<AdPlaceBean> ads;

    public List<AdPlaceBean> getAds() {
        return ads;
    }

    public void setAds(List<AdPlaceBean> ads) {
        this.ads = ads;
    }

    @Override
    public String toString() {
        return "AdsConfigBean{" +
                "ads=" + ads +
                '}';
    }
}
