package mobi.welrano.accelerator.apiplus.api.request;

public class BindPhoneReq extends CommonReq {
    private String phone_country_code;
    private String phone;

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getPhone() {
        return phone;
    }
}
