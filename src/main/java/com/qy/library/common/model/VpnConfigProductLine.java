package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Product line (type and version) of the client, in the VPN core configuration.
 */
public class VpnConfigProductLine implements Serializable {
    private String type;
    private String version;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
