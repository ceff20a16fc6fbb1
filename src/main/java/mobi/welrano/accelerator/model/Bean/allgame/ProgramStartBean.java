package mobi.welrano.accelerator.model.Bean.allgame;

import java.io.Serializable;

/** Reply of the program start call: adverts, download settings and the caller's IP info. */
public class ProgramStartBean implements Serializable {

    public static class AdListBean implements Serializable {

        public static class GameInterfaceBean implements Serializable {
        }
    }

    public static class DownLoadConfigBean implements Serializable {
    }

    public static class IpInfoBean implements Serializable {
    }
}
