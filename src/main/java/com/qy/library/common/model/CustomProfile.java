package com.qy.library.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Custom part of the VPN core configuration: the proxied game configuration and the proxy configuration.
 */
public class CustomProfile implements Serializable {
    private Map<String, Object> qyproxy_game_config;
    private QyProxyConfig qyproxy_config;

    public Map<String, Object> getQyproxy_game_config() { return qyproxy_game_config; }
    public void setQyproxy_game_config(Map<String, Object> qyproxy_game_config) { this.qyproxy_game_config = qyproxy_game_config; }
    public QyProxyConfig getQyproxy_config() { return qyproxy_config; }
    public void setQyproxy_config(QyProxyConfig qyproxy_config) { this.qyproxy_config = qyproxy_config; }
}
