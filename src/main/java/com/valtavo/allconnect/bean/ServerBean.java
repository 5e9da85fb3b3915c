/*
 * A single server entry, shown as a city row at level 1 under a CountryBean. It is filled from
 * JSON and then updated with network measurements: ping time and its timestamp, reachability, and
 * socket connect time. clone copies only the connection fields. The flag is loaded on demand from
 * the country code.
 */
package com.valtavo.allconnect.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtavo.base.helper.FlagImages;

/**
 * 服务器实体模型
 */public class ServerBean extends AbstractExpandableItem implements MultiItemEntity {
    /**
     * Item types of the server list: a country row, and a server (city) row, which a ServerBean
     * always is.
     */
    public static final int TYPE_CITY    = 1;
    /**
     * CountryBean.getItemType returns this constant for its rows.
     */
    public static final int TYPE_COUNTRY = 0;
    /**
     * The JSON key is spelled "alisa_name" and must match the response exactly.
     */
    @JSONField(name = "alisa_name")
    private String aliasName;
    
    /*服务器负载*/
    private int     load;
    /*服务器国家简写*/
    private String  country;
    @JSONField(name = "country_name")
    private String  countryName;

    /**
     * serialize = false leaves the Bitmap out of JSON written from this bean; reading JSON is not
     * affected.
     */
    @JSONField(serialize = false)
    private Bitmap      countryFlag;
    /*服务器地址*/
    private String      host;
    /**
     * 网络测量的结果，ping耗时（毫秒）
     */
    private long        pingTime;
    /**
     * 网络测量的结果，最后检查时间（毫秒级时间戳）
     */
    private long        pingTimestamp;
    /*服务器端口*/
    private int         port;
    /**
     * 网络测量，是否可达 （不一定可连接)
     */
    private boolean     reachable   = false;
    /**
     * 网络测量阶段： 获取对目标的可达，最短时间
     */
    private long        reachableTime = 1000;
    /*连接协议*/
    private boolean     isUdp;
    /**
     * 创建socket连接， 最短耗时，毫秒单位
     */
    private long        socketConnectTime = 1000;
    // 初步判断socket 是否可达
    private boolean     socketCanConnected;
    /**
     * The password is neither copied by clone nor printed by toString.
     */
    private String      password;
    private boolean     isVip;
    
    /**
     * The copy gets country, host, load, pingTime, port and the UDP flag. Alias, country name,
     * password, VIP flag, timestamp and reachability keep their defaults, which means 1000 for
     * reachableTime and socketConnectTime and false for reachable.
     */
    public ServerBean clone() {
        ServerBean other = new ServerBean();
        other.setCountry(country);
        other.setHost(host);
        other.setLoad(load);
        other.setPingTime(pingTime);
        other.setPort(port);
        other.setUdp(isUdp);
        return other;
    }
    
    /**
     * Servers with the same host are equal. If the host differs, it falls back to the parent
     * equals. A null host on the other object throws. hashCode follows the host to match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ServerBean) {
            String host = ((ServerBean) obj).getHost();
            // If this host is null and the other's is not, the comparison is false and
            // super.equals decides.
            if (host.equals(getHost())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    public int hashCode() {
        // A null host hashes to 0.
        return getHost() == null ? 0 : getHost().hashCode();
    }
    
    public String getAliasName() {
        return aliasName;
    }
    
    public String getCountry() {
        return country;
    }
    
    public Bitmap getCountryFlag() {
        // The flag is loaded from the country code on each call.
        return FlagImages.loadFlag(country);
    }
    
    public String getCountryName() {
        return countryName;
    }
    
    public long getDelayTime() {
        // This is the same value as getPingTime; CountryBean.getDelayTime reads it through this
        // method.
        return pingTime;
    }
    
    public String getHost() {
        return host;
    }
    
    public int getItemType() {
        // Together with getLevel returning 1, this places every ServerBean under a level-0
        // CountryBean.
        return TYPE_CITY;
    }
    
    public int getLevel() {
        return 1;
    }
    
    public int getLoad() {
        return load;
    }
    
    public String getPassword() {
        return password;
    }
    
    public long getPingTime() {
        return pingTime;
    }
    
    public long getPingTimestamp() {
        return pingTimestamp;
    }
    
    public int getPort() {
        return port;
    }
    
    public long getReachableTime() {
        return reachableTime;
    }
    
    public long getSocketConnectTime() {
        return socketConnectTime;
    }
    
    public boolean isReachable() {
        return reachable;
    }
    
    public boolean isSocketCanConnected() {
        return socketCanConnected;
    }
    
    public boolean isUdp() {
        return isUdp;
    }
    
    public boolean isVip() {
        return isVip;
    }
    
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
    
    public void setCountry(String country) {
        this.country = country;
    }
    
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    
    public void setHost(String host) {
        this.host = host;
    }
    
    public void setLoad(int load) {
        this.load = load;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }
    
    public void setPingTimestamp(long pingTimeTimestamp) {
        this.pingTimestamp = pingTimeTimestamp;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }
    
    public void setReachableTime(long reachableTime) {
        this.reachableTime = reachableTime;
    }
    
    public void setSocketCanConnected(boolean socketCanConnected) {
        this.socketCanConnected = socketCanConnected;
    }
    
    public void setSocketConnectTime(long socketConnectTime) {
        this.socketConnectTime = socketConnectTime;
    }
    
    public void setUdp(boolean udp) {
        isUdp = udp;
    }
    
    public void setVip(boolean vip) {
        isVip = vip;
    }
    
    public String toString() {
        // The leading and trailing newlines put each server on its own lines when a list is
        // logged, as ServerPinger does.
        return "\nServerBean{" + "load=" + load + ", country='" + country + '\'' + ", countryName='" + countryName + '\'' + ", countryFlag=" +
                countryFlag + ", host='" + host + '\'' + ", pingTime=" + pingTime + ", pingTimestamp=" + pingTimestamp + ", port='" + port + '\'' +
                ", isUdp=" + isUdp + '}' + "\n";
    }
}
