package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GameNewsBean implements Serializable {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }
}
