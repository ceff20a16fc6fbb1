/*
 * Holds the decoded reply to a login call. It carries a key string, a detailed account record,
 * translation data, anti-addiction rules, pop-up windows, script data, a session id, a heartbeat
 * interval and extra welfare fields. Most fields repeat those of HeartBeatResp under the same key
 * names. The key field, the larger UserInfoBean and the int-based UserTranslateBean belong to this
 * reply alone. No field carries @SerializedName, so with default naming each JSON key has to equal
 * its field name; missing objects come back null and missing ints 0.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

/**
 * Serializable, so each nested object type held in its fields must be Serializable too for a full
 * write to succeed; both nested classes declared here are.
 */
public class LoginResp implements Serializable {

    /**
     * String returned only in the login reply; HeartBeatResp has no field for it.
     */
    private String key;
    private UserInfoBean user_info;
    /**
     * Typed as the local UserTranslateBean, whereas HeartBeatResp uses TranslateReportCheckResp
     * for the same key; it is read through get_user_translate and has no setter.
     */
    private UserTranslateBean user_translate;
    private AntiAddictBean anti_addict;
    private PopWindowsBean pop_windows;
    /**
     * Structured script data, distinct from UserInfoBean.js_data, which is a plain String under
     * the same key one level down.
     */
    private JsDataBean js_data;
    private String session_id;
    /**
     * Heartbeat interval as sent with the login reply; 0 when the key is absent.
     */
    private int heartbeat_interval;
    private OtherBean other;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public UserTranslateBean get_user_translate() { return user_translate; }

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

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    /**
     * Full account record from login. It holds every field of HeartBeatResp.UserInfoBean plus
     * auto_login_token, phone_bind_allow_skip, role_id, role_version, iemi, js_data and phone.
     */
    public static class UserInfoBean implements Serializable {

        private int user_id;
        private String show_name;
        private String expire_date_show;
        private int vip_time_left;
        private int expire_date;
        private String auto_login_token;
        private int phone_bind_status;
        private int wechat_bind_status;
        private String headimg_url;
        private String mobile_phone;
        private String phone_coutry_code;
        private String phone_area_code;
        private int phone_bind_allow_skip;
        private int vip_type;
        private String vip_type_desc;
        private int user_points;
        private String role_id;
        private int prolong_time;
        private String role_version;
        /**
         * The field and its JSON key are both spelled iemi; getIemi/setIemi and getIMEI/setIMEI
         * all read and write this one field.
         */
        private String iemi;
        /**
         * js_data is a String at this level, unlike the JsDataBean js_data of the outer reply;
         * under Gson a JSON object sent under this key fails the parse instead of filling the
         * field.
         */
        private String js_data;
        /**
         * expn_type is a String here but an int in UserTranslateBean, so the same key name carries
         * different types at the two levels.
         */
        private String expn_type;
        private String ht_user_name;
        private String phone;
        private String prolong_hour;
        private String prolong_left_hour;
        public String getAuto_login_token() {
            return auto_login_token;
        }

        public void setAuto_login_token(String auto_login_token) {
            this.auto_login_token = auto_login_token;
        }

        public String getRole_version() {
            return role_version;
        }

        public void setRole_version(String role_version) {
            this.role_version = role_version;
        }

        public String getIemi() {
            return iemi;
        }

        public void setIemi(String iemi) {
            this.iemi = iemi;
        }

        public String getJs_data() {
            return js_data;
        }

        public void setJs_data(String js_data) {
            this.js_data = js_data;
        }


        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPhone_bind_allow_skip() {
            return phone_bind_allow_skip;
        }

        public void setPhone_bind_allow_skip(int phone_bind_allow_skip) {
            this.phone_bind_allow_skip = phone_bind_allow_skip;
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

        public int getWechat_bind_status() {
            return wechat_bind_status;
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

        public int getVip_type() {
            return vip_type;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }

        public String getVip_type_desc() {
            return vip_type_desc;
        }

        public void setVip_type_desc(String vip_type_desc) {
            this.vip_type_desc = vip_type_desc;
        }

        public int getUser_points() {
            return user_points;
        }

        public void setUser_points(int user_points) {
            this.user_points = user_points;
        }

        public String getRole_id() {
            return role_id;
        }
        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public int getProlong_time() {
            return prolong_time;
        }
        public void setProlong_time(int prolong_time) {
            this.prolong_time = prolong_time;
        }

        /**
         * Alias pair for role_version: getVersion_id/setVersion_id share the field with
         * getRole_version/setRole_version, so a write through either pair is seen by both.
         */
        public String getVersion_id() {
            return role_version;
        }
        public void setVersion_id(String role_version) {
            this.role_version = role_version;
        }

        public String getExpn_type() {
            return expn_type;
        }
        public void setExpn_type(String expn_type) {
            this.expn_type = expn_type;
        }

        /**
         * Second accessor pair over iemi, alongside getIemi and setIemi; both pairs see the same
         * value.
         */
        public String getIMEI() {
            return iemi;
        }
        public void setIMEI(String iemi) {
            this.iemi = iemi;
        }

        public String getHt_user_name() {
            return ht_user_name;
        }

        public void setHt_user_name(String ht_user_name) {
            this.ht_user_name = ht_user_name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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
    /**
     * Translation data returned with the login: two ints, each 0 when its key is missing. Its
     * accessors use leading-underscore names rather than bean-style getX names.
     */
    public static class UserTranslateBean implements Serializable {
        /**
         * An int here, so the expn_type key must hold an integer value at this level, or parsing
         * fails.
         */
        private int expn_type;
        private int translate_num;

        public int get_translate_num() {
            return translate_num;
        }
        public int get_expn_type() {
            return expn_type;
        }

        public void set_translate_num(int translate_num) {
            this.translate_num = translate_num;
        }
        public void set_expn_type(int expn_type) {
            this.expn_type = expn_type;
        }
    }
}
