package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Asks for an SMS code of the given purpose (sms_type) to the phone. */
public class SmsVerifyCodeReq extends CommonReq {
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_cn")
    private String country_cn;
    @SerializedName("sms_type")
    private String sms_type;
    @SerializedName("user_id")
    private String user_id;

    public SmsVerifyCodeReq(String phone, String country_cn, String sms_type) {
        this.phone = phone;
        this.country_cn = country_cn;
        this.sms_type = sms_type;
    }

    public SmsVerifyCodeReq(String phone, String country_cn, String sms_type, String user_id) {
        this.phone = phone;
        this.country_cn = country_cn;
        this.sms_type = sms_type;
        this.user_id = user_id;
    }
}
