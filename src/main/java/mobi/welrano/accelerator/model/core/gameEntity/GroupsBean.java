/*
 * Carries one group's network and acceleration settings as Gson reads them from JSON. Every field
 * uses a wrapper or reference type (Integer, Boolean, String, List), so each field stays null when
 * its key is missing and its getter returns that null. Accessors only read or assign fields, so
 * unboxing any Integer or Boolean getter needs a null check first.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupsBean implements Serializable {

    @SerializedName("acc_line_id")
    private Integer accLineId;
    /**
     * Declared Integer here, whereas GameBean declares the same key as Boolean, so the two classes
     * expect different JSON value kinds for acc_node_speed_all_line_added.
     */
    @SerializedName("acc_node_speed_all_line_added")
    private Integer accNodeSpeedAllLineAdded;
    @SerializedName("collect_route")
    private Boolean collectRoute;
    @SerializedName("config_1")
    private Integer config1;
    @SerializedName("config_2")
    private Integer config2;
    @SerializedName("default_line_type")
    private Integer defaultLineType;
    @SerializedName("dns_option")
    private Integer dnsOption;
    @SerializedName("foreign_auto_acc")
    private Integer foreignAutoAcc;
    /**
     * The same group_id key appears on GameBean as a primitive int. Comparing the two means
     * unboxing this Integer, which throws if it is null.
     */
    @SerializedName("group_id")
    private Integer groupId;
    @SerializedName("group_name")
    private String groupName;
    /**
     * Read from its own key. Nothing here derives it from groupName, so the two can differ if the
     * server sends them that way.
     */
    @SerializedName("group_name_pinyin")
    private String groupNamePinyin;
    @SerializedName("lan_bypass")
    private Integer lanBypass;
    @SerializedName("local_dns")
    private Integer localDns;
    /**
     * A Boolean wrapper, as in GameBean: null, true and false are three distinct states when read
     * back.
     */
    @SerializedName("tcp_encrypt")
    private Boolean tcpEncrypt;
    @SerializedName("udp_thread_time_out")
    private Integer udpThreadTimeOut;
    /**
     * One TcpProxyBean per entry of the tcp_proxy array, in order. Null when the key is absent.
     */
    @SerializedName("tcp_proxy")
    private List <TcpProxyBean> tcpProxy;

    public Integer getAccLineId() {
        return accLineId;
    }

    public void setAccLineId(Integer accLineId) {
        this.accLineId = accLineId;
    }

    public Boolean getCollectRoute() {
        return collectRoute;
    }

    public void setCollectRoute(Boolean collectRoute) {
        this.collectRoute = collectRoute;
    }

    public Integer getConfig1() {
        return config1;
    }

    public void setConfig1(Integer config1) {
        this.config1 = config1;
    }

    public Integer getConfig2() {
        return config2;
    }

    public void setConfig2(Integer config2) {
        this.config2 = config2;
    }

    public Integer getDefaultLineType() {
        return defaultLineType;
    }

    public void setDefaultLineType(Integer defaultLineType) {
        this.defaultLineType = defaultLineType;
    }

    public Integer getDnsOption() {
        return dnsOption;
    }

    public void setDnsOption(Integer dnsOption) {
        this.dnsOption = dnsOption;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNamePinyin() {
        return groupNamePinyin;
    }

    public void setGroupNamePinyin(String groupNamePinyin) {
        this.groupNamePinyin = groupNamePinyin;
    }

    public Integer getLanBypass() {
        return lanBypass;
    }

    public void setLanBypass(Integer lanBypass) {
        this.lanBypass = lanBypass;
    }

    public Integer getLocalDns() {
        return localDns;
    }

    public void setLocalDns(Integer localDns) {
        this.localDns = localDns;
    }

    public Boolean getTcpEncrypt() {
        return tcpEncrypt;
    }

    public void setTcpEncrypt(Boolean tcpEncrypt) {
        this.tcpEncrypt = tcpEncrypt;
    }

    public Integer getUdpThreadTimeOut() {
        return udpThreadTimeOut;
    }

    public void setUdpThreadTimeOut(Integer udpThreadTimeOut) {
        this.udpThreadTimeOut = udpThreadTimeOut;
    }

    public Integer getAccNodeSpeedAllLineAdded() {
        return accNodeSpeedAllLineAdded;
    }

    public void setAccNodeSpeedAllLineAdded(Integer accNodeSpeedAllLineAdded) {
        this.accNodeSpeedAllLineAdded = accNodeSpeedAllLineAdded;
    }

    public Integer getForeignAutoAcc() {
        return foreignAutoAcc;
    }

    public void setForeignAutoAcc(Integer foreignAutoAcc) {
        this.foreignAutoAcc = foreignAutoAcc;
    }

    public List <TcpProxyBean> getTcpProxy() {
        return tcpProxy;
    }

    /**
     * Stores the list reference without copying, so edits to the passed list show through
     * getTcpProxy.
     */
    public void setTcpProxy(List <TcpProxyBean> tcpProxy) {
        this.tcpProxy = tcpProxy;
    }


}
