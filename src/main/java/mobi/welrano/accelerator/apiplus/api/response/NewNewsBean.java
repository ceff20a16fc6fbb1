package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class NewNewsBean implements Serializable {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
    private String addTime;
    private String images;

    public String getAddTime() {
        return addTime;
    }

    public String getImages() {
        return images;
    }
}
