package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GameNewsBean implements Serializable {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }
    private String addTime;
    private String images;
    private String title;
    private String content;

    public String getAddTime() {
        return addTime;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
