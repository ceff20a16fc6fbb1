/*
 * Holds the decoded reply to a heartbeat call. That reply carries a session id, an interval value,
 * and nested objects for account state, anti-addiction rules, pop-up windows, script data,
 * translation data and extra welfare fields. Gson fills the fields directly by reflection and does
 * not call the setters while parsing. The JSON keys are the field names here, or the
 * @SerializedName values in the nested UserInfoBean. Keys missing from the reply leave objects
 * null and ints at 0, so callers have to check before use.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a whole reply can go through Java object serialization; that works
 * only if the type of every nested object held in its fields is Serializable as well, as
 * UserInfoBean is.
 */
public class HeartBeatResp implements Serializable {

    private AntiAddictBean anti_addict;
    private UserInfoBean user_info;
    private PopWindowsBean pop_windows;
    private JsDataBean js_data;
    /**
     * Session id sent with the heartbeat; it is null when the reply has no session_id key.
     */
    private String session_id;
    /**
     * Interval value as sent by the server; it reads 0 when the key is missing, so a caller that
     * schedules the next beat with it must handle a zero.
     */
    private int heartbeat_interval;
    /**
     * Typed as TranslateReportCheckResp rather than the UserTranslateBean nested in LoginResp, and
     * it has a getter but no setter, so it is filled only from the user_translate key during
     * parsing.
     */
    private TranslateReportCheckResp user_translate;
    private OtherBean other;

    public AntiAddictBean getAnti_addict() {
        return anti_addict;
    }

    public void setAnti_addict(AntiAddictBean anti_addict) {
        this.anti_addict = anti_addict;
    }

    public PopWindowsBean getPop_windows() {
        return pop_windows;
    }

    public void setPop_windows(PopWindowsBean pop_windows) {
        this.pop_windows = pop_windows;
    }

    public TranslateReportCheckResp get_user_translate() { return user_translate; }

    public JsDataBean getJs_data() {
        return js_data;
    }

    public void setJs_data(JsDataBean js_data) {
        this.js_data = js_data;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getHeartbeat_interval() {
        return heartbeat_interval;
    }

    public void setHeartbeat_interval(int heartbeat_interval) {
        this.heartbeat_interval = heartbeat_interval;
    }

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * Account snapshot from the heartbeat, with fewer fields than LoginResp.UserInfoBean: it has
     * no auto_login_token, phone_bind_allow_skip, role_id, role_version, iemi, js_data or phone,
     * so those values come only from the login reply.
     */
    public static class UserInfoBean implements Serializable{

        @SerializedName("user_id")
        private int user_id;
        @SerializedName("show_name")
        private String show_name;
        @SerializedName("expire_date_show")
        private String expire_date_show;
        @SerializedName("vip_time_left")
        private int vip_time_left;
        /**
         * The expiry is held as an int, next to expire_date_show, which carries a text form; under
         * Gson, a JSON number beyond int range or with a fraction makes the whole parse fail.
         */
        @SerializedName("expire_date")
        private int expire_date;
        @SerializedName("phone_bind_status")
        private int phone_bind_status;
        @SerializedName("mobile_phone")
        private String mobile_phone;
        @SerializedName("wechat_bind_status")
        private int wechat_bind_status;
        @SerializedName("headimg_url")
        private String headimg_url;
        @SerializedName("vip_type")
        private int vip_type;
        @SerializedName("vip_type_desc")
        private String vip_type_desc;
        @SerializedName("user_points")
        private int user_points;
        /**
         * prolong_time arrives as a number, while prolong_hour and prolong_left_hour are strings,
         * so moving a value between them needs parsing or formatting.
         */
        @SerializedName("prolong_time")
        private int prolong_time;
        @SerializedName("expn_type")
        private String expn_type;
        @SerializedName("ht_user_name")
        private String ht_user_name;
        @SerializedName("prolong_hour")
        private String prolong_hour;
        @SerializedName("prolong_left_hour")
        private String prolong_left_hour;
        /**
         * The key string is spelled phone_coutry_code and must match the server reply character
         * for character, or the field stays null.
         */
        @SerializedName("phone_coutry_code")
        private String phone_coutry_code;
        @SerializedName("phone_area_code")
        private String phone_area_code;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public String getExpire_date_show() {
            return expire_date_show;
        }

        public void setExpire_date_show(String expire_date_show) {
            this.expire_date_show = expire_date_show;
        }

        public int getVip_time_left() {
            return vip_time_left;
        }

        public void setVip_time_left(int vip_time_left) {
            this.vip_time_left = vip_time_left;
        }

        public int getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(int expire_date) {
            this.expire_date = expire_date;
        }

        public int getPhone_bind_status() {
            return phone_bind_status;
        }

        public void setPhone_bind_status(int phone_bind_status) {
            this.phone_bind_status = phone_bind_status;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public String getPhone_coutry_code() {
            return phone_coutry_code;
        }

        public void setPhone_coutry_code(String phone_coutry_code) {
            this.phone_coutry_code = phone_coutry_code;
        }

        public String getPhone_area_code() {
            return phone_area_code;
        }

        public void setPhone_area_code(String phone_area_code) {
            this.phone_area_code = phone_area_code;
        }

        public int getWechat_bind_status() { return wechat_bind_status;
        }

        public void setWechat_bind_status(int wechat_bind_status) {
            this.wechat_bind_status = wechat_bind_status;
        }

        public String getHeadimg_url() {
            return headimg_url;
        }

        public void setHeadimg_url(String headimg_url) {
            this.headimg_url = headimg_url;
        }

        public int getVip_type() {
            return vip_type;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }

        public int getUser_points() {
            return user_points;
        }

        public void setUser_points(int user_points) {
            this.user_points = user_points;
        }

        public String getVip_type_desc() {
            return vip_type_desc;
        }

        public void setVip_type_desc(String vip_type_desc) {
            this.vip_type_desc = vip_type_desc;
        }

        public int getProlong_time() {
            return prolong_time;
        }

        public void setProlong_time(int prolong_time) {
            this.prolong_time = prolong_time;
        }

        public String getExpn_type() {
            return expn_type;
        }

        public void setExpn_type(String expn_type) {
            this.expn_type = expn_type;
        }

        public String getHt_user_name() {
            return ht_user_name;
        }

        public void setHt_user_name(String ht_user_name) {
            this.ht_user_name = ht_user_name;
        }

        public String getProlong_hour() {
            return prolong_hour;
        }

        public void setProlong_hour(String prolong_hour) {
            this.prolong_hour = prolong_hour;
        }

        public String getProlong_left_hour() {
            return prolong_left_hour;
        }

        public void setProlong_left_hour(String prolong_left_hour) {
            this.prolong_left_hour = prolong_left_hour;
        }
    }
}
