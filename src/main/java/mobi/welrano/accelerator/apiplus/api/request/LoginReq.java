/*
 * Several login methods share this request body. Five constructors each fill the subset of fields
 * one method uses, and all of them copy the role id from ConfigsManager at construction. Fields a
 * constructor leaves out stay null, and Gson drops null fields by default. So each login call
 * sends only its own keys plus auto_login.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;
import mobi.welrano.accelerator.model.core.ConfigsManager;

/**
 * 登录的请求体通用参数类
 */

public class LoginReq extends CommonReq {
    /**
     * auto_login starts at 1 for every new instance; no constructor changes it, so only
     * setAuto_login does.
     */
    @SerializedName("auto_login")
    private int auto_login = 1;
    //  用于自动登录
    @SerializedName("auto_login_token")
    private String auto_login_token;
    // 用户名
    @SerializedName("user_name")
    private String user_name;
    // 密码
    @SerializedName("password")
    private String password;
    // 短信验证码
    @SerializedName("sms_verify_code")
    private String sms_verify_code;
    // 登录方式
    @SerializedName("login_type")
    private String login_type;
    // 	手机品牌
    @SerializedName("phone_brand")
    private String phone_brand;
    // 微信用户信息
    @SerializedName("wechat_user_info")
    private WechatUserInfoBean wechat_user_info;
    // 手机号
    @SerializedName("phone")
    private String phone;
    //手机号区号
    @SerializedName("phone_area_code")
    private String phone_area_code;
    //手机号国家码
    @SerializedName("phone_country_code")
    private String phone_country_code;
    //手机号一键免验证码token
    @SerializedName("phone_verify_token")
    private String phone_verify_token;
    /**
     * Each constructor fills role_id from ConfigsManager, and setRole_id can replace it
     * afterwards.
     */
    @SerializedName("role_id")
    private String role_id;

    /**
     * Credentials form: user name, password, SMS code, login type and phone brand, with no phone
     * codes or WeChat info.
     */
    public LoginReq(String user_name,  String password, String sms_verify_code, String login_type, String phone_brand) {
        this.user_name = user_name;
        this.password = password;
        this.sms_verify_code = sms_verify_code;
        this.login_type = login_type;
        this.phone_brand = phone_brand;
        this.role_id = ConfigsManager.getInstance().getRoleId();
    }

    /**
     * One-tap phone form: sets only the user name, login type, phone brand and phone verify token.
     * It takes four strings while the credentials form takes five, so the argument count picks the
     * overload.
     */
    public LoginReq(String user_name, String login_type, String phone_brand, String phone_verify_token) {
        this.user_name = user_name;
        this.login_type = login_type;
        this.phone_brand = phone_brand;
        this.phone_verify_token = phone_verify_token;
        this.role_id = ConfigsManager.getInstance().getRoleId();
    }

    /**
     * Credentials form plus the area code and then the country code, placed after the phone brand.
     */
    public LoginReq(String user_name, String password, String sms_verify_code, String login_type, String phone_brand, String phone_area_code, String phone_country_code) {
        this.user_name = user_name;
        this.password = password;
        this.sms_verify_code = sms_verify_code;
        this.login_type = login_type;
        this.phone_brand = phone_brand;
        this.phone_area_code = phone_area_code;
        this.phone_country_code = phone_country_code;
        this.role_id = ConfigsManager.getInstance().getRoleId();
    }

    /**
     * The only constructor that sets phone, taking it second, right after the user name. It also
     * carries WeChat info and both phone codes.
     */
    public LoginReq(String user_name, String phone, String password, String sms_verify_code, String login_type, String phone_brand, WechatUserInfoBean wechat_user_info, String phone_area_code, String phone_country_code) {
        this.user_name = user_name;
        this.phone = phone;
        this.password = password;
        this.sms_verify_code = sms_verify_code;
        this.login_type = login_type;
        this.phone_brand = phone_brand;
        this.phone_area_code = phone_area_code;
        this.phone_country_code = phone_country_code;
        this.wechat_user_info = wechat_user_info;
        this.role_id = ConfigsManager.getInstance().getRoleId();
    }

    /**
     * Credentials form plus WeChat user info, without phone codes.
     */
    public LoginReq(String user_name, String password, String sms_verify_code, String login_type, String phone_brand, WechatUserInfoBean wechat_user_info) {
        this.user_name = user_name;
        this.password = password;
        this.sms_verify_code = sms_verify_code;
        this.login_type = login_type;
        this.phone_brand = phone_brand;
        this.wechat_user_info = wechat_user_info;
        this.role_id = ConfigsManager.getInstance().getRoleId();
    }

    /**
     * phone and phone_verify_token have no getters or setters, so only the constructors above can
     * set them.
     */
    public int getAuto_login() {
        return auto_login;
    }

    public void setAuto_login(int auto_login) {
        this.auto_login = auto_login;
    }

    public String getAuto_login_token() {
        return auto_login_token;
    }

    /**
     * No constructor sets auto_login_token; this setter is its only way in.
     */
    public void setAuto_login_token(String auto_login_token) {
        this.auto_login_token = auto_login_token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSms_verify_code() {
        return sms_verify_code;
    }

    public void setSms_verify_code(String sms_verify_code) {
        this.sms_verify_code = sms_verify_code;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public WechatUserInfoBean getWechat_user_info() {
        return wechat_user_info;
    }

    public void setWechat_user_info(WechatUserInfoBean wechat_user_info) {
        this.wechat_user_info = wechat_user_info;
    }

    public String getPhone_area_code() {
        return phone_area_code;
    }

    public void setPhone_area_code(String phone_area_code) {
        this.phone_area_code = phone_area_code;
    }

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public void setPhone_country_code(String phone_country_code) {
        this.phone_country_code = phone_country_code;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    @Override
    public String toString() {
        // Lists only the user name, password, SMS code, login type, phone brand, WeChat info and
        // area code. The auto-login fields, phone, country code, verify token and role id are left
        // out.
        return "LoginReq{" +
                "user_name='" + user_name + '\'' +
                ", password='" + password + '\'' +
                ", sms_verify_code='" + sms_verify_code + '\'' +
                ", login_type='" + login_type + '\'' +
                ", phone_brand='" + phone_brand + '\'' +
                ", wechat_user_info=" + wechat_user_info +
                ", phone_area_code='" + phone_area_code + '\'' +
                '}';
    }
}
