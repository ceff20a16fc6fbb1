package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class LOLSubjectBean implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
