/*
 * Stand-in for net.pingTool.vpn.QyPingToolClient, the SWIG wrapper of the native ICMP ping tool
 * of the multi-link multi-hop node check (not served anywhere). Raw ICMP is not available to it,
 * so start() answers through event_callback as the tool does on a network that does not allow
 * ICMP: error code 1 with the tag it was started with.
 */
package net.pingTool.vpn;

public class QyPingToolClient {

    /** Sets up the native tool; the stand-in has nothing to set up. */
    public void initial() {
    }

    /** Frees the native tool; the stand-in holds nothing. */
    public void destroy() {
    }

    public void start(String nodesJson, String tag, String key) {
        log_hook("stand-in ping tool: ICMP ping not available, tag " + tag);
        event_callback(new ToolEvent(tag, 1, "ICMP ping is not available"));
    }

    public void stop() {
    }

    public void event_callback(ToolEvent event) {
    }

    public boolean log_hook(String message) {
        return true;
    }

    public boolean socket_protect(int socket, boolean isBind) {
        return true;
    }
}
