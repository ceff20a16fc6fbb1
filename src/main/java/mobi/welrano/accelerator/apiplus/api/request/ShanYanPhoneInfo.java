package mobi.welrano.accelerator.apiplus.api.request;

import java.io.Serializable;

public class ShanYanPhoneInfo implements Serializable {
    private String number;
    private String protocolName;
    private String protocolUrl;

    public String getNumber() {
        return number;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
