package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class BigPlayerBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
