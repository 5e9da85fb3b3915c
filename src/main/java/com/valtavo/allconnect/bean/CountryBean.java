/*
 * Country row of the expandable server list, with ServerBean rows as its children. Its ping, delay
 * and load getters ask ServerSelector for one of this country's servers and return that server's
 * value. When the selector returns null, they fall back to the stored fields instead. Equality and
 * hashing use countryName only, so the country code plays no part in either.
 */
package com.valtavo.allconnect.bean;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtavo.allconnect.server.ServerSelector;
import com.valtavo.base.helper.FlagImages;

/**
 * 国家实体
 */
public class CountryBean extends AbstractExpandableItem<ServerBean> implements MultiItemEntity {
    private String country;     //国家名称简写
    private String countryName; //国家名称
    /**
     * Both getPingTime and getDelayTime fall back to this value; setPingTime changes the fallback,
     * not any server's measurement.
     */
    private long pingTime = 1000;   //没有可用服务器时的默认ping时间
    private int load;           //没有可用服务器时的默认负载
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass is never equal to a CountryBean.
        // Two beans with the same countryName are equal even if their country codes differ, and
        // two null names are also equal.
        if (o == null || CountryBean.class != o.getClass()) return false;
        CountryBean that = (CountryBean) o;
        
        return countryName != null ? countryName.equals(that.countryName) : that.countryName == null;
    }
    
    public String getCountry() {
        return country;
    }
    
    public Bitmap getCountryFlag() {
        // The flag is loaded from the country code on every call; this class keeps no Bitmap.
        return FlagImages.loadFlag(country);
    }
    
    public String getCountryName() {
        return countryName;
    }
    
    public long getDelayTime() {
        long time = pingTime;
        // This uses getFastestByDelay, while getPingTime and getLoad use getLowestPing.
        // ServerBean.getDelayTime returns the server's pingTime.
        ServerBean serverBean = ServerSelector.getFastestByDelay(this);
        if (serverBean != null) {
            time = serverBean.getDelayTime();
        }
        return time;
    }
    
    @Override
    public int getItemType() {
        return ServerBean.TYPE_COUNTRY;
    }
    
    @Override
    public int getLevel() {
        return 0;
    }
    
    public int getLoad() {
        int load = this.load;
        // The load comes from the same getLowestPing choice that getPingTime makes, not from a
        // ranking by load.
        ServerBean serverBean = ServerSelector.getLowestPing(this);
        if (serverBean != null) {
            load = serverBean.getLoad();
        }
        return load;
    }
    
    /**
     * 取得当前国家下ping时间最短的服务器的ping时间
     */
    public long getPingTime() {
        long time = pingTime;
        ServerBean serverBean = ServerSelector.getLowestPing(this);
        if (serverBean != null) {
            time = serverBean.getPingTime();
        }
        return time;
    }
    
    @Override
    public int hashCode() {
        return countryName != null ? countryName.hashCode() : 0;
    }
    
    public void setCountry(String country) {
        this.country = country;
    }
    
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    
    public void setLoad(int load) {
        this.load = load;
    }
    
    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }
}
