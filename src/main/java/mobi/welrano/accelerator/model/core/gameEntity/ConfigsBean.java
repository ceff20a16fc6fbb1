/*
 * Describes one configuration entry read by Gson: bypass lists, a peer-to-peer flag, an id,
 * speed-limit settings, a name and a list of DNS entries. The nested objects map onto BypassBean,
 * LimitSpeedBean and DnsOptBean, so the JSON must match the shape of those types.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConfigsBean implements Serializable {
    /**
     * bypass : {"ports_tcp":[],"ports_udp":[],"protocol":[]}
     * enable_p2p : false
     * id : 1
     * limit_speed : {"downStep":1050000,"delayThreshold":3000,"upStep":1050000,"perCount":10,"downMax":2048000,"upMax":2048000,"disableDefault":false}
     * name : 一梦江湖
     * dns_opt : [{"domain":"www.baidu.com","game_name":"game number 1 ","hook_ips":["127.0.0.1","127.0.0.2"],"dns_id":"1","opt":1,"limit_num":10},{"domain":"www.163.com","game_name":"game number 2","hook_ips":["127.0.0.1","127.0.0.2"],"dns_id":"2","opt":2,"limit_num":20},{"domain":"","game_name":"game number 3","hook_ips":["127.0.0.1","127.0.0.2"],"dns_id":"3","opt":0,"limit_num":30}]
     */

    @SerializedName("bypass")
    private BypassBean bypass;
    /**
     * Boxed Boolean, null when enable_p2p is absent. Testing it directly as a condition would then
     * throw, so comparing it with Boolean.TRUE avoids the unboxing.
     */
    @SerializedName("enable_p2p")
    private Boolean enableP2p;
    @SerializedName("id")
    private Integer id;
    /**
     * The sample above shows the keys inside limit_speed in camelCase, unlike the snake_case keys
     * at this level.
     */
    @SerializedName("limit_speed")
    private LimitSpeedBean limitSpeed;
    @SerializedName("name")
    private String name;
    /**
     * Each element of the dns_opt array becomes a DnsOptBean. The sample gives dns_id as a quoted
     * string, which matches its String type there.
     */
    @SerializedName("dns_opt")
    private List<DnsOptBean> dnsOpt;

    /**
     * BypassBean has no accessors, so the lists returned here cannot be read through ordinary
     * method calls.
     */
    public BypassBean getBypass() {
        return bypass;
    }

    public void setBypass(BypassBean bypass) {
        this.bypass = bypass;
    }

    public Boolean getEnableP2p() {
        return enableP2p;
    }

    public void setEnableP2p(Boolean enableP2p) {
        this.enableP2p = enableP2p;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public LimitSpeedBean getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(LimitSpeedBean limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DnsOptBean> getDnsOpt() {
        return dnsOpt;
    }

    public void setDnsOpt(List<DnsOptBean> dnsOpt) {
        this.dnsOpt = dnsOpt;
    }
}
