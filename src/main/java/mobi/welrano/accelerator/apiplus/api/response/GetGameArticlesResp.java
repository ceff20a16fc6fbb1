package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

/** Reply of the game article call: the article of one game. */
public class GetGameArticlesResp implements Serializable {
    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }
}
