package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Proxy configuration of the VPN core, taken as the JSON text the client was given.
 */
public class QyProxyConfig implements Serializable {
    private String config;

    public QyProxyConfig(String config) {
        this.config = config;
    }

    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
}
