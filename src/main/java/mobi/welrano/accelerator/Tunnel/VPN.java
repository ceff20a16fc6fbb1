package mobi.welrano.accelerator.Tunnel;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * The tun interface of the old tunnel: built from a VpnService.Builder with a fixed private
 * address, the given DNS servers, the routes of the IP table (all traffic when it is empty) and
 * only the listed apps; the native accelerator then reads the interface's fd.
 */
public class VPN {
    private static final String ADDRESS = "10.18.0.2";
    private static final String GATEWAY = "10.18.0.1";
    private static final int PREFIX = 24;
    private static final String NETMASK = "255.255.255.0";
    private static final int MTU = 1500;
    private static volatile VPN instance;
    private ParcelFileDescriptor tunFd;

    /** One route: ip/prefix_length. */
    public static class IPTable {
        public String ip;
        public int prefix_length;
    }

    public static VPN getInstance() {
        if (instance == null) {
            synchronized (VPN.class) {
                if (instance == null) {
                    instance = new VPN();
                }
            }
        }
        return instance;
    }

    /**
     * Establishes the interface; false when the builder is missing or establish fails (no VPN
     * permission). For a host (console) game the routes come from the route file, one
     * "ip/prefix" a line; bypassLan leaves the private ranges out of the default route.
     */
    public synchronized boolean createVPN(VpnService.Builder builder, String dns1, String dns2, boolean addDnsRoute,
                                          List<String> packages, List<IPTable> ipTable, boolean bypassLan,
                                          boolean isHostGame, String hostGameRouteFile) {
        if (builder == null) {
            return false;
        }
        try {
            builder.setMtu(MTU);
            builder.addAddress(ADDRESS, PREFIX);
            for (String dns : new String[]{dns1, dns2}) {
                if (dns != null && !dns.isEmpty()) {
                    builder.addDnsServer(dns);
                    if (addDnsRoute) {
                        builder.addRoute(dns, 32);
                    }
                }
            }
            boolean routed = false;
            if (isHostGame && hostGameRouteFile != null && new File(hostGameRouteFile).isFile()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(hostGameRouteFile))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.trim().split("/");
                        if (parts.length == 2) {
                            builder.addRoute(parts[0], Integer.parseInt(parts[1]));
                            routed = true;
                        }
                    }
                }
            }
            if (ipTable != null) {
                for (IPTable table : ipTable) {
                    builder.addRoute(table.ip, table.prefix_length);
                    routed = true;
                }
            }
            if (!routed) {
                if (bypassLan) {
                    for (String[] r : new String[][]{{"0.0.0.0", "5"}, {"8.0.0.0", "7"}, {"11.0.0.0", "8"}, {"12.0.0.0", "6"},
                            {"16.0.0.0", "4"}, {"32.0.0.0", "3"}, {"64.0.0.0", "2"}, {"128.0.0.0", "3"}, {"160.0.0.0", "5"},
                            {"168.0.0.0", "6"}, {"172.0.0.0", "12"}, {"172.32.0.0", "11"}, {"172.64.0.0", "10"},
                            {"172.128.0.0", "9"}, {"173.0.0.0", "8"}, {"174.0.0.0", "7"}, {"176.0.0.0", "4"},
                            {"192.0.0.0", "9"}, {"192.128.0.0", "11"}, {"192.160.0.0", "13"}, {"192.169.0.0", "16"},
                            {"192.170.0.0", "15"}, {"192.172.0.0", "14"}, {"192.176.0.0", "12"}, {"192.192.0.0", "10"},
                            {"193.0.0.0", "8"}, {"194.0.0.0", "7"}, {"196.0.0.0", "6"}, {"200.0.0.0", "5"}, {"208.0.0.0", "4"}}) {
                        builder.addRoute(r[0], Integer.parseInt(r[1]));
                    }
                } else {
                    builder.addRoute("0.0.0.0", 0);
                }
            }
            if (packages != null) {
                for (String pkg : packages) {
                    try {
                        builder.addAllowedApplication(pkg);
                    } catch (Exception ignored) {
                    }
                }
            }
            stop();
            tunFd = builder.establish();
            return tunFd != null;
        } catch (Exception e) {
            TunnelLog.log("createVPN failed: " + e.getMessage());
            return false;
        }
    }

    public ParcelFileDescriptor getTunFd() {
        return tunFd;
    }

    public int getVPNMtu() {
        return MTU;
    }

    public String getGateWayIPaddress() {
        return GATEWAY;
    }

    public String getVPNNetMask() {
        return NETMASK;
    }

    public synchronized void stop() {
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (Exception ignored) {
            }
            tunFd = null;
        }
    }
}
