package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Node the VPN core connects to.
 */
public class VpnConfigServerModel implements Serializable {
    private String address;
    private int port;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
