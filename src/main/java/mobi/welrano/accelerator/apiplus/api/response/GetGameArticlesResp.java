package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GetGameArticlesResp implements Serializable {

    public static class ArticleBean implements Serializable {
    }
    private String article;

    public String getArticle() {
        return article;
    }
}
