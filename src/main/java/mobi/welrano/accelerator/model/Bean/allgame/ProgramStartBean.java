package mobi.welrano.accelerator.model.Bean.allgame;

import java.io.Serializable;

/** Reply of the program start call: adverts, download settings and the caller's IP info. */
public class ProgramStartBean implements Serializable {

    public static class AdListBean implements Serializable {

        public static class GameInterfaceBean implements Serializable {
        private String user_type;

        public String getUser_type() {
            return user_type;
        }
        }
    }

    public static class DownLoadConfigBean implements Serializable {
        private int type;

        public int getType() {
            return type;
        }
    }

    public static class IpInfoBean implements Serializable {
        private String ip;
        private int area;
        private int provider;
        private String description;
        private int SP;

        public String getIp() {
            return ip;
        }

        public int getArea() {
            return area;
        }

        public int getProvider() {
            return provider;
        }

        public String getDescription() {
            return description;
        }

        public int getSP() {
            return SP;
        }
    }
    private int game_limit_free_version;
    private long top_notice_pub_time;
    private int allow_game_download;
    private ProgramStartBean.DownLoadConfigBean download_config;
    private ProgramStartBean.IpInfoBean ip_info;

    public int getGame_limit_free_version() {
        return game_limit_free_version;
    }

    public long getTop_notice_pub_time() {
        return top_notice_pub_time;
    }

    public int getAllow_game_download() {
        return allow_game_download;
    }

    public ProgramStartBean.DownLoadConfigBean getDownload_config() {
        return download_config;
    }

    public ProgramStartBean.IpInfoBean getIp_info() {
        return ip_info;
    }
}
