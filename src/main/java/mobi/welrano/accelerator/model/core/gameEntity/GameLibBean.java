/*
 * Describes one game-library section. Gson fills the annotated fields (page type, event names,
 * layout, segment titles and game ids) from server JSON. gameBeanArrayList and
 * gameInterfaceBeanList have no annotation and hold, through their setters, GameBean records and
 * advert entries for the section. GameStoreShowBean sets the advert list and the layout together
 * in one call.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;

/**
 * 游戏库bean
 */
public class GameLibBean implements Serializable {

    @SerializedName("detail_page_type")
    private String detailPageType;
    @SerializedName("event_report_name")
    private String eventReportName;
    @SerializedName("game_type")
    private String gameType;
    @SerializedName("home_event_report_name")
    private String homeEventReportName;
    /**
     * An Integer wrapper, so it is null when the key is missing. GameStoreShowBean boxes its int
     * argument into it, so passing 2 stores Integer 2.
     */
    @SerializedName("layout")
    private Integer layout;
    @SerializedName("detail_page_segment_title")
    private List<String> detailPageSegmentTitle;
    /**
     * Holds ids as strings, whereas GameBean.getId returns an int, so matching the two needs a
     * conversion such as String.valueOf(bean.getId()).
     */
    @SerializedName("game_id")
    private List<String> gameId;


    /**
     * 以下为增加的字段
     */

    private List<GameBean> gameBeanArrayList;


    private List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList;

    public List<GetAdvertsResp.AdvertBean> getGameInterfaceBeanList() {
        return gameInterfaceBeanList;
    }

    public void setGameInterfaceBeanList(List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList) {
        this.gameInterfaceBeanList = gameInterfaceBeanList;
    }

    /**
     * An ordinary void method, not a constructor, so it runs on an existing instance. It replaces
     * both the advert list reference and the layout, overwriting any layout read from JSON.
     */
    public void GameStoreShowBean(List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList,int  layout){
        this.gameInterfaceBeanList =gameInterfaceBeanList;
        this.layout =layout;
    }


    public String getDetailPageType() {
        return detailPageType;
    }

    public void setDetailPageType(String detailPageType) {
        this.detailPageType = detailPageType;
    }

    public String getEventReportName() {
        return eventReportName;
    }

    public void setEventReportName(String eventReportName) {
        this.eventReportName = eventReportName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getHomeEventReportName() {
        return homeEventReportName;
    }

    public void setHomeEventReportName(String homeEventReportName) {
        this.homeEventReportName = homeEventReportName;
    }

    public Integer getLayout() {
        return layout;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public List<String> getDetailPageSegmentTitle() {
        return detailPageSegmentTitle;
    }

    public void setDetailPageSegmentTitle(List<String> detailPageSegmentTitle) {
        this.detailPageSegmentTitle = detailPageSegmentTitle;
    }

    public List<String> getGameId() {
        return gameId;
    }

    public void setGameId(List<String> gameId) {
        this.gameId = gameId;
    }

    public List<GameBean> getGameBeanArrayList() {
        return gameBeanArrayList;
    }

    public void setGameBeanArrayList(List<GameBean> gameBeanArrayList) {
        this.gameBeanArrayList = gameBeanArrayList;
    }
}
