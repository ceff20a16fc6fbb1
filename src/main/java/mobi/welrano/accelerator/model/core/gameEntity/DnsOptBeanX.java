/*
 * A variant DNS entry read by Gson. It has a hook_dns string and lacks game_name and dns_id;
 * otherwise it holds a domain, a limit count, an option code and hook addresses.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DnsOptBeanX implements Serializable {
    /**
     * domain :
     * hook_dns :
     * hook_ips : ["192.168.0.1"]
     * limit_num : 10
     * opt : 0
     */

    @SerializedName("domain")
    private String domain;
    /**
     * The sample above leaves domain and hook_dns blank, so callers should expect empty strings as
     * well as null.
     */
    @SerializedName("hook_dns")
    private String hookDns;
    /**
     * limitNum and opt are boxed Integer, so a missing key gives null, not 0.
     */
    @SerializedName("limit_num")
    private Integer limitNum;
    @SerializedName("opt")
    private Integer opt;
    @SerializedName("hook_ips")
    private List<String> hookIps;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHookDns() {
        return hookDns;
    }

    public void setHookDns(String hookDns) {
        this.hookDns = hookDns;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(Integer limitNum) {
        this.limitNum = limitNum;
    }

    public Integer getOpt() {
        return opt;
    }

    public void setOpt(Integer opt) {
        this.opt = opt;
    }

    public List<String> getHookIps() {
        return hookIps;
    }

    public void setHookIps(List<String> hookIps) {
        this.hookIps = hookIps;
    }
}
