/*
 * Stand-in for the connection information the native qyproxy VPN core (libqyproxy-lib, not
 * served anywhere) returns from get_connect_info: the addresses of the TUN it configured.
 */
package net.qyproxy.vpn;

public class ConnectInfo {
    private final String vpnIpv4Address;
    private final String vpnGw4Address;

    public ConnectInfo(String vpnIpv4Address, String vpnGw4Address) {
        this.vpnIpv4Address = vpnIpv4Address;
        this.vpnGw4Address = vpnGw4Address;
    }

    public String getVpnIpv4Address() { return vpnIpv4Address; }

    public String getVpnGw4Address() { return vpnGw4Address; }
}
