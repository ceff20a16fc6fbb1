package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class IpinfoResp implements Serializable {
    private int area;
    private String ip;
    private int provider;
    private String description;

    public int getArea() {
        return area;
    }

    public String getIp() {
        return ip;
    }

    public int getProvider() {
        return provider;
    }

    public String getDescription() {
        return description;
    }
}
