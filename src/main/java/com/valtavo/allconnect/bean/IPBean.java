/*
 * Holds one IP lookup result as six string fields, each with a plain getter and setter that
 * neither checks nor converts its value; a field never set reads as null.
 */
package com.valtavo.allconnect.bean;

/**
 * ipinfo.io 返回的IP信息
 */
public class IPBean {
    private String ip;
    private String city;
    private String region;
    /**
     * ISO country code, such as "US".
     */
    private String country;
    /**
     * Latitude and longitude as "lat,lng".
     */
    private String loc;
    private String postal;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The location comes back as the raw "lat,lng" text, so a caller that needs numbers splits it
     * at the comma and parses each half.
     */
    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }
}
