/*
 * String identifiers for reported events and their fields: event names for opening a game, closing
 * acceleration and game start, key names for game and group details, outcome values, and
 * configuration-file results.
 */
package mobi.welrano.accelerator.model.report;

/**
 * 定义上报事件Id
 */

public class ReportDefine {

    public static final String EVENT_OPEN_GAME = "open_game";
    public static final String EVENT_CLOSE_ACC = "close_acc";//关闭加速上报！！
    /**
     * The value carries a "2.0" prefix that the other ids lack, so anything matching on it must
     * use the full string.
     */
    public static final String EVENT_GAME_START = "2.0game_start";//游戏启动上报！！

    public static final String EVENT_GAME_NAME = "game_name";
    public static final String EVENT_GROUP_INFO = "group_info";
    public static final String EVENT_GROUP_ID = "group_id";
    public static final String EVENT_NAME = "name";
    public static final String EVENT_SUCCESS = "success";
    public static final String EVENT_FAIL = "fail";

    public static final String EVENT_CONFIGURATION_FILE = "configuration_file";
    public static final String EVENT_CONFIGURATION_FILE_SUCCESS = "configuration_file_success";
    public static final String EVENT_CONFIGURATION_FILE_FAIL = "configuration_file_fail";


}
