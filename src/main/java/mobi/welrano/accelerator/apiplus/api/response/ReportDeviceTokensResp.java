package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class ReportDeviceTokensResp implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
