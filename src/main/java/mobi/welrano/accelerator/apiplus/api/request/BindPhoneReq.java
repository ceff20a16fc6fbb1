package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Binds a phone to the user (type "2"), or skips binding ("1"). */
public class BindPhoneReq extends CommonReq {
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("skip")
    private String skip;
    @SerializedName("phone")
    private String phone;
    @SerializedName("sms_verify_code")
    private String sms_verify_code;
    @SerializedName("type")
    private String type;
    @SerializedName("phone_area_code")
    private String phone_area_code;
    @SerializedName("country_cn")
    private String country_cn;

    public BindPhoneReq(String user_id, String skip) {
        this.user_id = user_id;
        this.skip = skip;
    }

    public BindPhoneReq(String user_id, String phone, String sms_verify_code, String type, String phone_area_code, String country_cn) {
        this.user_id = user_id;
        this.phone = phone;
        this.sms_verify_code = sms_verify_code;
        this.type = type;
        this.phone_area_code = phone_area_code;
        this.country_cn = country_cn;
    }
    private String phone_country_code;

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getPhone() {
        return phone;
    }
}
