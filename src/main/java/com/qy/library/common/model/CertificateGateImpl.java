package com.qy.library.common.model;

import java.io.Serializable;

/**
 * One address range of a VpnProfile's white or black list: an IP address and its mask
 * (255.255.255.255 for a single host).
 */
public class CertificateGateImpl implements Serializable {
    public String address;
    public String mask;

    public CertificateGateImpl(String address, String mask) {
        this.address = address;
        this.mask = mask;
    }

    public String getAddress() { return address; }

    public String getMask() { return mask; }
}
