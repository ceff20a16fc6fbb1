/*
 * Describes one TCP proxy entry read from JSON: a function code plus an old and a new host name.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TcpProxyBean implements Serializable {

    /**
     * This is a boxed Integer, so it is null when the JSON omits the key, and unboxing it to int
     * would then throw.
     */
    @SerializedName("function")
    private Integer function;
    @SerializedName("new_host")
    private String newHost;
    @SerializedName("old_host")
    private String oldHost;

    public Integer getFunction() {
        return function;
    }

    public void setFunction(Integer function) {
        this.function = function;
    }

    public String getNewHost() {
        return newHost;
    }

    public void setNewHost(String newHost) {
        this.newHost = newHost;
    }

    public String getOldHost() {
        return oldHost;
    }

    public void setOldHost(String oldHost) {
        this.oldHost = oldHost;
    }
}
