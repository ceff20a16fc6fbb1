/*
 * Holds bypass protocol numbers and TCP and UDP port lists that Gson fills from snake_case keys.
 * It has no accessors, so its private fields can be reached only through reflection.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BypassBean implements Serializable {
    /**
     * protocol : []
     * ports_tcp : []
     * ports_udp : []
     */

    @SerializedName("protocol")
    private List<Integer> protocol;
    @SerializedName("ports_tcp")
    private List<Integer> portsTcp;
    @SerializedName("ports_udp")
    private List<Integer> portsUdp;


}
