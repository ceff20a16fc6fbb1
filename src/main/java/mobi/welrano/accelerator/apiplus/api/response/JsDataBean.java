/*
 * Carries a flat set of user and device values from the js_data object of the login and heartbeat
 * replies. These cover identity, VIP state, points, device type and brand, role id and version,
 * and the uuid and muid strings. There are no annotations, so with default naming each JSON key
 * must equal its field name. Missing strings stay null and missing ints stay 0.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class JsDataBean implements Serializable {

    private String uuid;
    /**
     * user_id is a String here, while both UserInfoBean classes hold it as an int, so comparing
     * ids across them needs a conversion.
     */
    private String user_id;
    private String show_name;
    private String vip_type_desc;
    private int vip_type;
    private int user_points;
    /**
     * expire_date and vip_time_left are ints, so under Gson a reply value past Integer.MAX_VALUE
     * fails the parse instead of being truncated.
     */
    private int expire_date;
    private int vip_time_left;
    private String device_type;
    private String device_brand;
    private String role_version;
    private String role_id;
    private String muid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getVip_type_desc() {
        return vip_type_desc;
    }

    public void setVip_type_desc(String vip_type_desc) {
        this.vip_type_desc = vip_type_desc;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(int expire_date) {
        this.expire_date = expire_date;
    }

    public int getVip_time_left() {
        return vip_time_left;
    }

    public void setVip_time_left(int vip_time_left) {
        this.vip_time_left = vip_time_left;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRole_id() {
        return role_id;
    }
    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_version() {
        return role_version;
    }
    public void setRole_version(String role_version) {
        this.role_version = role_version;
    }

    public String getMuid() { return muid; }
    public void setMuid(String muid) { this.muid = muid; }
}
