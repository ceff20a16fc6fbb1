package com.qy.library.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Start configuration of the VPN core, serialized to JSON by QyProxyClientAdapter.buildConfigJson.
 */
public class VpnConfigModel implements Serializable {
    private String SNI;
    private VpnConfigServerModel server;
    private MultiNetLink multiNetLink;
    private VpnConfigClientModel client;
    private VpnConfigGameInfoModel gameinfo;
    private Map<String, Object> delay_detection;
    private Map<String, Object> global_config;
    private CustomProfile customProfile;

    public String getSNI() { return SNI; }
    public void setSNI(String SNI) { this.SNI = SNI; }
    public VpnConfigServerModel getServer() { return server; }
    public void setServer(VpnConfigServerModel server) { this.server = server; }
    public MultiNetLink getMultiNetLink() { return multiNetLink; }
    public void setMultiNetLink(MultiNetLink multiNetLink) { this.multiNetLink = multiNetLink; }
    public VpnConfigClientModel getClient() { return client; }
    public void setClient(VpnConfigClientModel client) { this.client = client; }
    public VpnConfigGameInfoModel getGameinfo() { return gameinfo; }
    public void setGameinfo(VpnConfigGameInfoModel gameinfo) { this.gameinfo = gameinfo; }
    public Map<String, Object> getDelay_detection() { return delay_detection; }
    public void setDelay_detection(Map<String, Object> delay_detection) { this.delay_detection = delay_detection; }
    public Map<String, Object> getGlobal_config() { return global_config; }
    public void setGlobal_config(Map<String, Object> global_config) { this.global_config = global_config; }
    public CustomProfile getCustomProfile() { return customProfile; }
    public void setCustomProfile(CustomProfile customProfile) { this.customProfile = customProfile; }
}
