package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A single heartbeat asked for outside the timer (refreshes the user state). */
public class SingleHeartBeatReq extends CommonReq {
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("session_id")
    private String session_id;

    public SingleHeartBeatReq(String user_id, String session_id) {
        this.user_id = user_id;
        this.session_id = session_id;
    }
    private AccGamesBean acc_games;
    private List<DetectionsBean> detections;
    private int acc_open;

    public void setAcc_games(AccGamesBean acc_games) {
        this.acc_games = acc_games;
    }

    public void setDetections(List<DetectionsBean> detections) {
        this.detections = detections;
    }

    public void setAcc_open(int acc_open) {
        this.acc_open = acc_open;
    }
}
