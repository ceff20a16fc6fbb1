package com.qy.library.common;

/**
 * Acceleration modes of the SDK and the VPN service: the value sent to the server and to the VPN
 * core ("acct_mode", the event mode), and the protocol name the server gives nodes
 * (support_protocol). Shared by com.renvatec.qyvpn and com.renvatec.qyproxy.
 */
public enum AccMode {
    QyVpn(1, "vpn"),
    QyProxy(2, "proxy"),
    QyHotSpotVpn(3, "hotspot_vpn"),
    QyHotSpotProxy(4, "hotspot_proxy"),
    QyPure(5, "pure"),
    QyCmvProxy(6, "cmv_proxy"),
    TUN(7, "tun"),
    VpnPacket(8, "vpn_packet"),
    SocketPacket(9, "socket_packet"),
    OverHttpGateway(10, "http_gateway"),
    OverHttpsGateway(11, "https_gateway");

    public final int value;
    public final String protocolName;

    AccMode(int value, String protocolName) {
        this.value = value;
        this.protocolName = protocolName;
    }

    public int value() { return value; }

    public int getValue() { return value; }

    public int code() { return value; }

    public int modeValue() { return value; }

    public int modeCode() { return value; }

    public int getModeCode() { return value; }

    public String protocolName() { return protocolName; }

    public String getProtocolName() { return protocolName; }

    /** What support_protocol strings are matched against (QyAccToolUtils.parseAccMode). */
    public String getModeInfo() { return protocolName; }

    public String modeName() { return name(); }

    /** The mode whose value is the given one, or null. */
    public static AccMode fromValue(long value) {
        for (AccMode mode : values()) {
            if (mode.value == value) return mode;
        }
        return null;
    }
}
