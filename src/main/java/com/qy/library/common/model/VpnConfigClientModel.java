package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Client part of the VPN core configuration: login, mode, client type and session settings.
 */
public class VpnConfigClientModel implements Serializable {
    private int networkReachablePort;
    private boolean useMultiTunnel;
    private String protocol;
    private String groupId;
    private String loginToken;
    private String username;
    private String password;
    private int client_type;
    private int eventId;
    private String sn;
    private int mode;
    private String serverid;
    private VpnConfigProductLine product_line;
    private String select_zone_flag;
    private int sessionSize;
    private boolean enableSpeedCounter;
    private boolean ping_full_link;
    private int total_up_rate_limit;
    private int total_down_rate_limit;
    private boolean enableLwip;
    private String network_way;

    public int getNetworkReachablePort() { return networkReachablePort; }
    public void setNetworkReachablePort(int networkReachablePort) { this.networkReachablePort = networkReachablePort; }
    public boolean getUseMultiTunnel() { return useMultiTunnel; }
    public void setUseMultiTunnel(boolean useMultiTunnel) { this.useMultiTunnel = useMultiTunnel; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getLoginToken() { return loginToken; }
    public void setLoginToken(String loginToken) { this.loginToken = loginToken; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getClient_type() { return client_type; }
    public void setClient_type(int client_type) { this.client_type = client_type; }
    public int getEventId() { return eventId; }
    public void setEventId(int eventId) { this.eventId = eventId; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public String getServerid() { return serverid; }
    public void setServerid(String serverid) { this.serverid = serverid; }
    public VpnConfigProductLine getProduct_line() { return product_line; }
    public void setProduct_line(VpnConfigProductLine product_line) { this.product_line = product_line; }
    public String getSelect_zone_flag() { return select_zone_flag; }
    public void setSelect_zone_flag(String select_zone_flag) { this.select_zone_flag = select_zone_flag; }
    public int getSessionSize() { return sessionSize; }
    public void setSessionSize(int sessionSize) { this.sessionSize = sessionSize; }
    public boolean getEnableSpeedCounter() { return enableSpeedCounter; }
    public void setEnableSpeedCounter(boolean enableSpeedCounter) { this.enableSpeedCounter = enableSpeedCounter; }
    public boolean getPing_full_link() { return ping_full_link; }
    public void setPing_full_link(boolean ping_full_link) { this.ping_full_link = ping_full_link; }
    public int getTotal_up_rate_limit() { return total_up_rate_limit; }
    public void setTotal_up_rate_limit(int total_up_rate_limit) { this.total_up_rate_limit = total_up_rate_limit; }
    public int getTotal_down_rate_limit() { return total_down_rate_limit; }
    public void setTotal_down_rate_limit(int total_down_rate_limit) { this.total_down_rate_limit = total_down_rate_limit; }
    public boolean getEnableLwip() { return enableLwip; }
    public void setEnableLwip(boolean enableLwip) { this.enableLwip = enableLwip; }
    public String getNetwork_way() { return network_way; }
    public void setNetwork_way(String network_way) { this.network_way = network_way; }
}
