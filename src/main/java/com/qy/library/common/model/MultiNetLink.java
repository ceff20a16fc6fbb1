package com.qy.library.common.model;

import java.io.Serializable;

/**
 * Dual-channel (multi-tunnel) settings parsed from the server JSON; the node address is set by the client.
 */
public class MultiNetLink implements Serializable {
    private boolean enable;
    private String nodeAddress;

    public boolean getEnable() { return enable; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public String getNodeAddress() { return nodeAddress; }
    public void setNodeAddress(String nodeAddress) { this.nodeAddress = nodeAddress; }
}
