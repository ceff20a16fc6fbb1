/*
 * Describes one section of a game store screen: a layout value, type and event-report strings,
 * game ids, an array of game info records, advert entries and segment titles. It implements
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and the platform rebuilds instances through CREATOR.
 */
package mobi.welrano.accelerator.model.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.model.core.GamesManager;

public class GameStoreShowBean implements Parcelable {
    private String detail_page_type;
    private String game_type;
    private String event_report_name;
    private String home_event_report_name;
    private int layout;
    private List<String> game_id;
    /**
     * The element type must itself be Parcelable, because writeTypedArray and createTypedArray
     * rely on GameInfo2.CREATOR.
     */
    private GamesManager.GameInfo2[] gameInfo2array;
    /**
     * Filled through the two-argument constructor or its setter.
     */
    private List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList;
    private List<String> detail_page_segment_title;

    public String getDetail_page_type() {
        return detail_page_type;
    }

    public void setDetail_page_type(String detail_page_type) {
        this.detail_page_type = detail_page_type;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getEvent_report_name() {
        return event_report_name;
    }

    public void setEvent_report_name(String event_report_name) {
        this.event_report_name = event_report_name;
    }

    public String getHome_event_report_name() {
        return home_event_report_name;
    }

    public void setHome_event_report_name(String home_event_report_name) {
        this.home_event_report_name = home_event_report_name;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public List<String> getGame_id() {
        return game_id;
    }

    public void setGame_id(List<String> game_id) {
        this.game_id = game_id;
    }

    public GamesManager.GameInfo2[] getGameInfo2array() {
        return gameInfo2array;
    }

    public void setGameInfo2array(GamesManager.GameInfo2[] gameInfo2array) {
        this.gameInfo2array = gameInfo2array;
    }

    public List<GetAdvertsResp.AdvertBean> getGameInterfaceBeanList() {
        return gameInterfaceBeanList;
    }

    public void setGameInterfaceBeanList(List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList) {
        this.gameInterfaceBeanList = gameInterfaceBeanList;
    }

    /**
     * Builds a section from advert entries; every other reference field stays null until set.
     */
    public GameStoreShowBean(List<GetAdvertsResp.AdvertBean> gameInterfaceBeanList, int layout) {
        this.gameInterfaceBeanList = gameInterfaceBeanList;
        this.layout = layout;
    }

    /**
     * Leaves all string, list and array fields null, so callers fill them through setters before
     * use.
     */
    public GameStoreShowBean(int layout) {
        this.layout = layout;
    }

    public List<String> getDetail_page_segment_title() {
        return detail_page_segment_title;
    }

    public void setDetail_page_segment_title(List<String> detail_page_segment_title) {
        this.detail_page_segment_title = detail_page_segment_title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later read; for example, swapping the first two reads would put game_type into
     * detail_page_type.
     */
    protected GameStoreShowBean(Parcel in) {
        detail_page_type = in.readString();
        game_type = in.readString();
        event_report_name = in.readString();
        home_event_report_name = in.readString();
        layout = in.readInt();
        // createStringArrayList returns null when a null list was written, so a null game_id comes
        // back as null rather than empty.
        game_id = in.createStringArrayList();
        // createTypedArray likewise returns null for a null array written by writeTypedArray.
        gameInfo2array = in.createTypedArray(GamesManager.GameInfo2.CREATOR);
        detail_page_segment_title = in.createStringArrayList();
    }

    /**
     * Must stay public, static, final and named CREATOR, because the Parcelable mechanism looks it
     * up by that name when unparcelling.
     */
    public static final Creator<GameStoreShowBean> CREATOR = new Creator<GameStoreShowBean>() {
        @Override
        public GameStoreShowBean createFromParcel(Parcel in) {
            return new GameStoreShowBean(in);
        }

        @Override
        public GameStoreShowBean[] newArray(int size) {
            return new GameStoreShowBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detail_page_type);
        dest.writeString(game_type);
        dest.writeString(event_report_name);
        dest.writeString(home_event_report_name);
        dest.writeInt(layout);
        dest.writeStringList(game_id);
        // flags are passed on so each GameInfo2 can apply the same write options.
        dest.writeTypedArray(gameInfo2array, flags);
        dest.writeStringList(detail_page_segment_title);
    }
}
