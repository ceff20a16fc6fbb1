/*
 * Holds the same three bypass lists as BypassBean, read from the same JSON keys, but exposes
 * getters and setters.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BypassBeanX implements Serializable {
    /**
     * ports_tcp : []
     * ports_udp : []
     * protocol : []
     */

    @SerializedName("ports_tcp")
    private List<Integer> portsTcp;
    @SerializedName("ports_udp")
    private List<Integer> portsUdp;
    @SerializedName("protocol")
    private List<Integer> protocol;

    /**
     * Each getter returns the stored list itself. That is null when the key was missing from the
     * JSON, and an empty list when the JSON gives an empty array.
     */
    public List<Integer> getPortsTcp() {
        return portsTcp;
    }

    public void setPortsTcp(List<Integer> portsTcp) {
        this.portsTcp = portsTcp;
    }

    public List<Integer> getPortsUdp() {
        return portsUdp;
    }

    public void setPortsUdp(List<Integer> portsUdp) {
        this.portsUdp = portsUdp;
    }

    public List<Integer> getProtocol() {
        return protocol;
    }

    public void setProtocol(List<Integer> protocol) {
        this.protocol = protocol;
    }
}
