/*
 * Request body asking for an SMS code for a phone, sending the phone, country_code, sms_type and
 * user_id.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class OldPhoneSmsVerifyCodeReq extends CommonReq{
    @SerializedName("phone")
    private String phone;

    @SerializedName("country_code")
    private String country_code;

    @SerializedName("sms_type")
    private String sms_type;

    @SerializedName("user_id")
    private String user_id;

    /**
     * Unlike CommitOldPhoneReq, user_id comes last here, and the country code key is country_code
     * rather than phone_country_code.
     */
    public OldPhoneSmsVerifyCodeReq(String phone, String country_code, String sms_type, String user_id) {
        this.phone = phone;
        this.country_code = country_code;
        this.sms_type = sms_type;
        this.user_id = user_id;
    }
}
