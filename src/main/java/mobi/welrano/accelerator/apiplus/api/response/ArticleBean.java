package mobi.welrano.accelerator.apiplus.api.response;

import java.util.List;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    private String imageTypeSetting;
    private List<String> images;

    public String getImageTypeSetting() {
        return imageTypeSetting;
    }

    public List<String> getImages() {
        return images;
    }
}
