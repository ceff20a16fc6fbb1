/*
 * Stand-in for net.qyproxy.vpn.QyProxyClient, the SWIG wrapper of the native qyproxy VPN core
 * (libqyproxy-lib), which cannot be had. It carries no traffic. It takes the configuration JSON
 * the Java side builds (QyProxyClientAdapter.buildConfigJson), configures the TUN through the
 * same tun_builder_* callbacks the native core calls (address, route, DNS, MTU, establish), and
 * reports the state back through event_callback with the core's event names: CONNECTED when the
 * TUN could be set up, CONFIG_VPN_FAILED when not, IDLE on a requested stop (the idle state the
 * service waits for before it ends the session), PAUSE/RESUME.
 * The event mode is the "mode" value of the configuration's "client" object.
 */
package net.qyproxy.vpn;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QyProxyClient {
    /** Address and gateway of the TUN interface the stand-in configures. */
    static final String TUN_ADDRESS = "10.111.0.2";
    static final String TUN_GATEWAY = "10.111.0.1";

    private final Map<String, Long> modes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> servers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ConnectInfo> connected = Collections.synchronizedMap(new HashMap<>());

    // ---- calls of the Java side into the core ----

    public void initial(String accFlag) {
        log_hook("stand-in core initial " + accFlag);
    }

    /** Parses the configuration, sets up the TUN and reports the outcome; false for an unreadable configuration. */
    public boolean start(String configJson, String accFlag) {
        long mode;
        String server;
        try {
            JSONObject config = new JSONObject(configJson == null ? "" : configJson);
            JSONObject client = config.optJSONObject("client");
            mode = client != null ? client.optLong("mode", 0) : 0;
            JSONObject serverObj = config.optJSONObject("server");
            server = serverObj != null ? serverObj.optString("address", "") : "";
        } catch (Exception e) {
            log_hook("stand-in core: unreadable configuration: " + e.getMessage());
            return false;
        }
        modes.put(accFlag, mode);
        servers.put(accFlag, server);
        // Like the native core, the tunnel comes up on the core's own thread: start() returns at
        // once and the outcome arrives through event_callback.
        final long eventMode = mode;
        final String serverAddress = server;
        Thread coreThread = new Thread(() -> connect(accFlag, serverAddress, eventMode), "qyproxy-core-" + accFlag);
        coreThread.setDaemon(true);
        coreThread.start();
        return true;
    }

    private void connect(String accFlag, String server, long mode) {
        boolean configured = tun_builder_new()
                && tun_builder_set_remote_address(server, false)
                && tun_builder_add_address(TUN_ADDRESS, 24, TUN_GATEWAY, false, false)
                && tun_builder_add_route("0.0.0.0", 0, 0, false)
                && tun_builder_set_mtu(1500);
        int fd = configured ? tun_builder_establish() : -1;
        if (fd < 0) {
            event_callback(new VpnEvent("CONFIG_VPN_FAILED", 1, "TUN could not be established", server, mode));
            return;
        }
        connected.put(accFlag, new ConnectInfo(TUN_ADDRESS, TUN_GATEWAY));
        event_callback(new VpnEvent("CONNECTED", 0, "connected (stand-in core, no traffic relayed)", server, mode));
    }

    public void stop(String accFlag) {
        if (connected.remove(accFlag) != null) {
            event_callback(new VpnEvent("IDLE", 0, "stopped", servers.get(accFlag), modeOf(accFlag)));
        }
    }

    public void pause(String accFlag) {
        event_callback(new VpnEvent("PAUSE", 0, "paused", servers.get(accFlag), modeOf(accFlag)));
    }

    public void resume(String accFlag, String curIpAddress) {
        event_callback(new VpnEvent("RESUME", 0, "resumed", servers.get(accFlag), modeOf(accFlag)));
    }

    public void setConfigProcessing(String configJson, String accFlag) {
        log_hook("stand-in core: configuration for " + accFlag + " taken (" + (configJson == null ? 0 : configJson.length()) + " chars)");
    }

    public ConnectInfo get_connect_info(String accFlag) {
        ConnectInfo info = connected.get(accFlag);
        return info != null ? info : new ConnectInfo(null, null);
    }

    public void destroy(String accFlag) {
        modes.remove(accFlag);
        servers.remove(accFlag);
        connected.remove(accFlag);
    }

    public void delete() {
        modes.clear();
        servers.clear();
        connected.clear();
    }

    private long modeOf(String accFlag) {
        Long mode = modes.get(accFlag);
        return mode != null ? mode : 0;
    }

    // ---- callbacks of the core into the Java side (overridden by QyProxyClientAdapter) ----

    public void event_callback(VpnEvent event) {
    }

    public boolean log_hook(String message) {
        return true;
    }

    public long get_client_type() {
        return 0;
    }

    public boolean socket_protect(int socket, boolean autoLocalBind) {
        return true;
    }

    public boolean tun_builder_new() { return true; }

    public boolean tun_builder_set_layer(int layer) { return true; }

    public boolean tun_builder_set_remote_address(String address, boolean ipv6) { return true; }

    public boolean tun_builder_add_address(String address, int prefixLength, String gateway, boolean ipv6, boolean net30) { return true; }

    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) { return true; }

    public boolean tun_builder_persist() { return true; }

    public boolean tun_config(String tunConfig) { return true; }

    public boolean tun_builder_add_dns_server(String address, boolean ipv6) { return true; }

    public boolean tun_builder_add_search_domain(String domain) { return true; }

    public boolean tun_builder_add_route(String address, int prefixLength, int metric, boolean ipv6) { return true; }

    public boolean tun_builder_exclude_route(String address, int prefixLength, int metric, boolean ipv6) { return true; }

    public boolean tun_builder_set_session_name(String name) { return true; }

    public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
        return new SWIGTYPE_p_std__vectorT_std__string_t();
    }

    public boolean tun_builder_set_mtu(int mtu) { return true; }

    public int tun_builder_establish() { return -1; }
}
