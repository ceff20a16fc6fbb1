package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class GameCategoryInfoBean implements Serializable {
    private String title;
    private String file;
    private String hash;

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }

    public String getHash() {
        return hash;
    }
}
