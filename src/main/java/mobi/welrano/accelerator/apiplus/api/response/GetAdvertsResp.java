package mobi.welrano.accelerator.apiplus.api.response;

import java.util.List;

import java.io.Serializable;

public class GetAdvertsResp implements Serializable {

    public static class AdvertBean implements Serializable {
        private String popup_times;
        private String show_date;
        private String filePah;
        private int acc_game_id;
        private String ad_id;
        private String ad_img;
        private String title;
        private String type;
        private int user_type;
        private int game_id;
        private String ad_url;
        private boolean isRebuildUrl;
        private String content;
        private String wechatAppletOriId;
        private int jump_type;
        private int click_type;
        private Object data;
        private String tag;

        public int getAcc_game_id() {
            return acc_game_id;
        }

        public String getAd_id() {
            return ad_id;
        }

        public String getAd_img() {
            return ad_img;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getFilePah() {
            return filePah;
        }

        public int getUser_type() {
            return user_type;
        }

        public String getPopup_times() {
            return popup_times;
        }

        public String getShow_date() {
            return show_date;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getAd_url() {
            return ad_url;
        }

        public boolean getIsRebuildUrl() {
            return isRebuildUrl;
        }

        public String getContent() {
            return content;
        }

        public String getWechatAppletOriId() {
            return wechatAppletOriId;
        }

        public int getJump_type() {
            return jump_type;
        }

        public int getClick_type() {
            return click_type;
        }

        public Object getData() {
            return data;
        }

        public String getTag() {
            return tag;
        }

        public void setPopup_times(String popup_times) {
            this.popup_times = popup_times;
        }

        public void setShow_date(String show_date) {
            this.show_date = show_date;
        }

        public void setFilePah(String filePah) {
            this.filePah = filePah;
        }
    }

    private List<GetAdvertsResp.AdvertBean> gameInterface;
    private List<GetAdvertsResp.AdvertBean> hostGameAcc;
    private List<GetAdvertsResp.AdvertBean> gameInterfaceBottom;
    private List<GetAdvertsResp.AdvertBean> myInterface;
    private List<GetAdvertsResp.AdvertBean> speedUpInterfaceTop;
    private List<GetAdvertsResp.AdvertBean> speedUpInterface;
    private List<GetAdvertsResp.AdvertBean> speedUpInterface2;
    private List<GetAdvertsResp.AdvertBean> coupontop;
    private List<GetAdvertsResp.AdvertBean> gamebulletin;
    private List<GetAdvertsResp.AdvertBean> middle;
    private List<GetAdvertsResp.AdvertBean> speedUpBullentin;
    private List<GetAdvertsResp.AdvertBean> speedUpBottom;
    private List<GetAdvertsResp.AdvertBean> screen;
    private List<GetAdvertsResp.AdvertBean> top;

    public List<GetAdvertsResp.AdvertBean> getGameInterface() {
        return gameInterface;
    }

    public List<GetAdvertsResp.AdvertBean> getHostGameAcc() {
        return hostGameAcc;
    }

    public List<GetAdvertsResp.AdvertBean> getGameInterfaceBottom() {
        return gameInterfaceBottom;
    }

    public List<GetAdvertsResp.AdvertBean> getMyInterface() {
        return myInterface;
    }

    public List<GetAdvertsResp.AdvertBean> getSpeedUpInterfaceTop() {
        return speedUpInterfaceTop;
    }

    public List<GetAdvertsResp.AdvertBean> getSpeedUpInterface() {
        return speedUpInterface;
    }

    public List<GetAdvertsResp.AdvertBean> getSpeedUpInterface2() {
        return speedUpInterface2;
    }

    public List<GetAdvertsResp.AdvertBean> getCoupontop() {
        return coupontop;
    }

    public List<GetAdvertsResp.AdvertBean> getGamebulletin() {
        return gamebulletin;
    }

    public List<GetAdvertsResp.AdvertBean> getMiddle() {
        return middle;
    }

    public List<GetAdvertsResp.AdvertBean> getSpeedUpBullentin() {
        return speedUpBullentin;
    }

    public List<GetAdvertsResp.AdvertBean> getSpeedUpBottom() {
        return speedUpBottom;
    }

    public List<GetAdvertsResp.AdvertBean> getScreen() {
        return screen;
    }

    public List<GetAdvertsResp.AdvertBean> getTop() {
        return top;
    }
}
