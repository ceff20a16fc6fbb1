package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;
import java.util.List;

public class GetGameArticlesResp implements Serializable {

    public static class ArticleBean implements Serializable {

        public static class NewNewsListBean implements Serializable {
        }

        private List<NewNewsListBean> newNewsList;
        private String bannerVideo;
        private String bannerImage;
        private String tags;
        private String gameName;
        private String updateDate;
        private HelperBean helper;

        public String getBannerVideo() {
            return bannerVideo;
        }

        public String getBannerImage() {
            return bannerImage;
        }

        public String getTags() {
            return tags;
        }

        public String getGameName() {
            return gameName;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public HelperBean getHelper() {
            return helper;
        }

        public List<NewNewsListBean> getNewNewsList() {
            return newNewsList;
        }
    }
    private ArticleBean article;

    public ArticleBean getArticle() {
        return article;
    }
}
