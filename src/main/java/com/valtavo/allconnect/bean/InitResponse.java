/*
 * Receives the init endpoint's JSON through fastjson. @JSONField maps JSON keys that differ from
 * the field names, and other fields take their own names as keys. Accessors do no checks, and a
 * key missing from the JSON leaves its field null.
 */
package com.valtavo.allconnect.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.valtavo.ads.bean.ContentAdsConfig;
import com.valtavo.ads.bean.FamilyAdsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于接受初始化接口返回的Json数据
 */
public class InitResponse {
    /**
     * Filled from the JSON key "auto".
     */
    @JSONField(name = "auto")
    private Map<String, List<String>> autoModeMap;
    /**
     * No annotation, so this is read from the key "config".
     */
    private ConfigBean                config;
    @JSONField(name = "ads_config")
    private ContentAdsConfig          contentAdsConfig;
    /**
     * The key must be exactly "default_server2"; a response under any other spelling leaves this
     * null.
     */
    @JSONField(name = "default_server2")
    private Map<String, List<String>> defaultServers;
    @JSONField(name = "family_config")
    private FamilyAdsConfig           familyAdsConfig;
    private String                    method;
    @JSONField(name = "proxy_allow")
    protected List<String>            proxyAllow;
    /**
     * Port values arrive as strings here, not numbers.
     */
    @JSONField(name = "proxy_port")
    private Map<String, String>       proxyPort;
    private List<ServerBean>          servers;
    @JSONField(name = "tcp")
    private ArrayList<Integer>        tcpPorts;
    /**
     * The underscore name, together with getTest_url and setTest_url, keeps the JSON key as
     * "test_url".
     */
    private String                    test_url;
    private List<String>              tester;
    @JSONField(name = "udp")
    private ArrayList<Integer>        udpPorts;
    /**
     * A second list of ServerBean read from "vip_servers", separate from servers.
     */
    @JSONField(name = "vip_servers")
    private List<ServerBean>          vipServerList;
    
    public Map<String, List<String>> getAutoModeMap() {
        return autoModeMap;
    }
    
    public ConfigBean getConfig() {
        return config;
    }
    
    public ContentAdsConfig getContentAdsConfig() {
        return contentAdsConfig;
    }
    
    public Map<String, List<String>> getDefaultServers() {
        return defaultServers;
    }
    
    public FamilyAdsConfig getFamilyAdsConfig() {
        return familyAdsConfig;
    }
    
    public String getMethod() {
        return method;
    }
    
    public List<String> getProxyAllow() {
        return proxyAllow;
    }
    
    public Map<String, String> getProxyPort() {
        return proxyPort;
    }
    
    public List<ServerBean> getServers() {
        return servers;
    }
    
    public ArrayList<Integer> getTcpPorts() {
        return tcpPorts;
    }
    
    public String getTest_url() {
        return test_url;
    }
    
    public List<String> getTester() {
        return tester;
    }
    
    public ArrayList<Integer> getUdpPorts() {
        return udpPorts;
    }
    
    public List<ServerBean> getVipServerList() {
        return vipServerList;
    }
    
    public void setAutoModeMap(Map<String, List<String>> autoModeMap) {
        this.autoModeMap = autoModeMap;
    }
    
    public void setConfig(ConfigBean config) {
        this.config = config;
    }
    
    public void setContentAdsConfig(ContentAdsConfig contentAdsConfig) {
        this.contentAdsConfig = contentAdsConfig;
    }
    
    public void setDefaultServers(Map<String, List<String>> defaultServers) {
        this.defaultServers = defaultServers;
    }
    
    public void setFamilyAdsConfig(FamilyAdsConfig familyAdsConfig) {
        this.familyAdsConfig = familyAdsConfig;
    }
    
    public void setMethod(String method) {
        this.method = method;
    }
    
    public void setProxyAllow(List<String> proxyAllow) {
        this.proxyAllow = proxyAllow;
    }
    
    public void setProxyPort(Map<String, String> proxyPort) {
        this.proxyPort = proxyPort;
    }
    
    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }
    
    public void setTcpPorts(ArrayList<Integer> tcpPorts) {
        this.tcpPorts = tcpPorts;
    }
    
    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }
    
    public void setTester(List<String> tester) {
        this.tester = tester;
    }
    
    public void setUdpPorts(ArrayList<Integer> udpPorts) {
        this.udpPorts = udpPorts;
    }
    
    public void setVipServerList(List<ServerBean> vipServerList) {
        this.vipServerList = vipServerList;
    }
    
    @Override
    public String toString() {
        // Prints every field, including the full server lists and ad configs, in an order that
        // differs from the declarations.
        return "InitResponse{" + "test_url='" + test_url + '\'' + ", tester=" + tester + ", config=" + config + ", servers=" + servers + ", vipServerList=" + vipServerList + ", defaultServers=" + defaultServers + ", autoModeMap=" + autoModeMap + ", tcpPorts=" + tcpPorts + ", udpPorts=" + udpPorts + ", contentAdsConfig=" + contentAdsConfig + ", familyAdsConfig=" + familyAdsConfig + ", proxyPort=" + proxyPort + ", method='" + method + '\'' + ", proxyAllow=" + proxyAllow + '}';
    }
}
