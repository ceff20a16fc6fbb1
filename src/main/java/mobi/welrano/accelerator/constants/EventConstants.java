package mobi.welrano.accelerator.constants;

/**
 * 事件监听的数据
 */
public class EventConstants {


    /**
     * 上报游戏下载的数据
     */
    public final static int EVENT_REPORT_GAME_DOWNLOAD =0;
}
