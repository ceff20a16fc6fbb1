/*
 * Turns app events into analytics reports, sending each one to the app's web reporting endpoint
 * through WebCommunicator, to the UMeng helper, or to both. Most public methods build a small
 * parameter map and pass it to the shared commonReportToWeb and commonReportToUmeng helpers, which
 * add nothing of their own. Some data comes from state stored in SharedPreferencesUtils, such as
 * login info, saved counters and last-report timestamps. That stored state decides whether a
 * report goes out at all, and certain timestamps are written back after sending so the same report
 * is limited to once a day. commonReportToWebOnceADay bundles four device-level reports behind one
 * shared daily gate, while reportTime and reportGameDownloadTime each keep separate per-event
 * timestamps.
 */
package mobi.welrano.accelerator.model.report;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.ThreadCountBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {

    /**
     * The first five keys are both web event names and selectors in reportTime and
     * isSameDayByType, each with its own stored last-report time; REPORT_TIME_GAME_DOWNLOAD is
     * used only by reportGameDownloadTime, which keeps its own timestamp.
     */
    public static final String REPORT_TIME_APP_LAUNCH = "start_time";
    public static final String REPORT_TIME_CONFIG_FILE_DOWNLOAD = "config_file_download_time";
    public static final String REPORT_TIME_IP_QUERY = "ip_query_time";
    public static final String REPORT_TIME_NODE_SELECTION = "node_selection_time";
    public static final String REPORT_TIME_OPEN_VPN = "open_vpn_time";
    public static final String REPORT_TIME_GAME_DOWNLOAD = "game_download_time";

    public static void reportConfigsUpdate(String ipconfig) {
        // The config string is written to the tunnel log as well as being sent as the sub-event of
        // "configuration_file".
        TunnelLog.log("configuration_file : " + ipconfig);
        commonReportToWeb("configuration_file", ipconfig);
    }

    /**
     * 采集可用线程数量
     */
    public static void reportUDPThread() {
        // The stored count is consumed: once reported it is cleared, so a second call reports
        // nothing until a new count has been saved.
        ThreadCountBean threadCountBean = SharedPreferencesUtils.getUDPThreadCount();
        if (threadCountBean != null) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("game_name", threadCountBean.getGame_name());
            // The thread count goes out as the sub-event string and the game name as an extra
            // parameter.
            commonReportToWeb("udp_thread", "" + threadCountBean.getThread_count(), paramsMap);
            SharedPreferencesUtils.clearUDPThreadCount();
        }
    }

    /**
     * 4.挽留游戏————关闭
     */
    public static void reportRecommendGameClose(String gameName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("game_name", gameName);
        commonReportToWeb("game_push", "close", paramsMap);
    }

    /**
     * 2.正在加速的游戏
     */
    public static void reportRecommendGameAcc(String gameName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("game_name", gameName);
        commonReportToWeb("game_push", "acc_game", paramsMap);
    }

    public static void reportEntryGoogleGuide() {
        commonReportToWeb("pubg_new_state_register", "register_entrance");
    }

    public static void reportEntryGoogleGuideGoBook() {
        commonReportToWeb("pubg_new_state_register", "yes_account");
    }

    public static void reportEntryGoogleGuideGoRegist() {
        commonReportToWeb("pubg_new_state_register", "no_account");
    }

    /**
     * 英雄联盟提示的事件上报
     * @param event
     * @param subEvent
     */
    public static void reportRiot(String event, String subEvent) {
        commonReportToWeb(event, subEvent);
        LogUtil.e("Reporter", "reportRiot : event = " + event + "\t\tsub_event = " + subEvent);
    }

    /**
     * Sends the same event and sub-event to both sinks; on the UMeng side the sub-event is stored
     * under the key "status".
     */
    public static void reportConfigDecodeFail(String event, String subEvent) {
        commonReportToWeb(event, subEvent);
        commonReportToUmeng(event, "status", subEvent);
        LogUtil.e("Reporter", "reportConfigDecodeFail : event = " + event + "\t\tsub_event = " + subEvent);
    }

    public static void reportLOLMoreRegion() {
        // The sub-event here is null, not an empty string.
        commonReportToWeb("lol_more_region", null);
        LogUtil.e("Reporter", "reportLOLMoreRegion : lol_more_region");
    }

    public static void reportGameStoreClickEvent(String game_type, String subEvent) {
        commonReportToWeb(game_type, subEvent);
        LogUtil.e("Reporter", "reportGameStoreClickEvent : game_type = " + game_type + "\t\tsubEvent = " + subEvent);
    }

    public static void reportBackButtonEvent(String subEvent) {
        commonReportToWeb("acc_back_button", subEvent);
        LogUtil.e("Reporter", "reportBackButtonEvent : acc_back_button = " + subEvent);
    }

    public static void reportRemoveGame(String game_name) {
        commonReportToWeb("remove_game", game_name);
        commonReportToUmeng("remove_game", "game_name", game_name);
        LogUtil.e("Reporter", "reportRemoveGame : remove_game = " + game_name);
    }

    public static void reportGoNowButton() {
        // The web sub-event is an empty string and the UMeng event carries no data map.
        commonReportToWeb("go_now_button", "");
        commonReportToUmeng("go_now_button");
        LogUtil.e("Reporter", "reportGoNowButton : go_now_button");
    }

    public static void reportGameUpdata(String subEvent) {
        commonReportToWeb("acc_page_update_game", subEvent);
        commonReportToUmeng("acc_page_update_game", "status", subEvent);
        LogUtil.e("Reporter", "reportGameUpdata : subEvent = " + subEvent);
    }

    public static void reportNoticeLable(String event_id) {
        commonReportToWeb("notice_label", event_id);
        LogUtil.e("Reporter", "reportNoticeLable : event_id = " + event_id);
    }

    /**
     * 上报本地游戏数量
     * */
    private static void reportLocalGameCount(){
        // Counts package names, not games: a game with two package names counts twice. Names that
        // are empty or equal to getNopackageNameAcc() are skipped. If that value is empty, no name
        // is excluded.
        ArrayList<GamesManager.GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
        // The count starts at zero, so a missing or empty stored list still produces a
        // "local_games" report with value "0".
        int count = 0;
        if (localGameList != null && localGameList.size() > 0){
            for (GamesManager.GameInfo2 game: localGameList ){
                if (game != null && game.package_name != null && game.package_name.length > 0){
                    // This value is read again for every game that has package names, not just
                    // once per call.
                    String  nopackageNameAcc = ConfigsManager.getInstance().getNopackageNameAcc();
                    for (String pkg : game.package_name){
                        if (!TextUtils.isEmpty(pkg) && !pkg.equals(nopackageNameAcc)){
                            count++;
                            LogUtil.e("本地游戏 :", game.name + ".");
                        }
                    }
                }
            }
        }
        // Both sinks get the same decimal count, for example "3" when three package names pass the
        // filter.
        commonReportToWeb("local_games", String.valueOf(count));
        commonReportToUmeng("local_games", "count", String.valueOf(count));
        LogUtil.e("Reporter", "reportLocalGameCount : local_games = " + count);
    }

    public static void reportWebGameDelay(){
        // Two stored lists of game ids are needed; if either one is missing or empty, nothing is
        // reported.
        ArrayList<Integer> gameList = SharedPreferencesUtils.getGroupAccGame();
        ArrayList<Integer> gameList2 = SharedPreferencesUtils.getRealAccGame();
        if (gameList2 == null || gameList2.size() < 1
                || gameList == null || gameList.size() < 1 ){
            return;
        }
        AccelerateManager.AccelerateInfo accelerateInfo = SharedPreferencesUtils.getGameDelayReport();
        // A stored delay record that is missing, or that has a send_total_num of zero, also
        // cancels the report, so only records with traffic are sent.
        if(accelerateInfo == null || accelerateInfo.send_total_num == 0){
            return;
        }
        // The two id lists are attached to the stored record before the whole object is passed to
        // gameDelayReport.
        accelerateInfo.group_acc_game = gameList;
        accelerateInfo.real_acc_game = gameList2;
        WebCommunicator.gameDelayReport(accelerateInfo);
    }

    public static void commonReportToWebOnceADay() {
        // A single timestamp is used both for the day comparison and for the value stored
        // afterwards.
        long timeStamp = System.currentTimeMillis();

        // The four reports share one stored day, that of the last competitor report, so they run
        // together at most once per calendar day as TimeHelper judges it.
        if (!TimeHelper.isTheSameDay("" + timeStamp, "" + SharedPreferencesUtils.getLastReportCompetitorDay())) {
            reportCompetitor();
            reportChannel();
            reportCPUSupportMode();
            reportLocalGameCount();
            // The day is recorded only after all four reports have run; a later call on the same
            // day then skips the whole block.
            SharedPreferencesUtils.setLastReportCompetitorDay(timeStamp);
        }
    }

    private static void reportCPUSupportMode(){
        // The modes are concatenated, each with " / " before it, so a list ["a", "b"] becomes " /
        // a / b"; an empty or null list sends an empty string.
        List<String> supportModes = DeviceHelper.getCPUSupportModeList();
        String cpuModeString = "";
        if(supportModes != null && supportModes.size() > 0){
            for ( int i=0 ; i< supportModes.size(); i ++){
                cpuModeString = cpuModeString + " / " + supportModes.get(i);
            }
        }
        // This goes straight to WebCommunicator without a parameter map.
        WebCommunicator.reportEvent("CPU_SUPPORT_MODES", cpuModeString, null);
    }

    private static void reportChannel() {
        // Only channel names in this fixed list are reported; any other name, or an empty one,
        // sends nothing.
        String channelName = ApkTool.getCurrentChannelName();
        if (!TextUtils.isEmpty(channelName)
                && (channelName.equals("haitun")
                || channelName.equals("tencent")
                || channelName.equals("oppo")
                || channelName.equals("huawei")
                || channelName.equals("vivo")
                || channelName.equals("xiaomi")
                || channelName.equals("meizu")
                || channelName.equals("baidu")
                || channelName.equals("samsung"))) {
            // The channel name becomes the event name itself, with an empty sub-event, and the
            // same name is used as the UMeng event key.
            WebCommunicator.reportEvent(channelName, "", null);
            UMengHelper.event(channelName);
        }
    }

    private static void reportCompetitor() {
        List<PackageInfo> packageInfoList=null;
        // A failure to list installed packages is caught and leaves the list null, so the method
        // then reports nothing.
        try {
            packageInfoList = UIUtils.getInstalledPackages();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (packageInfoList != null && packageInfoList.size() > 0) {
            // For every installed package the competitor list is fetched from config and parsed
            // again, so the work grows with installed packages times competitor entries.
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if (packageInfo != null) {
                    try {
                        JSONArray competitor_list = ConfigsManager.getInstance().getCompetitor_list();
                        if (competitor_list != null && competitor_list.length() > 0) {
                            for (int j = 0; j < competitor_list.length(); j++) {
                                // Each entry of the config array is a JSON string and is parsed
                                // separately; a missing "competitor_packagename" yields "" and
                                // never matches.
                                JSONObject pkgJson = JsonParser.parseString(competitor_list.getString(j));
                                String pkg = JsonParser.getString(pkgJson, "competitor_packagename", "");
                                if (!TextUtils.isEmpty(pkg) && pkg.equals(packageInfo.packageName)) {
                                    // Each matching entry sends its own "competitor" event, so a
                                    // package named twice in the config is reported twice.
                                    commonReportToWeb("competitor", pkg);
                                    ApiLogUtils.e("上报了竞品",pkg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void reportWebStopAcc(String stopSource) {
        commonReportToWeb("close_acc", stopSource);
    }

    public static void reportWebGameStoreClickEvent(String game_type) {
        String event = "";
        if (TextUtils.isEmpty(game_type)) {
            return;
        }
        // The incoming label is compared with localized string resources, and the first match
        // decides which localized event name is sent.
        if (game_type.equals(UIUtility.getTextResource(R.string.game_type_hot))) {
            event = UIUtility.getTextResource(R.string.game_type_hot_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_new_games))) {
            event = UIUtility.getTextResource(R.string.game_type_new_games_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_selected_games))) {
            event = UIUtility.getTextResource(R.string.game_type_selected_games_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_overseas_games))) {
            event = UIUtility.getTextResource(R.string.game_type_overseas_games_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_domestic_games))) {
            event = UIUtility.getTextResource(R.string.game_type_domestic_games_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_reserve_games))) {
            event = UIUtility.getTextResource(R.string.game_type_reserve_games_event);
        } else if (game_type.equals(UIUtility.getTextResource(R.string.game_type_free_games))) {
            event = UIUtility.getTextResource(R.string.game_type_free_games_event);
        }
        // A label that matches none of the categories leaves the event empty, and nothing is
        // reported.
        if (!TextUtils.isEmpty(event)) {
            commonReportToWeb(event, "");
        }
    }

    /**
     * 上报支付的结果
     */
    public static void reportWebPayResult(String event_name, String sub_event_name, int error_code, String error_description) {

        // The user fields default to empty strings, so a logged-out user still produces a report
        // with blank identity fields.
        String user_id = "";
        String vipName = "";
        String mobile = "";
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if (loginResp != null && loginResp.getUser_info() != null) {
            LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
            vipName = userInfoBean.getShow_name();
            mobile = userInfoBean.getMobile_phone();
            // The numeric user id is turned into a string by concatenation.
            user_id = "" + userInfoBean.getUser_id();
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", user_id);
        paramsMap.put("error_code", error_code);
        paramsMap.put("error_description", error_description);
        paramsMap.put("vip_name", vipName);
        paramsMap.put("mobile_phone", mobile);
        // Version name, device identifier and phone model come from static application fields and
        // Build, not from the login record.
        paramsMap.put("edition", AccelerateApplication.versionName);
        paramsMap.put("uuid", AccelerateApplication.IMEI);
        paramsMap.put("model_phone", Build.MODEL);
        commonReportToWeb(event_name, sub_event_name, paramsMap);
    }

    /**
     * The sub-event also serves as the UMeng event key, which carries no extra data.
     */
    public static void reportWebAndUMNetChange(String sub_event_name,String game_start_status,String game_end_status,int acc_time,long acc_length) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("channel", ApkTool.getCurrentChannelName());
        paramsMap.put("start_network_type", game_start_status);
        paramsMap.put("switch_network_type", game_end_status);
        paramsMap.put("acc_duration", acc_time);
        paramsMap.put("acc_data_size", acc_length);
        commonReportToWeb("android_net_switch", sub_event_name, paramsMap);
        commonReportToUmeng(sub_event_name);
    }

    public static void reportWebAndUMengLaunchGame(GamesManager.GameInfo2 gameInfo, int channel){
        HashMap<String,Object> params = new HashMap<>();
        params.put("game_name",gameInfo.report_game_name);
        // The group id comes from the channel argument here, while reportWebAndUmengStartGame
        // reads it from the game's own group_id.
        params.put("group_id",channel);
        commonReportToWeb("open_game", "group_info", params);

        HashMap<String,String> data = new HashMap<>();
        data.put("name", gameInfo.report_game_name);
        commonReportToUmeng("2.0game_start", data);
    }

    /**
     * The event name is sent as both the event and the sub-event, with the proxy flag attached as
     * "use_proxy".
     */
    public static void reportWebError(String event_name, int error_code, String error_description, boolean isProxy) {

        String vipName = "";
        String mobile = "";
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if (loginResp != null && loginResp.getUser_info() != null) {
            LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
            vipName = userInfoBean.getShow_name();
            mobile = userInfoBean.getMobile_phone();
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("error_code", error_code);
        paramsMap.put("error_description", error_description);
        paramsMap.put("vip_name", vipName);
        paramsMap.put("mobile_phone", mobile);
        paramsMap.put("use_proxy", isProxy);
        commonReportToWeb(event_name, event_name, paramsMap);
    }

    /**
     * Joins the group keys with commas in the map's insertion order and fills jgroup_games with
     * one JSON object per group, mapping each game id to its report name. For example, keys 2 and
     * 5, each with games, give "2,5" and jgroup_games {"2":{...},"5":{...}}. A group with a null
     * or empty list still appears in the returned names but adds no entry to jgroup_games. Both
     * params are written only when groupGames is non-empty; otherwise the method returns "" and
     * leaves paramsMap untouched.
     */
    private static String makeReportGroupInfo(LinkedHashMap<Integer, ArrayList<GamesManager.GameInfo2>> groupGames,
                                       HashMap<String, Object> paramsMap, JSONObject jgroup_games) {
        String group_names = "";
        if (groupGames != null && groupGames.size() > 0) {
            List<Integer> keyList = new ArrayList<>(groupGames.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                if (i == 0) {
                    group_names = group_names + keyList.get(i);
                } else {
                    group_names = group_names + "," + keyList.get(i);
                }
                if (groupGames.get(keyList.get(i)) != null) {
                    ArrayList<GamesManager.GameInfo2> games = groupGames.get(keyList.get(i));
                    JSONObject jgames = new JSONObject();
                    if (games != null && games.size() > 0) {
                        GamesManager.GameInfo2 gameInfo;
                        for (int j = 0; j < games.size(); j++) {
                            gameInfo = games.get(j);
                            try {
                                jgames.put("" + gameInfo.id, gameInfo.report_game_name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JsonParser.setValueforKey(jgroup_games, keyList.get(i).toString(), jgames);
                    }
                }
            }
            paramsMap.put("group_names", group_names);
            paramsMap.put("group_games", jgroup_games);
        }
        return group_names;
    }

    public static boolean reportRunVPNSuccess(ArrayList<GamesManager.GameInfo2> willLaunchGames) {
        StringBuilder sb = new StringBuilder();
        boolean isInUSOrTW = false;
        // Builds a comma-separated list of report names, for example "A,B" for two games, and
        // notes whether any game uses an acceleration line other than 1.
        for (int i = 0; i < willLaunchGames.size(); i++) {
            GamesManager.GameInfo2 gameInfo = willLaunchGames.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(gameInfo.report_game_name);
            if(gameInfo.acc_line_id != 1){
                isInUSOrTW = true;
            }
        }
        // The two UMeng events are sent only when at least one game name was collected; the web
        // "vpn_empower" success event is sent regardless.
        if (!TextUtils.isEmpty(sb.toString())) {
            HashMap data = new HashMap<>();
            data.put("name", sb);
            commonReportToUmeng("2.0game_accelerate", data);

            HashMap<String, String> data1 = new HashMap<>();
            data1.put("result", "授权成功");
            commonReportToUmeng("2.0vpn_authorization",data1);
        }
        commonReportToWeb("vpn_empower", "success");
        // Returns true when any game's acc_line_id is not 1, and false for an empty list.
        return isInUSOrTW;
    }

    public static void reportWebAndUmengStartGame(GamesManager.GameInfo2 game){
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("game_name",game.report_game_name);
        paramsMap.put("group_id",game.group_id);
        commonReportToWeb("open_game", "group_info", paramsMap);

        HashMap<String,String> data = new HashMap<>();
        data.put("name",game.report_game_name);
        commonReportToUmeng("2.0game_start", data);
    }

    public static void reportUMengWithSource(String event, String source) {
        HashMap<String,String> data = new HashMap<>();
        data.put("source", source);
        commonReportToUmeng(event, data);
    }

    /**
     * @param gameInfo2 Obtain game details (name, package size)
     * @param eventId Get Event ID
     * @param source Download source index
     */
    public static void reportWebAndUmengDownload(GamesManager.GameDownloadInfo gameInfo2, String eventId,int source,int GoogleOrDomestic){
        //Report download package size
        HashMap<String,Object> params = new HashMap<>();
        // The package size, the current date and the caller's numeric flag go out with the
        // resource name as sub-event; the same name then goes to a second download report and to
        // UMeng.
        params.put("pkg_size", gameInfo2.pkg_size);
        params.put("date", TimeHelper.getCurrentDate());
        params.put("times",GoogleOrDomestic);
        commonReportToWeb(eventId, gameInfo2.res_name, params);
        // Report download event reporting
        WebCommunicator.reportGameDownloadByUser(gameInfo2.res_name);
        reportUmengDownloadEvent(eventId, gameInfo2.res_name, source);
    }

    /**
     * Reports a game download event to UMeng
     *
     * @param event  Event ID
     * @param name The name of the game
     * @param keyname Download source index
     */
    public static void reportUmengDownloadEvent(String event, String name, int keyname) {
        HashMap<String, String> data1 = new HashMap<>();
        data1.put("game", name);
        // Indices 0 to 4 map to fixed localized source labels; any other index leaves "source" out
        // of the map.
        if (keyname == 0) {
            data1.put("source", "所有游戏");
        } else if (keyname == 1) {
            data1.put("source", "海外游戏");
        } else if (keyname == 2) {
            data1.put("source", "支持新游");
        } else if (keyname == 3) {
            data1.put("source", "加速页");
        } else if (keyname == 4) {
            data1.put("source", "游戏搜索");
        }
        // The map is new and holds only "game" and possibly "source", so version and device
        // identifier are always added here.
        if (data1.get("version") == null) {
            data1.put("version", AccelerateApplication.versionName);
        }
        if (data1.get("imei") == null) {
            data1.put("imei", AccelerateApplication.IMEI);
        }
        commonReportToUmeng(event, data1);
    }

    public static void reportUmengLoginSource(){
        LoginReq loginReq = SharedPreferencesUtils.getLoginForm();
        if(loginReq != null){
            String source = "";
            // Login types "1" and "3" choose a source label; any other type still sends the login
            // event, with an empty source.
            if("1".equals(loginReq.getLogin_type())){
                source = "海豚帐号";
            }else if("3".equals(loginReq.getLogin_type())){
                source = "微信帐号";
            }
            String LOGIN_REPORT = "2.0login_success";
            reportUMengWithSource(LOGIN_REPORT,source);
        }
    }

    /**
     * Reports whether the phone number and the code were filled in when binding a phone
     * @param phone,Code check yes or no
     */
    public static void reportUmengConfirmBindPhone(String phone, String Code){
        HashMap params = new HashMap<>();
        // Only presence flags (1 when filled, 0 when empty or null) are sent, never the phone
        // number or code themselves.
        int hasPhone = TextUtils.isEmpty(phone) ? 0 : 1;
        int hasCode = TextUtils.isEmpty(Code) ? 0 : 1;
        params.put("Code", hasCode);
        params.put("phone", hasPhone);
        String EVENT = "2.0bindPhone_confirm";
        commonReportToUmeng(EVENT,params);
    }

    /**
     * Skipping the phone binding
     */
    public static void reportWebAndUmengSkipBindPhone(){
        String EVENT = "2.0bindPhone_skip";
        String EVENT2 = "binding_skip";
        commonReportToUmeng(EVENT);
        // The UMeng event name is reused as the sub-event of the web event "binding_skip".
        commonReportToWeb(EVENT2,EVENT);
    }

    /**
     * Closing the guide layer
     * @param number:The first few steps of the screen
     */
    public static void reportUmengCloseMask(int number){
        HashMap params = new HashMap<>();
        String EVENT = "2.0masking";
        params.put("completion",number);
        commonReportToUmeng(EVENT,params);
    }

    /**
     * Submitting a game on the Add Game page
     * @param source:The submitted game
     */
    public static void reportUmengAddGame(String source){
        HashMap<String, String> params = new HashMap<>();
        String EVENT = "2.0submit_game";
        params.put("game",source);
        commonReportToUmeng(EVENT,params);
    }

    /**
     * @param id Buy product id
     */
    public static void reportUmengGoodsId(int id){
        // Only product ids 13 to 16 are reported, each as its own UMeng event; any other id sends
        // nothing.
        switch (id){
            case 13:
                commonReportToUmeng("30-dayMSHP");
                break;
            case 14:
                commonReportToUmeng("90-dayMSHP");
                break;
            case 15:
                commonReportToUmeng("180-dayMSHP");
                break;
            case 16:
                commonReportToUmeng("365-dayMSHP");
                break;
                default:break;

        }
    }

    public static void reportWebAndUmengUpdataEvent(boolean isSuccess){
        // Both outcomes are reported only when the config flag allows it; otherwise the call does
        // nothing.
        if (ConfigsManager.getInstance().isIs_report_configupdata()) {
            if (isSuccess) {
                Reporter.commonReportToWeb("configuration_file", "success");
                Reporter.commonReportToUmeng("configuration_file_success");
            } else {
                Reporter.commonReportToWeb("configuration_file", "fail");
                Reporter.commonReportToUmeng("configuration_file_fail");
            }
        }
    }

    /**
     * Event: Report the number of times the delay exceeds 999ms and information about that network
     * */
    public static void reportWebDelay999(){
        // The stored value is expected as "count:network"; "3:wifi", for example, gives 999count
        // "3" and network "wifi". Any later colon-separated parts are ignored.
        String countAndNetwork = DolphinController.getNetDelayExceptionCountAndNetwork();
        if(TextUtils.isEmpty(countAndNetwork)){
            return;
        }
        String[] countAndNetworkArr = countAndNetwork.split(":");
        HashMap<String,Object> params = new HashMap<>();
        if(countAndNetworkArr.length > 0){
            params.put("999count", countAndNetworkArr[0]);
        }
        if(countAndNetworkArr.length > 1){
            params.put("network", countAndNetworkArr[1]);
        }

        // The delay event is followed by a traffic report from WebCommunicator with a null second
        // argument and an empty string.
        commonReportToWeb("delay_999", "",params);
        WebCommunicator.reportAccTraffic(AccelerateApplication.mContext,null,"");
    }

    public static void reportWebUserType(String event_name){
        LoginResp info = SharedPreferencesUtils.getLoginInfo();
        if(info != null && info.getUser_info() != null ){
            // An experience type of 1 takes precedence, so such a user is reported as
            // "experience_vip" whatever their vip_type.
            if(StringHelper.stringToInt(info.getUser_info().getExpn_type()) == 1){//体验VIP
                commonReportToWeb(event_name,"experience_vip");
            }else{
                // Other logged-in users are split only on vip_type: 1 gives "not_vip", any other
                // value gives "paid_up_vip".
                if (info.getUser_info().getVip_type() == 1) {// 0 vip,1 not vip
                    commonReportToWeb(event_name, "not_vip");
                } else {
                    commonReportToWeb(event_name, "paid_up_vip");
                }
            }
        }else {
            // A missing login record, or one without user info, is reported as "not_login".
            commonReportToWeb(event_name, "not_login");
        }
    }

    public static void commonReportToWeb(String event_name, String sub_event_name) {
        // Passes a null parameter map, so such events carry only their name and sub-event.
        commonReportToWeb(event_name, sub_event_name, null);
    }

    public static void commonReportToWeb(String event_name, String sub_event_name, HashMap<String, Object> paramsMap) {
        WebCommunicator.reportEvent(event_name, sub_event_name, paramsMap);
    }

    public static void commonReportToUmeng(String key) {
        UMengHelper.event(key);
    }

    public static void commonReportToUmeng(String event, String key, String value) {
        HashMap<String, String> data = new HashMap<>();
        data.put(key, value);
        UMengHelper.event(event, data);
    }

    public static void commonReportToUmeng(String key, HashMap<String, String> data) {
        UMengHelper.event(key, data);
    }

    /**
     * 每种事件每天最多上报一次，最近上报的时间戳保存在SharedPreferences中
     *
     * @param timePoint 时间点
     * @param event_name 事件名称
     * */
    public static void reportTime(long timePoint, String event_name){
        long timeStampNow = System.currentTimeMillis();
        if(isSameDayByType(timeStampNow, event_name)){
            return;
        }
        // The sub-event is the time between timePoint and now, formatted by TimeHelper with no
        // pattern given.
        commonReportToWeb(event_name,TimeHelper.getTimeDiff(timeStampNow,timePoint,null));
        // The event name is mapped to a numeric key so the matching last-report timestamp can be
        // updated; names outside the five constants update nothing.
        int caseKey = -1;
        switch (event_name){
            case REPORT_TIME_APP_LAUNCH: caseKey = 0;     break;
            case REPORT_TIME_CONFIG_FILE_DOWNLOAD: caseKey = 1;     break;
            case REPORT_TIME_IP_QUERY: caseKey = 2;     break;
            case REPORT_TIME_NODE_SELECTION: caseKey = 3;     break;
            case REPORT_TIME_OPEN_VPN: caseKey = 4;     break;
        }
        // The timestamp is saved only after the report has been sent, which is what stops a second
        // report for the same event on the same day.
        switch (caseKey){
            case 0:     SharedPreferencesUtils.setLatestReportAppLaunchTime(timeStampNow);     break;
            case 1:     SharedPreferencesUtils.setLatestReportConfigFileDownloadTime(timeStampNow);     break;
            case 2:     SharedPreferencesUtils.setLatestReportIpQueryTime(timeStampNow);     break;
            case 3:     SharedPreferencesUtils.setLatestReportNodeSelectionTime(timeStampNow);     break;
            case 4:     SharedPreferencesUtils.setLatestReportOpenVpnTime(timeStampNow);     break;
        }
    }

    private static boolean isSameDayByType(long timeStampNow, String event_name){
        // Starting from true means an event name outside the five known constants counts as
        // already reported today, so reportTime never sends it.
        boolean isSameDay = true;
        int caseKey = -1;
        switch (event_name){
            case REPORT_TIME_APP_LAUNCH: caseKey = 0;     break;
            case REPORT_TIME_CONFIG_FILE_DOWNLOAD: caseKey = 1;     break;
            case REPORT_TIME_IP_QUERY: caseKey = 2;     break;
            case REPORT_TIME_NODE_SELECTION: caseKey = 3;     break;
            case REPORT_TIME_OPEN_VPN: caseKey = 4;     break;
        }
        switch (caseKey){
            case 0:     isSameDay = TimeHelper.isTheSameDay("" + timeStampNow, "" + SharedPreferencesUtils.getLatestReportAppLaunchTime());     break;
            case 1:     isSameDay = TimeHelper.isTheSameDay("" + timeStampNow, "" + SharedPreferencesUtils.getLatestReportConfigFileDownloadTime());     break;
            case 2:     isSameDay = TimeHelper.isTheSameDay("" + timeStampNow,"" + SharedPreferencesUtils.getLatestReportIpQueryTime());     break;
            case 3:     isSameDay = TimeHelper.isTheSameDay("" + timeStampNow,"" + SharedPreferencesUtils.getLatestReportNodeSelectionTime());     break;
            case 4:     isSameDay = TimeHelper.isTheSameDay("" + timeStampNow,"" + SharedPreferencesUtils.getLatestReportOpenVpnTime());     break;
        }
        return isSameDay;
    }

    /**
     * 游戏下载时长统计
     * */
    public static void reportGameDownloadTime(GamesManager.GameInfo2 gameInfo){
        long timeStampNow = System.currentTimeMillis();
        if (gameInfo == null){
            return;
        }
        // One shared timestamp covers every game, so at most one download-time report goes out per
        // day, whichever game finishes first.
        if(TimeHelper.isTheSameDay("" + timeStampNow, "" + SharedPreferencesUtils.getLatestReportGameDownloadTime())){
            return;
        }
        HashMap<Integer, Long> gameDownloadStartTimeMap = AppManager.getInstance().getGameDownloadStartTimeMap();
        // Only games whose download start time was recorded under their id are reported; otherwise
        // nothing is sent and the daily timestamp stays unchanged.
        if(gameDownloadStartTimeMap != null && gameDownloadStartTimeMap.containsKey(gameInfo.id)){
            if(gameDownloadStartTimeMap.get(gameInfo.id) != null){
                // The elapsed time from the recorded start to now is formatted as "HH:mm:ss", for
                // example "00:02:15" for a download that took 135 seconds.
                String timeDiff = TimeHelper.getTimeDiff(timeStampNow, gameDownloadStartTimeMap.get(gameInfo.id), "HH:mm:ss");
                HashMap<String,Object> paramsMap =  new HashMap<>();
                paramsMap.put("downloadTime", timeDiff);
                commonReportToWeb(REPORT_TIME_GAME_DOWNLOAD, gameInfo.report_game_name,paramsMap);
                // The daily timestamp is written only when a report was actually sent.
                SharedPreferencesUtils.setLatestReportGameDownloadTime(timeStampNow);
            }
        }
    }

    /**
     * 电池设置
     * */
    public static void reportBatterySettings(String status){
        commonReportToWeb("battery_settings", status);
    }

    /**
     * 游戏库
     * */
    public static void reportGameLibrary(String sub_event, String gameName){
        HashMap<String,Object> paramsMap =  new HashMap<>();
        // The game name travels as the "gameName" parameter, while the caller's sub-event says
        // what happened.
        paramsMap.put("gameName", gameName);
        commonReportToWeb("game_library", sub_event, paramsMap);
    }

    /**
     * 游戏排行入口 点位
     * */
    public static void reportGameTopEntrance(String gameId){
        // An empty or null game id is only logged and not reported.
        if(!TextUtils.isEmpty(gameId)){
            commonReportToWeb("game_top_entrance", gameId);
        }else{
            LogUtil.e("加速成功页面顶部入口打开事件上报","游戏ID为空");
        }
    }

}
