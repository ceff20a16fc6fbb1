package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class IpinfoResp implements Serializable {
    private String area;
    private String ip;
    private String provider;
    private String description;

    public String getArea() {
        return area;
    }

    public String getIp() {
        return ip;
    }

    public String getProvider() {
        return provider;
    }

    public String getDescription() {
        return description;
    }
}
