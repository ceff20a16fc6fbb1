package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;
import java.util.List;

/** A game's article: banner, pictures, details, news, helper tags and the package facts. */
public class ArticleBean implements Serializable {
    private String imageTypeSetting;
    private List<String> images;
    private List<GameNewsBean> gameNewsList;
    private HelperBean helper;
    private List<NewNewsBean> newNewsList;
    private String detailBgColor;
    private String bannerImage;
    private String bannerVideo;
    private String gameDetails;
    private String navigationBgColor;
    private String tags;
    private String gameName;
    private String updateDate;
    private String icon;
    private String version;
    private String osRequire;
    private String apkSize;

    public String getImageTypeSetting() {
        return imageTypeSetting;
    }

    public List<String> getImages() {
        return images;
    }

    public List<GameNewsBean> getGameNewsList() {
        return gameNewsList;
    }

    public HelperBean getHelper() {
        return helper;
    }

    public List<NewNewsBean> getNewNewsList() {
        return newNewsList;
    }

    public String getDetailBgColor() {
        return detailBgColor;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerVideo() {
        return bannerVideo;
    }

    public String getGameDetails() {
        return gameDetails;
    }

    public String getNavigationBgColor() {
        return navigationBgColor;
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

    public String getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public String getOsRequire() {
        return osRequire;
    }

    public String getApkSize() {
        return apkSize;
    }
}
