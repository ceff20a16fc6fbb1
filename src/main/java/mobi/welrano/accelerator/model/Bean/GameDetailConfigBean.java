package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class GameDetailConfigBean implements Serializable {
    private String url;
    private String title_color;

    public String getUrl() {
        return url;
    }

    public String getTitle_color() {
        return title_color;
    }
}
