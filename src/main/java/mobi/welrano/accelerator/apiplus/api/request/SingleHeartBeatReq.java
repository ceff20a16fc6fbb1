package mobi.welrano.accelerator.apiplus.api.request;

import java.util.List;

public class SingleHeartBeatReq extends CommonReq {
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
