package mobi.welrano.accelerator.apiplus.api.response;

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
        private boolean user_type;
        private boolean game_id;
        private String ad_url;
        private String isRebuildUrl;
        private String content;
        private String wechatAppletOriId;
        private int jump_type;
        private int click_type;
        private String data;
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

        public boolean getUser_type() {
            return user_type;
        }

        public String getPopup_times() {
            return popup_times;
        }

        public String getShow_date() {
            return show_date;
        }

        public boolean getGame_id() {
            return game_id;
        }

        public String getAd_url() {
            return ad_url;
        }

        public String getIsRebuildUrl() {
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

        public String getData() {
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
    private String gameInterface;
    private String hostGameAcc;
    private String gameInterfaceBottom;
    private String myInterface;
    private String speedUpInterfaceTop;
    private String speedUpInterface;
    private String speedUpInterface2;
    private String coupontop;
    private String gamebulletin;
    private String middle;
    private String speedUpBullentin;
    private String speedUpBottom;
    private String screen;
    private String top;

    public String getGameInterface() {
        return gameInterface;
    }

    public String getHostGameAcc() {
        return hostGameAcc;
    }

    public String getGameInterfaceBottom() {
        return gameInterfaceBottom;
    }

    public String getMyInterface() {
        return myInterface;
    }

    public String getSpeedUpInterfaceTop() {
        return speedUpInterfaceTop;
    }

    public String getSpeedUpInterface() {
        return speedUpInterface;
    }

    public String getSpeedUpInterface2() {
        return speedUpInterface2;
    }

    public String getCoupontop() {
        return coupontop;
    }

    public String getGamebulletin() {
        return gamebulletin;
    }

    public String getMiddle() {
        return middle;
    }

    public String getSpeedUpBullentin() {
        return speedUpBullentin;
    }

    public String getSpeedUpBottom() {
        return speedUpBottom;
    }

    public String getScreen() {
        return screen;
    }

    public String getTop() {
        return top;
    }
}
