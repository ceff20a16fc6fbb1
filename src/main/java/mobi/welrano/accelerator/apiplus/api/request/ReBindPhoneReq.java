package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Binds the user to a new phone after the old one was verified. */
public class ReBindPhoneReq extends CommonReq {
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_cn")
    private String country_cn;
    @SerializedName("phone_area_code")
    private String phone_area_code;
    @SerializedName("sms_verify_code")
    private String sms_verify_code;

    public ReBindPhoneReq(String user_id, String phone, String country_cn, String phone_area_code, String sms_verify_code) {
        this.user_id = user_id;
        this.phone = phone;
        this.country_cn = country_cn;
        this.phone_area_code = phone_area_code;
        this.sms_verify_code = sms_verify_code;
    }
    private String phone_country_code;

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getPhone() {
        return phone;
    }
}
