/*
 * Holds one entry of a config's dns_opt array as Gson reads it: a domain, a game name, a string
 * id, an option code, a limit count and a list of hook addresses.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DnsOptBean implements Serializable {
    /**
     * domain : www.baidu.com
     * game_name : game number 1
     * hook_ips : ["127.0.0.1","127.0.0.2"]
     * dns_id : 1
     * opt : 1
     * limit_num : 10
     */

    @SerializedName("domain")
    private String domain;
    @SerializedName("game_name")
    private String gameName;
    /**
     * dns_id arrives as a JSON string, as in the sample, so it stays a String even when its value
     * is all digits.
     */
    @SerializedName("dns_id")
    private String dnsId;
    /**
     * opt and limitNum are boxed Integer, so they are null when their keys are missing. No opt
     * values are defined or checked in this class.
     */
    @SerializedName("opt")
    private Integer opt;
    @SerializedName("limit_num")
    private Integer limitNum;
    /**
     * hookIps keeps addresses as plain strings, and nothing here parses or validates them.
     */
    @SerializedName("hook_ips")
    private List<String> hookIps;

    public String getDnsId() {
        return dnsId;
    }

    public void setDnsId(String dnsId) {
        this.dnsId = dnsId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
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
