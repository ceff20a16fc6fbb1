/*
 * Request body sending a user id, a phone number with its country and area codes, and an SMS
 * verification code.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class CommitOldPhoneReq extends CommonReq{
    @SerializedName("user_id")
    private String user_id;

    @SerializedName("phone")
    private String phone;

    @SerializedName("phone_country_code")
    private String phone_country_code;

    @SerializedName("phone_area_code")
    private String phone_area_code;

    @SerializedName("sms_verify_code")
    private String sms_verify_code;

    /**
     * All five parameters are strings, so the compiler cannot catch swapped arguments. The order
     * is user id, phone, country code, area code, SMS code.
     */
    public CommitOldPhoneReq(String user_id, String phone, String phone_country_code, String phone_area_code, String sms_verify_code) {
        this.user_id = user_id;
        this.phone = phone;
        this.phone_country_code = phone_country_code;
        this.phone_area_code = phone_area_code;
        this.sms_verify_code = sms_verify_code;
    }
}
