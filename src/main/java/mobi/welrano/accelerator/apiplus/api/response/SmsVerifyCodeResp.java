package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class SmsVerifyCodeResp implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
