package com.valtavo.allconnect.bean;

/**
 * ip-api.com 返回的IP信息
 */
public class IPApiBean {
    /**
     * ISO country code, such as "US".
     */
    private String countryCode;

    /**
     * Stays null until setCountryCode is called, so callers check before use.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
