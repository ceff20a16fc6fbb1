/*
 * Keeps the app's settings, flags, timestamps and cached objects in one SharedPreferences file,
 * which each method opens again through the application context. Scalars are written directly.
 * Lists, maps and beans become JSON through Gson; the game list and selected servers use
 * GsonContext's instance, and login data also passes through encryptData and decryptData. List
 * updates are read-modify-write: a getter parses the stored JSON, the caller side changes the
 * collection, and the setter writes it back with a synchronous commit. Readers mostly return null
 * or a default, not an exception, when a key is empty or cannot be parsed.
 */
package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.request.DetectionsBean;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.RecommonGamdPushRecordBean;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.http.request.WebCommunicator.IPArea;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import mobi.welrano.accelerator.model.Bean.AdReportEntity;
import mobi.welrano.accelerator.model.Bean.DownloadGameBean;
import mobi.welrano.accelerator.model.Bean.ThreadCountBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.GamesManager.GameInfo2;

/**
 * All members are static and use the file named by SHARE_DOLPHIN. Each accessor that opens the
 * file passes MODE_MULTI_PROCESS plus MODE_PRIVATE, and since MODE_PRIVATE is 0 the sum is just
 * the multi-process flag.
 */
public class SharedPreferencesUtils {

    //SharedPreferences 文件名
    public static final String SHARE_DOLPHIN = "SHARE_DOLPHIN";

    public static final String AUTHKEY = "AUTHKEY";
    /**
     * Holds a JSON array of DetectionsBean that setDetectionsBean appends to, or an empty string
     * once cleared.
     */
    public static final String DETECTIONSBEANLIST = "DETECTIONSBEANLIST";
    /**
     * Holds the JSON of one AccelerateInfo, or an empty string when it was set to null.
     */
    public static final String GAME_DELAY_REPORT = "GAME_DELAY_REPORT";
    public static final String ISSECONDMARKETSHOW = "ISSECONDMARKETSHOW";
    public static final String MUITLGAMEGROUP = "MUITLGAMEGROUP";
    public static final String NOTICE_LASTEST_TIME = "NOTICE_LASTEST_TIME";
    public static final String RECOMMANDGAMECOUNT = "RECOMMANDGAMECOUNT";

    //行会加速的游戏
    public static final String GROUPACCGAME = "GROUPACCGAME";
    //真是加速的行会游戏
    public static final String REALACCGAME = "REALACCGAME";
    //展示评论评论的游戏ID
    public static final String COMMENTSPLESGAME = "COMMENTSPLESGAME";
    //上报网路异常信息的游戏名
    public static final String NETDELAYEXCEPTIONREPORT = "NETDELAYEXCEPTIONREPORT";
    //上报网路异常信息的次数和网络信息
    public static final String NETDELAYEXCEPTIONCOUNTANDNET = "NETDELAYEXCEPTIONCOUNTANDNET";

    //自动启动是否开启
    public static final String AUTORUN = "AUTORUN";

    //自动安装是否开启
    public static final String AUTOINSTALL = "AUTOINSTALL";

    //广告每日上报记录
    public static final String AD_ID = "AD_ID";
    //加速时间
    public static final String ACCTIME = "ACCTIME";


    //添加下载游戏的信息
    public static final String DOWNLOADGAMEINFO = "DOWNLOADGAMEINFO";
    //用户设置的是否是模拟器
    public static final String EMULATORMODE = "EMULATORMODE";
    public static final String ISAPPOINTSHOWGAMEVERSION = "ISAPPOINTSHOWGAMEVERSION";

    //是否开启/关闭震动
    public static final String VIBRATE = "VIBRATE";
    //忽略自动安装的游戏ID
    public static final String IGNORE_AUTO_INSTALL_LIST = "IGNORE_AUTO_INSTALL_LIST";

    //手动安装包路径
    public static final String INSTALL_APK_PATH = "INSTALL_APK_PATH";

    //评论弹窗展示的日期
    public static final String SHOWCOMMENTSPLESDAY = "SHOWCOMMENTSPLESDAY";

    //首次安装统计
    public static final String ISFIRSTINSTALL = "ISFIRSTINSTALL_NEW";

    //延迟异常提示展示天数
    public static final String SHOWNETDELAYNOTICEDAY = "SHOWNETDELAYNOTICEDAY";


    //用户登录信息
    public static final String LOGININFO = "LOGININFO";

    //用户登录表单
    public static final String LOGINFORM = "LOGINFORM";


    //用户是否同意隐私政策
    public static final String ISAGREE = "ISAGREE";

    //用户是否忽略谷歌应用
    public static final String ISINGNOREGOOGLE = "ISINGNOREGOOGLE";


    //当日应用市场是否首次展示
    public static final String ISFIRSTMARKETSHOW = "ISFIRSTMARKETSHOW";

    //是否不在弹窗了
    public static final String CHARGENOTIFY_EXPIRE = "CHARGENOTIFY_EXPIRE";
    //0-2小时忽略弹窗
    public static final String CHARGENOTIFY_0TO2 = "CHARGENOTIFY_0TO2";
    //2-36小时忽略弹窗
    public static final String CHARGENOTIFY_2TO36 = "CHARGENOTIFY_2TO36";
    //上次VIP剩余时间
    public static final String CHARGELASTVIPLEFTTIME = "CHARGELASTVIPLEFTTIME";

    //是否曾经是VIP
    public static final String ISEVERVIP = "ISEVERVIP";

    //记录上一次点击行会最上面的图
    public static final String CLICK_ILLUSTRATION_DATE = "CLICK_ILLUSTRATION_DATE";

    //首次点击加速游戏
    public static final String FIRSTACCDATE = "FIRSTACCDATE";

    public static final String ADVERT_JUMP_TYPE = "ADVERT_JUMP_TYPE";
    //展示类型：图片、视频
    public static final String ADVERT_TYPE = "ADVERT_TYPE";

    //图片类型
    public static final String ADVERT_TYPE_IMAGE = "image";
    //视频类型
    public static final String ADVERT_TYPE_VIDEO = "video";

    public static final String ADVERT_URL = "ADVERT_URL";
    public static final String ADVERT_URL_JUMP = "ADVERT_URL_JUMP";
    //用户类型展示类型
    public static final String ADVERT_USER_TYPE = "ADVERT_USER_TYPE";

    public static final String ADVSHOWDATA = "adv_show_data";

    public static final String ADVDATA = "adv_data";

    //新用户引导是否展示过
    public static final String NEWUSERSHOWEVER = "NEWUSERSHOWEVER";

    public static final String ISACCINTERNALGAME = "ISACCINTERNALGAME";

    //用户是否设置了自动加速，现在没用到
    public static final String ISSMARTADD = "ISSMARTADD";


    //心跳时间
    public static final String HEARTBEATTIME = "HEARTBEATTIMER";

    /**
     * JSON array of game ids maintained by setOpenTranslateGames.
     */
    public static final String OPEN_TRANSLATE_GAMES = "OPEN_TRANSLATE_GAMES";

    /**
     * Int counter that setEachAccTranslateCount increments or resets to 0.
     */
    public static final String EACH_ACC_TRANSLATE_COUNT = "EACH_ACC_TRANSLATE_COUNT";

    //游戏限免配置版本
    public static final String FREE_LIMIT_VERSION = "FREE_LIMIT_VERSION";

    public static final String FREEGROUPLIST = "FREEGROUPLIST";

    /**
     * JSON of the last stored GameLimitFreeResp, or an empty string when none was given.
     */
    public static final String GAME_FREE_LIMIT_RESP = "GAME_FREE_LIMIT_RESP";

    /**
     * The stored key text differs from the constant's name; the UDP thread-count methods read and
     * write under this text.
     */
    public static final String UDP_THREAD_COUNT = "FIRSTINITMULTISERVERGAME";
    /**
     * JSON of a single AdvertBean, overwritten on each setScreenAdShow call.
     */
    public static final String SCREEN_AD_SHOW_RECORD = "SCREEN_AD_SHOW_RECORD";
    /**
     * JSON of a single AdvertBean, overwritten on each setScreenAdClick call.
     */
    public static final String SCREEN_AD_CLICK_RECORD = "SCREEN_AD_CLICK_RECORD";


    /**
     * JSON array of GameInfo2 written by setLocalGameList and rewritten whole by the per-item
     * updaters below.
     */
    public static final String LASTGAMELIST = "LASTGAMELIST";

    public static final String DELETEGAMEGROUP = "DELETEGAMEGROUP";

    /**
     * Written as true by setHasShowMultiGameMask.
     */
    public static final String MULTIGAMEMASK = "MULTIGAMEMASK";

    /**
     * JSON object mapping game_type_id to the GameInfo2 chosen for that type.
     */
    public static final String USERSELETCTEDGAMEZONE = "USERSELETCTEDGAMEZONE";

    public static final String GAMEGROUPSORT = "GAMEGROUPSORT";

    //用户点击过的消息记录
    public static final String CLICK_MESSAGE_RECORD = "CLICK_MESSAGE_RECORD";

    //小红点是否展示
    public static final String ISMESSAGEREDBOTVISIBLE = "ISMESSAGEREDBOTVISIBLE";

    //是否首次拉取游戏列表
    public static final String FIRSTLOADGAME = "FIRSTLOADGAME";

    //是否使用分享VIP时间
    public static final String EXTEND_VIP_TIME = "extend_vip_time";

    //用户是否首次下载游戏
    public static final String ISFIRSTDOWNLOADGAME = "ISFIRSTDOWNLOADGAME";

    public static final String ISSORTBYFREEGAME = "ISSORTBYFREEGAME";

    //记录各类上报的最近时间
    public static final String LATEST_REPORT_APP_LAUNCH_TIME = "LATEST_REPORT_APP_LAUNCH_TIME";
    public static final String LATEST_REPORT_CONFIG_FILE_DOWNLOAD_TIME = "LATEST_REPORT_CONFIG_FILE_DOWNLOAD_TIME";
    public static final String LATEST_REPORT_IP_QUERY_TIME = "LATEST_REPORT_IP_QUERY_TIME";
    public static final String LATEST_REPORT_NODE_SELECTION_TIME = "LATEST_REPORT_NODE_SELECTION_TIME";
    public static final String LATEST_REPORT_OPEN_VPN_TIME = "LATEST_REPORT_OPEN_VPN_TIME";
    public static final String LATEST_REPORT_GAME_DOWNLOAD_TIME = "LATEST_REPORT_GAME_DOWNLOAD_TIME";

    public static final String HASSHOWMORELOLENTRY = "HASSHOWMORELOLENTRY";
    public static final String FIRSTINSTALLTOSHOWLOLGAME = "FIRSTINSTALLTOSHOWLOLGAME";

    //上次主动统计竞品的时间
    public static final String LAST_REPORT_COMPETITOR_DAY = "LAST_REPORT_COMPETITOR_DAY";

    //上次主动统计单个游戏的时间
    public static final String LAST_REPORT_SINGLE_GAME_GROUP_DAY = "LAST_REPORT_SINGLE_GAME_GROUP_DAY";

    public static final String ADVERT_AD_ID = "ADVERT_AD_ID";

    //VIP过期的用户ID
    public static final String VIP_EXPIRED_USER_ID = "VIP_EXPIRED_USER_ID";

    /**
     * JSON of the last stored IPArea.
     */
    public static final String IPINFO = "IPINFO";

    public static final String VIP_TIME_LEFT = "vip_time_left";




    /**
     * Reads the committed count and writes it plus one, or 0 when reset is true. Example: stored 4
     * becomes 5; any stored value becomes 0 with reset.
     */
    public static void setEachAccTranslateCount(boolean reset) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        int count = getEachAccTranslateCount() + 1;
        if (reset) {
            count = 0;
        }
        editor.putInt(EACH_ACC_TRANSLATE_COUNT, count);
        editor.commit();
    }


    /**
     * Returns 0 until setFreeLimitVersion has stored a value, so 0 means no version recorded yet.
     */
    public static long getFreeLimitVersion() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(FREE_LIMIT_VERSION, 0L);
    }

    public static void setFreeLimitVersion(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(FREE_LIMIT_VERSION, timeStamp);
        editor.commit();
    }


    /**
     * Never returns null. An empty key makes Gson yield null, so the fresh default object is kept,
     * and a parse error is printed and also falls back to that object.
     */
    public static GameLimitFreeResp getGameFreeLimitResp() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        GameLimitFreeResp result = new GameLimitFreeResp();
        Gson gson = new Gson();
        try {
            GameLimitFreeResp stored = gson.fromJson(sharedPreferences.getString(GAME_FREE_LIMIT_RESP, ""), GameLimitFreeResp.class);
            if (stored != null) {
                result = stored;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null response is saved as an empty string, which getGameFreeLimitResp turns back into a
     * default object rather than null.
     */
    public static void setGameFreeLimitResp(GameLimitFreeResp resp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String saveResp = "";
        try {
            if (resp != null) {
                saveResp = gson.toJson(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(GAME_FREE_LIMIT_RESP, saveResp);
        editor.commit();
    }

    public static int getEachAccTranslateCount() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS+Context.MODE_PRIVATE)
                .getInt(EACH_ACC_TRANSLATE_COUNT,0);
    }

    /**
     * The initial empty list is replaced by Gson's result. An unset key, an empty string that Gson
     * parses to null, therefore returns null, while malformed JSON keeps the empty list because
     * the exception is swallowed.
     */
    public static ArrayList<Integer> getOpenTranslateGames(){
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        ArrayList<Integer> result = new ArrayList<>();
        String resultStr = sharedPreferences.getString(OPEN_TRANSLATE_GAMES, "");
        Gson gson = new Gson();
        try {
            result = gson.fromJson(resultStr, new TypeToken<ArrayList<Integer>>(){}.getType());
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Adds or removes one game id in the stored JSON list. Adding skips an id already present and
     * removing an absent id changes nothing, but the list is rewritten either way.
     */
    public static void setOpenTranslateGames(int gameId, boolean delete){
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<Integer> gameIds = getOpenTranslateGames();
        // getOpenTranslateGames returns null for an unset key, so start from an empty list.
        if (gameIds == null){
            gameIds = new ArrayList<>();
        }
        if (delete){
            if (gameIds.contains(gameId)){
                // Boxing to Integer selects remove(Object), which removes by value; remove(int)
                // would treat gameId as an index.
                gameIds.remove(Integer.valueOf(gameId));
            }
        }else {
            if (!gameIds.contains(gameId)){
                gameIds.add(gameId);
            }
        }
        String resultStr ="";
        Gson gson = new Gson();
        try {
            resultStr = gson.toJson(gameIds);
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.putString(OPEN_TRANSLATE_GAMES,resultStr);
        editor.commit();
    }

    /**
     * The six LATEST_REPORT_* getter and setter pairs below each store a long under their own key
     * and read 0 when unset.
     */
    public static long getLatestReportAppLaunchTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_APP_LAUNCH_TIME, 0L);
    }

    public static void setLatestReportAppLaunchTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_APP_LAUNCH_TIME, timeStamp);
        editor.commit();
    }

    public static long getLatestReportConfigFileDownloadTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_CONFIG_FILE_DOWNLOAD_TIME, 0L);
    }

    public static void setLatestReportConfigFileDownloadTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_CONFIG_FILE_DOWNLOAD_TIME, timeStamp);
        editor.commit();
    }

    public static long getLatestReportIpQueryTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_IP_QUERY_TIME, 0L);
    }

    public static void setLatestReportIpQueryTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_IP_QUERY_TIME, timeStamp);
        editor.commit();
    }

    public static long getLatestReportNodeSelectionTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_NODE_SELECTION_TIME, 0L);
    }

    public static void setLatestReportNodeSelectionTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_NODE_SELECTION_TIME, timeStamp);
        editor.commit();
    }

    public static long getLatestReportOpenVpnTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_OPEN_VPN_TIME, 0L);
    }

    public static void setLatestReportOpenVpnTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_OPEN_VPN_TIME, timeStamp);
        editor.commit();
    }

    public static long getLatestReportGameDownloadTime() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getLong(LATEST_REPORT_GAME_DOWNLOAD_TIME, 0L);
    }

    public static void setLatestReportGameDownloadTime(long timeStamp) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LATEST_REPORT_GAME_DOWNLOAD_TIME, timeStamp);
        editor.commit();
    }

    /**
     * 添加消息的小红点
     */
    public static void setIsMessageRedBotVisible(boolean isVisible) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISMESSAGEREDBOTVISIBLE, isVisible);
        editor.commit();
    }

    /**
     * Defaults to false, so the red dot stays hidden until a caller stores true.
     */
    public static boolean getIsMessageRedBotVisible() {
        return AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getBoolean(ISMESSAGEREDBOTVISIBLE, false);
    }

    /**
     * Same parsing rules as getOpenTranslateGames: an unset key returns null and malformed JSON
     * returns the empty list.
     */
    public static ArrayList<Integer> getClickMessageRecord() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        ArrayList<Integer> list = new ArrayList<>();
        String str = sharedPreferences.getString(CLICK_MESSAGE_RECORD, "");
        Gson gson = new Gson();
        try {
            list = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Appends the message id once. Objects.equals compares the boxed values, so a repeat click on
     * the same id leaves the list unchanged but still rewrites it; a null id returns before
     * anything is read or written.
     */
    public static void setClickMessageRecord(Integer id) {
        if (id == null) {
            return;
        }
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<Integer> recordId = getClickMessageRecord();
        // getClickMessageRecord yields null for an unset key.
        if (recordId == null) {
            recordId = new ArrayList<>();
        }
        boolean isContain = false;
        for (Integer i : recordId) {
            if (Objects.equals(i, id)) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            recordId.add(id);
        }
        String result = "";
        Gson gson = new Gson();
        try {
            result = gson.toJson(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.putString(CLICK_MESSAGE_RECORD, result);
        editor.commit();
    }

    /**
     * 存储用户登录信息
     */

    public static void setLoginInfo(LoginResp value) {
        // Serializes the login response, encrypts it and stores it. A null value stores the
        // encryption of an empty string and also clears the ever-VIP flag.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String loginInfo = "";
        if (value != null) {
            loginInfo = gson.toJson(value);
        }
        // With an empty key from ConfigsManager, encryptData returns the JSON unchanged, so the
        // stored value is then plain text.
        loginInfo = encryptData(loginInfo);

        editor.putString(LOGININFO, loginInfo);

        if (value == null) {
            // setIsEverVIP commits through its own editor before this editor commits, so the flag
            // is written first and the two writes are separate.
            setIsEverVIP(false);
        }

        editor.commit();
    }

    /**
     * 获取用户登陆信息
     */

    public static LoginResp getLoginInfo() {
        // decryptData undoes encryptData. A value without the package-name prefix passes through
        // as is, and a Base64 failure gives an empty string, which leaves the result null.
        LoginResp loginResp = null;
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String loginInfo = sharedPreferences.getString(LOGININFO, "");
        loginInfo = decryptData(loginInfo);
        // Empty text means nothing is stored. Parse failures are printed and also return null.
        if (!TextUtils.isEmpty(loginInfo)) {
            Gson gson = new Gson();
            try {
                loginResp = gson.fromJson(loginInfo, LoginResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginResp;
    }

    /**
     * 存储用户登录表单
     */

    public static void setLoginForm(LoginReq value) {
        // Same encrypt-and-store path as setLoginInfo for the login request, but a null value does
        // not touch the ever-VIP flag.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String loginInfo = "";
        if (value != null) {
            loginInfo = gson.toJson(value);
        }
        loginInfo = encryptData(loginInfo);
        editor.putString(LOGINFORM, loginInfo);
        editor.commit();
    }

    /**
     * 获取用户登录表单
     */

    public static LoginReq getLoginForm() {
        // Same decrypt-then-parse path as getLoginInfo; returns null when nothing usable is
        // stored.
        LoginReq loginReq = null;
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String user_info = sharedPreferences.getString(LOGINFORM, "");
        user_info = decryptData(user_info);
        if (!TextUtils.isEmpty(user_info)) {
            Gson gson = new Gson();
            try {
                loginReq = gson.fromJson(user_info, LoginReq.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loginReq;
    }

    /**
     * 存储用户是否同意隐私政策
     */
    public static void setIsAgree(boolean isAgree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISAGREE, isAgree);
        editor.commit();
    }

    /**
     * 获取用户是否同意隐私政策
     */
    public static boolean getIsAgree() {
        // Defaults to false, so consent counts as not given until setIsAgree(true) has been
        // committed.
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISAGREE, false);
    }

    /**
     * 存储用户是否忽略谷歌应用
     */
    public static void setIsIgnoreGoogle(boolean isagree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISINGNOREGOOGLE, isagree);
        editor.commit();
    }

    /**
     * 获取用户是否忽略谷歌应用
     */
    public static boolean getIsIgnoreGoogle() {
        // Defaults to false when never set.
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISINGNOREGOOGLE, false);
    }

    /**
     * 设置游戏列表
     */
    public synchronized static void setLocalGameList(ArrayList<GameInfo2> dataList, String from) {
        // Any exception inside, including from GamesManager or serialization, is caught and sent
        // to sendToDqLog. Because the write is the last step, a failed update leaves the previous
        // stored list in place.
        try {
            LogUtil.e("配置更新优化", "refreshLocalGameListUI2  setLocalGameList , 来自于 : " + from);
            // A null dataList writes nothing; an empty non-null list is stored as an empty JSON
            // array.
            if (dataList != null) {
                Context mContext = AccelerateApplication.mContext;
                // This calls another synchronized static method while already holding the class
                // monitor, which works because the monitor is reentrant.
                ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
                HashMap<Integer, ArrayList<GameInfo2>> multiServerGameMap = GamesManager.getInstance().getMultiServerGameMap();
                String json = "";
                // The cached list is only used for merging. Both branches store dataList and never
                // localGameList, so the incoming list decides which games remain.
                if (localGameList != null && localGameList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        GameInfo2 newGameInfo = dataList.get(i);
                        boolean hasOldGame = false;
                        for (int j = 0; j < localGameList.size(); j++) {
                            GameInfo2 oldGameInfo = localGameList.get(j);
                            // Games are matched by id. For a multi-server game, one whose
                            // game_type_id is a key of the multi-server map, the incoming
                            // isNotShowGame value is copied onto the cached entry before
                            // retainLocalData runs.
                            if (oldGameInfo.id == newGameInfo.id) {
                                if (multiServerGameMap != null) { //可能是多服游戏的服务器
                                    if (multiServerGameMap != null && multiServerGameMap.containsKey(newGameInfo.game_type_id)) {
                                        if (oldGameInfo.my_game_info != null && newGameInfo.my_game_info != null) {
                                            oldGameInfo.my_game_info.isNotShowGame = newGameInfo.my_game_info.isNotShowGame;
                                        }
                                    }
                                }
                                // Runs once for each incoming game that is also cached, with the
                                // cached entry as first argument; break stops at the first id
                                // match.
                                GamesManager.getInstance().retainLocalData(oldGameInfo, newGameInfo);
                                hasOldGame = true;
                                break;
                            }
                        }

                        // 本地缓存中没有的新游戏
                        if (newGameInfo.my_game_info != null && !hasOldGame) {
                            LogUtil.e("列表中的新游戏", newGameInfo.name);
                        }
                    }
                    json = GsonContext.getGson().toJson(dataList);

                } else {

                    json = GsonContext.getGson().toJson(dataList);
                }
                // Written through setSharedPreferencesString, whose class-level lock is the same
                // monitor this method already holds.
                setSharedPreferencesString(LASTGAMELIST, json);
            }
        } catch (Exception e) {
            AccelerateApplication.sendToDqLog("setLocalGameList : \n" + e.getMessage());
        }


    }

    /**
     * 获取本地保存的游戏列表
     */
    public synchronized static ArrayList<GameInfo2> getLocalGameList() {
        // Returns null for an empty key or for JSON that fails to parse. Only JsonSyntaxException
        // is caught, so other runtime exceptions from Gson reach the caller.
        ArrayList<GameInfo2> gameInfo2ArrayList = null;
        String myGameList = getSharedPreferencesString(LASTGAMELIST, "");
        if (!TextUtils.isEmpty(myGameList)) {
            try {
                Type type = new TypeToken<ArrayList<GameInfo2>>() {
                }.getType();
                gameInfo2ArrayList = GsonContext.getGson().fromJson(myGameList, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return gameInfo2ArrayList;
    }


    /**
     * Toggles isNotShowGame in the cached list. For an entry of a multi-server game, the flag
     * changes on every cached entry whose own id, or any server id in its group, equals itemId,
     * and the loop keeps going. For other entries only the first one with that id and my_game_info
     * changes, and the loop stops. Example: cached servers 11, 12 and 13 of one group, with itemId
     * 12, are all hidden.
     */
    public static void setMyGameListItemNotVisible(int itemId, boolean isNotVisible, String flag) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
        if (localGameList != null && localGameList.size() > 0) {
            for (int i = 0; i < localGameList.size(); i++) {
                GameInfo2 gameInfo2 = localGameList.get(i);
                // Fetched on every iteration. An entry counts as multi-server only if it has
                // my_game_info and its game_type_id is a key of this map.
                HashMap<Integer, ArrayList<GameInfo2>> multiServerGameMap = GamesManager.getInstance().getMultiServerGameMap();
                if (gameInfo2.my_game_info != null && multiServerGameMap != null && multiServerGameMap.containsKey(gameInfo2.game_type_id)) {
                    ArrayList<GameInfo2> infoArrayList = GamesManager.getInstance().getMultiServerGame(gameInfo2);
                    ArrayList<Integer> idList = new ArrayList<>();
                    for (GameInfo2 info : infoArrayList) {
                        idList.add(info.id);
                    }
                    if (isNotVisible) {
                        if (gameInfo2.id == itemId || idList.contains(itemId)) {
                            gameInfo2.my_game_info.isNotShowGame = true;
                            LogUtil.e(flag + "移除游戏状态 isNotVisible = true", gameInfo2.name + " isNotShowGame设置为 true");
                        }
                    } else {
                        if (gameInfo2.id == itemId || idList.contains(itemId)) {
                            gameInfo2.my_game_info.isNotShowGame = false;
                            LogUtil.e(flag + "移除游戏状态 isNotVisible = false", gameInfo2.name + " isNotShowGame设置为 false");
                        }
                    }
                } else {
                    // Entries that are not multi-server take isNotVisible directly.
                    if (gameInfo2.id == itemId && gameInfo2.my_game_info != null) {
                        gameInfo2.my_game_info.isNotShowGame = isNotVisible;
                        break;
                    }
                }
            }
        }
        // The list is written back even when nothing matched or the cache was empty.
        editor.putString(LASTGAMELIST, GsonContext.getGson().toJson(localGameList));
        editor.commit();
    }

    /**
     * Replaces the first cached entry whose game_type_id equals newGame's with newGame, after
     * retainLocalData has been given both. A game_type_id of -1 makes every iteration continue, so
     * the list is rewritten unchanged.
     */
    public static void changLocalGameListMultiServerGame(GameInfo2 newGame) {
        if (newGame == null) {
            return;
        }
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
        if (localGameList != null && localGameList.size() > 0) {
            for (int i = 0; i < localGameList.size(); i++) {
                GameInfo2 gameInfo2 = localGameList.get(i);
                if (newGame.game_type_id == -1) {
                    continue;
                }
                if (gameInfo2.game_type_id == newGame.game_type_id) {
                    GamesManager.getInstance().retainLocalData(gameInfo2, newGame);
                    // newGame takes the old entry's position i, so list order is preserved.
                    localGameList.set(i, newGame);
                    break;
                }
            }
        }
        editor.putString(LASTGAMELIST, GsonContext.getGson().toJson(localGameList));
        editor.commit();
    }


    /**
     * Stamps the first cached entry that has this id and my_game_info with the current epoch
     * milliseconds, then rewrites the whole list. It holds the class lock, as getLocalGameList
     * does.
     */
    public static synchronized void setLocalGameItemRecentVisitTime(int gameId) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
        if (localGameList != null && localGameList.size() > 0) {
            for (int i = 0; i < localGameList.size(); i++) {
                GameInfo2 gameInfo2 = localGameList.get(i);
                if (gameInfo2.id == gameId && gameInfo2.my_game_info != null) {
                    gameInfo2.my_game_info.recentVisitTime = System.currentTimeMillis();
                    break;
                }
            }
        }
        editor.putString(LASTGAMELIST, GsonContext.getGson().toJson(localGameList));
        editor.commit();
    }

    /**
     * Overwrites the single stored show record. Gson writes a null value as the text null, which
     * reads back as null.
     */
    public static void setScreenAdShow(GetAdvertsResp.AdvertBean value) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(SCREEN_AD_SHOW_RECORD, str);
        editor.commit();
    }

    /**
     * Returns null for an unset key, the text null or malformed JSON; errors are swallowed without
     * logging.
     */
    public static GetAdvertsResp.AdvertBean getScreenAdShow() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(SCREEN_AD_SHOW_RECORD, "");
        Gson gson = new Gson();
        GetAdvertsResp.AdvertBean advertBean = null;
        try {
            advertBean = gson.fromJson(str, GetAdvertsResp.AdvertBean.class);
        } catch (Exception e) {
        }
        return advertBean;
    }

    /**
     * Same single-record storage as setScreenAdShow, under the click key.
     */
    public static void setScreenAdClick(GetAdvertsResp.AdvertBean value) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(SCREEN_AD_CLICK_RECORD, str);
        editor.commit();
    }

    /**
     * Same null rules as getScreenAdShow.
     */
    public static GetAdvertsResp.AdvertBean getScreenAdClick() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(SCREEN_AD_CLICK_RECORD, "");
        Gson gson = new Gson();
        GetAdvertsResp.AdvertBean advertBean = null;
        try {
            advertBean = gson.fromJson(str, GetAdvertsResp.AdvertBean.class);
        } catch (Exception e) {
        }
        return advertBean;
    }


    public static void setInstallApkPath(String path) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(INSTALL_APK_PATH, path);
        editor.commit();
    }

    /**
     * Returns an empty string when no path has been stored.
     */
    public static String getInstallApkPath() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(INSTALL_APK_PATH, "");
    }


    /**
     * 记录是否是首次加速
     */
    public static void setFirstAccDate(long firstAccDate) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(FIRSTACCDATE, firstAccDate);
        editor.commit();
    }

    /**
     * -1 marks that no date has been stored yet.
     */
    public static long getFirstAccDate() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getLong(FIRSTACCDATE, -1);
    }

    /**
     * 添加应用市场展示
     */
    //当日应用市场是否首次展示
    public static void setIsMarketFirstShow(boolean isagree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISFIRSTMARKETSHOW, isagree);
        editor.commit();
    }

    //获取用户是否首次展示应用市场
    public static boolean getIsMarketFirstShow() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISFIRSTMARKETSHOW, false);
    }


    //当日应用市场是否最后一次展示
    public static void setIsMarketSecondShow(boolean isagree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISSECONDMARKETSHOW, isagree);
        editor.commit();
    }

    //获取用户是否最后一次展示应用市场
    public static boolean getIsMarketSecondShow() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISSECONDMARKETSHOW, false);
    }

    /**
     * 获取用户拒绝更新的版本
     */
    public static String getRefuseUpdateVersion() {
        // Defaults to the string 0 when no refused version is stored. REFUSEUPDATAVERSION is
        // declared below, which is allowed because a method body may use a static field declared
        // later in the class.
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(REFUSEUPDATAVERSION, "0");
    }

    public static final String REFUSEUPDATAVERSION = "REFUSEUPDATAVERSION";

    /**
     * 记录用户拒绝更新的版本
     */
    public static void setRefuseUpdateVersion(String versionCall) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(REFUSEUPDATAVERSION, versionCall);
        editor.commit();
    }

    /**
     * 用户选择过期弹窗过期不在提示
     */
    public static void setIgnorChargeNotify_expire(boolean isagree) {
        // Logs the dismissal type through ApiLogUtils before committing, and the log line is
        // written even when isagree is false.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(CHARGENOTIFY_EXPIRE, isagree);
        ApiLogUtils.e("弹框操作", "忽略弹框类型:过期");
        editor.commit();
    }

    /**
     * This getter and the two charge-prompt getters below all default to false.
     */
    public static boolean getIgnorChargeNotify_expire() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(CHARGENOTIFY_EXPIRE, false);
    }


    /**
     * Same write-and-log pattern as the expire flag, for the 0 to 2 hour prompt.
     */
    public static void setIgnorChargeNotify_0To2(boolean isagree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(CHARGENOTIFY_0TO2, isagree);
        ApiLogUtils.e("弹框操作", "忽略弹框类型:0-2小时");
        editor.commit();
    }

    public static boolean getIgnorChargeNotify_0To2() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(CHARGENOTIFY_0TO2, false);
    }


    /**
     * Same write-and-log pattern as the expire flag, for the 2 to 36 hour prompt.
     */
    public static void setIgnorChargeNotify_2To36(boolean isagree) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(CHARGENOTIFY_2TO36, isagree);
        ApiLogUtils.e("弹框操作", "忽略弹框类型:2-36小时");
        editor.commit();
    }

    public static boolean getIgnorChargeNotify_2To36() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(CHARGENOTIFY_2TO36, false);
    }

    /**
     * 存储上次VIP剩余时间
     */
    public static void setLastVipTimeLeft(int writeNum) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putInt(CHARGELASTVIPLEFTTIME, writeNum);
        editor.commit();
    }

    /**
     * -999 marks that no value has been stored yet.
     */
    public static int getLastVipTimeLeft() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getInt(CHARGELASTVIPLEFTTIME, -999);
    }

    public static void setIsAccInternalGame(boolean isAcc) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISACCINTERNALGAME, isAcc);
        editor.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean getIsAccInternalGame() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISACCINTERNALGAME, true);
    }

    public static void setIsEverVIP(boolean isVIP) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISEVERVIP, isVIP);
        editor.commit();
    }

    /**
     * Defaults to false; setLoginInfo(null) also writes false here.
     */
    public static boolean getIsEverVIP() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISEVERVIP, false);
    }

    /**
     * 加密数据
     */
    public static String encryptData(String source) {
        // The key comes from ConfigsManager. With an empty key the input is returned unchanged and
        // carries no prefix.
        String key = ConfigsManager.getInstance().getUser_info_key();
        if (!TextUtils.isEmpty(key)) {
            int keyLength = key.length();
            // getBytes uses the platform default charset, and decryptData rebuilds the String with
            // the same default, so both sides depend on that charset matching.
            byte[] sourceBytes = source.getBytes();
            // Each block of keyLength bytes is XORed with the key characters starting from index
            // 0, so byte j uses key.charAt(j % keyLength). Example: a key of length 3 and 5 bytes
            // gives key indexes 0, 1, 2, 0, 1.
            for (int i = 0; i < sourceBytes.length; i += keyLength) {
                // 对每个字节与秘钥的对应位置字符进行异或运算
                for (int j = i; j < Math.min(i + keyLength, sourceBytes.length); j++) {
                    // Only the low 8 bits of the char survive the cast, and XOR with the same key
                    // value restores the original byte.
                    sourceBytes[j] = (byte) (sourceBytes[j] ^ key.charAt(j - i));
                }
            }
            // The package name and a plus sign mark the value as encoded, and decryptData uses
            // this prefix to tell encoded values from plain ones. NO_WRAP keeps the Base64 text on
            // one line.
            source = AccelerateApplication.mContext.getApplicationInfo().packageName + "+" + Base64.encodeToString(sourceBytes, Base64.NO_WRAP); // 将加密后的字节数组转换成Base64编码字符串
        }
        return source;
    }

    /**
     * 解密数据
     */
    public static String decryptData(String source) {
        String key = ConfigsManager.getInstance().getUser_info_key();
        // Values without the prefix, such as those saved while the key was empty, are returned
        // unchanged.
        if (!source.startsWith(AccelerateApplication.mContext.getApplicationInfo().packageName + "+"))
            return source;

        // With the prefix present but no key, the prefixed text is returned as it is.
        if (TextUtils.isEmpty(key))
            return source;

        source = source.replace(AccelerateApplication.mContext.getApplicationInfo().packageName + "+", ""); // 去掉前缀

        int keyLength = key.length();
        try {
            // Decoding and the XOR loop mirror encryptData. A Base64 error is printed and the
            // method returns an empty string.
            byte[] encryptedBytes = Base64.decode(source.getBytes(), Base64.NO_WRAP);
            for (int i = 0; i < encryptedBytes.length; i += keyLength) {
                for (int j = i; j < Math.min(i + keyLength, encryptedBytes.length); j++) {
                    encryptedBytes[j] = (byte) (encryptedBytes[j] ^ key.charAt(j - i));
                }
            }
            return new String(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setLastReportCompetitorDay(long day) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LAST_REPORT_COMPETITOR_DAY, day);
        editor.commit();
    }

    /**
     * Both report-day getters default to 0 when unset.
     */
    public static long getLastReportCompetitorDay() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_REPORT_COMPETITOR_DAY, 0);
    }

    public static void setLastReportSingleGameGroupDay(long day) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(LAST_REPORT_SINGLE_GAME_GROUP_DAY, day);
        editor.commit();
    }

    public static long getLastReportSingleGameGroupDay() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_REPORT_SINGLE_GAME_GROUP_DAY, 0);
    }

    /**
     * Resets the ad report record to today's date with an empty count map when none is stored or
     * its date differs from TimeHelper.getCurrentDate(); otherwise nothing is written. The editor
     * is opened first but committed only on reset.
     */
    public static void initAdReportTime() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String trackId = "";
        AdReportEntity adReportEntity = getAdReportEntity();
        String currentDate = TimeHelper.getCurrentDate();
        if (adReportEntity == null || !adReportEntity.getDate().equals(currentDate)) {
            LogUtil.e("广告上报", "- 初始化当日上报记录");
            Gson gson = new Gson();
            try {
                AdReportEntity adReport = new AdReportEntity();
                adReport.setDate(currentDate);
                adReport.setAdReportMap(new HashMap<>());
                trackId = gson.toJson(adReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString(AD_ID, trackId);
            editor.commit();
        }
    }


    /**
     * Adds one to today's count for the ad's id, resetting a record from an earlier date first.
     * Example: a stored map for today holding 2 for an id becomes 3; an id not yet present starts
     * at 1.
     */
    public static void setAdReportTime(AdReportBean adReportBean) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String trackId = "";
        AdReportEntity adReportEntity = getAdReportEntity();
        String currentDate = TimeHelper.getCurrentDate();
        if (adReportEntity == null || !adReportEntity.getDate().equals(currentDate)) {
            // After the reset the entity is read again, so it holds today's date and an empty map.
            initAdReportTime();
            adReportEntity = getAdReportEntity();
        }
        // The entity's map is changed in place and set back before the whole entity is serialized.
        HashMap<String, Integer> integerHashMap = adReportEntity.getAdReportMap();
        if (integerHashMap.containsKey(adReportBean.getAd_id())) {
            int time = integerHashMap.get(adReportBean.getAd_id());
            integerHashMap.put(adReportBean.getAd_id(), ++time);
        } else {
            integerHashMap.put(adReportBean.getAd_id(), 1);
        }
        adReportEntity.setAdReportMap(integerHashMap);

        Gson gson = new Gson();
        try {
            trackId = gson.toJson(adReportEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(AD_ID, trackId);
        editor.commit();
    }


    /**
     * Returns today's count for the ad id, or 0 when it has none. A stale or missing record is
     * reset as a side effect, and 0 is returned without looking up the id.
     */
    public static int getAdReportTimeByAdId(AdReportBean adReportBean) {
        int time = 0;
        AdReportEntity adReportEntity = getAdReportEntity();
        String currentDate = TimeHelper.getCurrentDate();
        if (adReportEntity == null || !adReportEntity.getDate().equals(currentDate)) {
            initAdReportTime();
            return time;
        }
        HashMap<String, Integer> integerHashMap = adReportEntity.getAdReportMap();
        if (integerHashMap.containsKey(adReportBean.getAd_id())) {
            time = integerHashMap.get(adReportBean.getAd_id());
        }
        return time;
    }

    /**
     * Returns null when AD_ID is empty, which Gson parses to null, or holds malformed JSON.
     */
    private static AdReportEntity getAdReportEntity() {
        AdReportEntity adReportEntity = null;
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String adReportStr = sharedPreferences.getString(AD_ID, "");
        Gson gson = new Gson();
        try {
            adReportEntity = gson.fromJson(adReportStr, AdReportEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adReportEntity;
    }

    /**
     * 新用户引导 ：当天后不在展示
     */
    public static void setIsShowCommentsPlesEver(boolean isShow) {
        // Writes the NEWUSERSHOWEVER flag, which the matching getter reads with a default of
        // false.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(NEWUSERSHOWEVER, isShow);
        editor.commit();
    }

    public static boolean getIsShowCommentsPlesEver() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(NEWUSERSHOWEVER, false);
    }

    /**
     * 新用户引导 ：当天不在展示
     */
    public static void setShowCommontsPlesDay(String day) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(SHOWCOMMENTSPLESDAY, day);
        editor.commit();
    }


    public static String getShowCommontsPlesDay() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHOWCOMMENTSPLESDAY, "");
    }

    /**
     * 延迟展示反馈数据
     */
    public static void setGameDelayReport(AccelerateManager.AccelerateInfo accelerateInfo) {
        // A null info stores an empty string, which getGameDelayReport reads back as null.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String str = "";
        if (accelerateInfo != null) {
            str = gson.toJson(accelerateInfo);
        }
        editor.putString(GAME_DELAY_REPORT, str);
        editor.commit();
    }

    public static AccelerateManager.AccelerateInfo getGameDelayReport() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(GAME_DELAY_REPORT, "");
        Gson gson = new Gson();
        AccelerateManager.AccelerateInfo accelerateInfo = null;
        try {
            accelerateInfo = gson.fromJson(str, AccelerateManager.AccelerateInfo.class);
        } catch (Exception e) {
        }
        return accelerateInfo;
    }


    /**
     * 记录行会加速的游戏
     */

    public static void setGroupAccGame(ArrayList<GameInfo2> accGames) {
        // Merges the ids of accGames into the stored id list without duplicates, keeping stored
        // order and appending new ids in input order. A null or empty accGames writes an empty
        // string, clearing the whole list. Example: stored [3, 5] and games 5 and 7 give [3, 5,
        // 7].
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        if (accGames != null && accGames.size() > 0) {
            ArrayList<Integer> gameInfoList = getGroupAccGame();
            ArrayList<Integer> gameIDs = new ArrayList<>();
            for (GameInfo2 gameInfo2 : accGames) {
                gameIDs.add(gameInfo2.id);
            }
            if (gameInfoList != null && gameInfoList.size() > 0) {
                for (Integer gameID : gameIDs) {
                    boolean contain = false;
                    for (int id : gameInfoList) {
                        // gameID is an Integer and id an int, so == unboxes and compares values.
                        if (gameID == id) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        gameInfoList.add(gameID);
                    }
                }

            } else {
                // getGroupAccGame returns null for an unset key.
                if (gameInfoList == null) {
                    gameInfoList = new ArrayList<>();
                }
                gameInfoList.addAll(gameIDs);
            }
            if (gameInfoList != null && gameInfoList.size() > 0) {
                gameIds = gson.toJson(gameInfoList);
            }
        }
        editor.putString(GROUPACCGAME, gameIds);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or parsing fails.
     */
    public static ArrayList<Integer> getGroupAccGame() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(GROUPACCGAME, "");
        Gson gson = new Gson();
        ArrayList<Integer> pushGroupAccList = null;
        try {
            pushGroupAccList = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushGroupAccList;
    }

    /**
     * Replaces the stored list outright; null or empty input clears it to an empty string.
     */
    public static void setRealAccGame(ArrayList<Integer> accGames) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        if (accGames != null && accGames.size() > 0) {
            gameIds = gson.toJson(accGames);
        }
        editor.putString(REALACCGAME, gameIds);
        editor.commit();
    }

    /**
     * Returns null for an empty key or malformed JSON.
     */
    public static List<DetectionsBean> getDetectionsBean() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(DETECTIONSBEANLIST, "");
        Gson gson = new Gson();
        ArrayList<DetectionsBean> detectionsBeans = null;
        try {
            detectionsBeans = gson.fromJson(str, new TypeToken<ArrayList<DetectionsBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detectionsBeans;
    }

    /**
     * Appends one bean to the stored list, while passing null clears every record by writing an
     * empty string. Example: two stored beans plus one new bean are rewritten as a list of three.
     */
    public static void setDetectionsBean(DetectionsBean value) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String str = "";
        List<DetectionsBean> detectionsBeans = getDetectionsBean();
        if (value != null) {
            if (detectionsBeans == null) {
                detectionsBeans = new ArrayList<>();
            }
            detectionsBeans.add(value);
            str = gson.toJson(detectionsBeans);
            LogUtil.e("记录加速信息", "新增1条记录, 现有记录 " + detectionsBeans.size() + "条");
        } else {
            LogUtil.e("记录加速信息", "清空所有记录");
        }

        editor.putString(DETECTIONSBEANLIST, str);
        editor.commit();
    }

    /**
     * Same null rules as getGroupAccGame.
     */
    public static ArrayList<Integer> getRealAccGame() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(REALACCGAME, "");
        Gson gson = new Gson();
        ArrayList<Integer> pushGroupAccList = null;
        try {
            pushGroupAccList = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushGroupAccList;
    }

    /**
     * Overwrites the stored ids, with the same clearing rule as setRealAccGame.
     */
    public static void setCommentsPlesGameId(ArrayList<Integer> accGames) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        if (accGames != null && accGames.size() > 0) {
            gameIds = gson.toJson(accGames);
        }
        editor.putString(COMMENTSPLESGAME, gameIds);
        editor.commit();
    }

    public static ArrayList<Integer> getCommentsPlesGameId() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(COMMENTSPLESGAME, "");
        Gson gson = new Gson();
        ArrayList<Integer> pushGroupAccList = null;
        try {
            pushGroupAccList = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushGroupAccList;
    }

    //记录游戏网络延迟异常次数
    public static void setNetDelayExceptionCountAndNetwork(int count, String network) {
        // Stores count and network as one colon-joined string, so 3 and wifi become 3:wifi. The
        // getter returns that raw text, or an empty string when unset.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(NETDELAYEXCEPTIONCOUNTANDNET, count + ":" + network);
        editor.commit();
    }

    public static String getNetDelayExceptionCountAndNetwork() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(NETDELAYEXCEPTIONCOUNTANDNET, "");
    }

    //记录网络延迟异常游戏名称
    public static void setNetDelayExceptionReportGameName(ArrayList<String> gameNames) {
        // Overwrites the stored name list; null or empty input clears it.
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        if (gameNames != null && gameNames.size() > 0) {
            gameIds = gson.toJson(gameNames);
        }
        editor.putString(NETDELAYEXCEPTIONREPORT, gameIds);
        editor.commit();
    }


    public static ArrayList<String> getNetDelayExceptionReportGameName() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(NETDELAYEXCEPTIONREPORT, "");
        Gson gson = new Gson();
        ArrayList<String> pushGroupAccList = null;
        try {
            pushGroupAccList = gson.fromJson(str, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushGroupAccList;
    }

    /**
     * putLong unboxes the Long parameter, so a null argument throws NullPointerException.
     */
    public static void setIllustrationDate(Long isClick) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putLong(CLICK_ILLUSTRATION_DATE, isClick);
        editor.commit();
    }

    /**
     * Defaults to 0 when never set.
     */
    public static long getIllustrationDate() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getLong(CLICK_ILLUSTRATION_DATE, 0L);
    }

    /**
     * Adds a game to the download list unless an entry with the same id exists, so a repeat keeps
     * the first stored name. The empty-list branch and the search branch end in the same append.
     */
    public static void addDownloadGameInfoItem(int gameId, String gameName) {
        ArrayList<DownloadGameBean> files = getDownloadGameInfo();
        if (files == null) {
            files = new ArrayList<>();
        }
        if (files.size() == 0) {
            files.add(new DownloadGameBean(gameId, gameName));
        } else {
            boolean isExist = false;
            for (DownloadGameBean file : files) {
                if (file.getGameId() == gameId) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                files.add(new DownloadGameBean(gameId, gameName));
            }
        }
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        try {
            gameIds = gson.toJson(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(DOWNLOADGAMEINFO, gameIds);
        editor.commit();
    }

    /**
     * Returns null for an unset key or bad JSON.
     */
    public static ArrayList<DownloadGameBean> getDownloadGameInfo() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(DOWNLOADGAMEINFO, "");
        Gson gson = new Gson();
        ArrayList<DownloadGameBean> downloadGameBeans = null;
        try {
            downloadGameBeans = gson.fromJson(str, new TypeToken<ArrayList<DownloadGameBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        return downloadGameBeans;
    }

    /**
     * Removes only the first entry with this id and rewrites the list even when none matched. It
     * returns early without writing if the list is null or empty.
     */
    public static void delDownloadGameInfo(int gameId) {
        ArrayList<DownloadGameBean> gamebeans = getDownloadGameInfo();
        if (gamebeans == null || gamebeans.size() == 0) {
            return;
        }
        for (int i = 0; i < gamebeans.size(); i++) {
            DownloadGameBean gameinfo = gamebeans.get(i);
            if (gameinfo.getGameId() == gameId) {
                gamebeans.remove(i);
                break;
            }
        }
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        String gameIds = "";
        Gson gson = new Gson();
        try {
            gameIds = gson.toJson(gamebeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(DOWNLOADGAMEINFO, gameIds);
        editor.commit();
    }

    public static void setUserSetIsEmulator(int emulatorMode) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putInt(EMULATORMODE, emulatorMode);
        editor.commit();
    }

    /**
     * -1 marks that no emulator mode has been stored.
     */
    public static int getUserSetIsEmulator() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getInt(EMULATORMODE, -1);
    }

    /**
     * Stores the IP area as JSON. A null value is written as the text null, which reads back as
     * null.
     */
    public static void setIpinfo(IPArea ipinfo) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String ipinfoStr = "";
        try {
            ipinfoStr = gson.toJson(ipinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(IPINFO, ipinfoStr);
        editor.commit();
    }

    public static IPArea getIpinfo() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(IPINFO, "");
        Gson gson = new Gson();
        IPArea ipArea = null;
        try {
            ipArea = gson.fromJson(str, IPArea.class);
        } catch (Exception e) {
        }
        return ipArea;
    }

    /**
     * Adds gameId once. The loop compares unboxed values and has no break, so it scans the whole
     * list.
     */
    public static void setIgnoreAutoInstallGame(int gameId) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<Integer> gameIds = getIgnoreAutoInstallGame();
        // getIgnoreAutoInstallGame returns null for an unset key.
        if (gameIds == null) {
            gameIds = new ArrayList<>();
        }
        boolean isExist = false;
        for (Integer itemId : gameIds) {
            if (itemId == gameId) {
                isExist = true;
            }
        }
        if (!isExist) {
            gameIds.add(gameId);
        }
        String gameIdsStr = "";
        Gson gson = new Gson();
        try {
            gameIdsStr = gson.toJson(gameIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.putString(IGNORE_AUTO_INSTALL_LIST, gameIdsStr);
        editor.commit();
    }

    /**
     * For an unset key Gson returns null and that replaces the initial empty list; malformed JSON
     * keeps the empty list.
     */
    public static ArrayList<Integer> getIgnoreAutoInstallGame() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        ArrayList<Integer> list = new ArrayList<>();
        String str = sharedPreferences.getString(IGNORE_AUTO_INSTALL_LIST, "");
        Gson gson = new Gson();
        try {
            list = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Removes every copy of gameId and rewrites the list.
     */
    public static void delIgnoreAutoInstallGame(int gameId) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        ArrayList<Integer> gameIds = getIgnoreAutoInstallGame();
        if (gameIds != null && gameIds.size() > 0) {
            // Walking from the end means remove(i) only shifts elements already checked, so
            // adjacent duplicates are not skipped; here remove(int) removes by index. Example: [4,
            // 9, 9] with gameId 9 ends as [4].
            for (int i = gameIds.size() - 1; i >= 0; i--) {
                if (gameIds.get(i) == gameId) {
                    gameIds.remove(i);
                }
            }
        }
        String gameIdsStr = "";
        Gson gson = new Gson();
        try {
            gameIdsStr = gson.toJson(gameIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.putString(IGNORE_AUTO_INSTALL_LIST, gameIdsStr);
        editor.commit();
    }


    public static void setIsAutoInstall(boolean isAutoInstall) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(AUTOINSTALL, isAutoInstall);
        editor.commit();
    }

    /**
     * Defaults to true, so auto install counts as on until it is switched off.
     */
    public static boolean getIsAutoInstall() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(AUTOINSTALL, true);
    }

    /**
     * 保存友盟推送是否有设置
     */

    public static final String HASSETUMPUSH = "HASSETUMPUSH";

    /**
     * Defaults to false when never set.
     */
    public static boolean getHasSetUMPush() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(HASSETUMPUSH, false);
    }

    public static void setHasSetUMPush(boolean isSet) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(HASSETUMPUSH, isSet);
        editor.commit();
    }

    public static void setIsAutoRun(boolean isAutoRun) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(AUTORUN, isAutoRun);
        editor.commit();
    }

    public static boolean getIsAutoRun() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(AUTORUN, false);
    }


    /**
     * vibrate
     */
    public static boolean getIsVibrate() {
        // Defaults to false when never set.
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(VIBRATE, false);
    }

    public static void setIsVibrate(boolean isVibrate) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(VIBRATE, isVibrate);
        editor.commit();
    }

    public static void setShowNetDelayNoticeDay(String day) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(SHOWNETDELAYNOTICEDAY, day);
        editor.commit();
    }


    public static String getShowNetDelayNoticeDay() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHOWNETDELAYNOTICEDAY, "");
    }


    /**
     * Stores the IP text as given. SWITCHIP is declared just below, which is allowed because a
     * method body may use a static field declared later.
     */
    public static void setSwitchIp(String ip) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(SWITCHIP, ip);
        editor.commit();
    }

    public final static String SWITCHIP = "SWITCHIP";

    /**
     * Returns an empty string when unset.
     */
    public static String getSwitchIp() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(SWITCHIP, "");
    }


    public static final String IGNORECENTREADDAY = "IGNORECENTREADDAY";


    /**
     * Stores any ad list under the caller's key in the same file, so that key must not clash with
     * the constants above. A null list is written as the text null.
     */
    public static void setAdList(List<GetAdvertsResp.AdvertBean> advertBeans, String key) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(advertBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(key, str);
        editor.commit();
    }

    /**
     * Returns null for an unset key, the text null or malformed JSON.
     */
    public static List<GetAdvertsResp.AdvertBean> getSPAdList(String key) {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        List<GetAdvertsResp.AdvertBean> advertBeans = null;
        try {
            advertBeans = gson.fromJson(str, new TypeToken<ArrayList<GetAdvertsResp.AdvertBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        return advertBeans;
    }


    /**
     * Records today's date only the first time; once a date is stored, later calls leave it
     * untouched.
     */
    public static void setFirstInstall() {
        //是否是首次安装
        if (getIsFirstInstall()) {
            SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
            editor.putString(ISFIRSTINSTALL, TimeHelper.getCurrentDate());
            editor.commit();
        }
    }

    /**
     * True while no date is stored under ISFIRSTINSTALL, whose stored key text differs from the
     * constant's name.
     */
    public static boolean getIsFirstInstall() {
        //是否是首次安装
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String firstInstall = sharedPreferences.getString(ISFIRSTINSTALL, "");
        return TextUtils.isEmpty(firstInstall);
    }

    /**
     * Int counter raised by setClosePushCount.
     */
    public static final String CLOSEPUSHRECOMMONDGAMERECORD = "CLOSEPUSHRECOMMONDGAMERECORD";

    /**
     * Reads the committed value and writes it plus one. It starts from 0 when unset, so the first
     * call stores 1.
     */
    public static void setClosePushCount() {
        int count = getClosePushCount() + 1;
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putInt(CLOSEPUSHRECOMMONDGAMERECORD, count);
        editor.commit();
    }

    public static int getClosePushCount() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getInt(CLOSEPUSHRECOMMONDGAMERECORD, 0);
    }

    /**
     * 是否是首次启动应用
     */

    public static final String ISFIRSTSTARTAPP = "ISFIRSTSTARTAPP";

    /**
     * Writes false, and no method here sets it back to true; getIsFirstStartApp reads true until
     * this runs.
     */
    public static void setFirstStartApp() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(ISFIRSTSTARTAPP, false);
        editor.commit();
    }

    public static boolean getIsFirstStartApp() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ISFIRSTSTARTAPP, true);
    }


    /**
     * 用户是否首次下载游戏
     */
    public static void setFirstDownloadGame() {
        //是否是首次下载游戏
        if (TextUtils.isEmpty(getIsFirstDownloadGame())) {
            SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
            editor.putString(ISFIRSTDOWNLOADGAME, TimeHelper.getCurrentDate());
            editor.commit();
        }
    }

    /**
     * Returns the stored date text, which stays empty until setFirstDownloadGame runs for the
     * first time.
     */
    public static String getIsFirstDownloadGame() {
        //是否是首次下载游戏
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getString(ISFIRSTDOWNLOADGAME, "");
    }


    /**
     * Adds a user id to the expired list unless it is already present, in which case it returns
     * without writing. Any exception is printed and ignored.
     */
    public static void setVipExpired(int usrId) {
        try {
            ArrayList<Integer> vipExpired = getVipExpired();
            if (vipExpired == null) {
                vipExpired = new ArrayList<>();
            }

            for (int item : vipExpired) {
                if (item == usrId) {
                    return;
                }
            }

            vipExpired.add(usrId);

            saveVipExpired(vipExpired);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A serialization failure is logged and an empty string is stored, which getVipExpired reads
     * back as null.
     */
    private static void saveVipExpired(ArrayList<Integer> vipExpired) {
        String str = "";
        Gson gson = new Gson();
        try {
            str = gson.toJson(vipExpired);
        } catch (Exception e) {
            LogUtil.e("saveVipExpired", e.getMessage());
        }
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(VIP_EXPIRED_USER_ID, str);
        editor.commit();
    }

    /**
     * Returns null for an unset key or bad JSON.
     */
    public static ArrayList<Integer> getVipExpired() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(VIP_EXPIRED_USER_ID, "");
        Gson gson = new Gson();
        ArrayList<Integer> pushGroupAccList = null;
        try {
            pushGroupAccList = gson.fromJson(str, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushGroupAccList;
    }

    /**
     * Removes the first position holding usrId and saves. Nothing is written when the list is null
     * or empty or does not contain the id.
     */
    public static void removeVipExpired(int usrId) {
        ArrayList<Integer> vipExpired = getVipExpired();
        if (vipExpired == null) {
            return;
        }
        if (vipExpired.size() <= 0) {
            return;
        }

        int deleteItem = -1;

        for (int i = 0; i < vipExpired.size(); i++) {
            // Unboxes the stored Integer, so this compares values.
            if (usrId == vipExpired.get(i)) {
                deleteItem = i;
                break;
            }
        }

        if (deleteItem != -1) {
            // deleteItem is an int, so this removes by index, not by value.
            vipExpired.remove(deleteItem);
            saveVipExpired(vipExpired);

        }
    }

    /**
     * Flag written as true by setHasShowSingleGameMask.
     */
    public static final String SINGLEGAMEMASK = "SINGLEGAMEMASK";

    /**
     * Writes true, and no method here writes false.
     */
    public static void setHasShowSingleGameMask() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(SINGLEGAMEMASK, true);
        editor.commit();

    }


    public static boolean getHasShowSingleGameMask() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SINGLEGAMEMASK, false);
    }


    /**
     * Writing an empty string makes getUDPThreadCount return null, so the next setUDPThreadCount
     * starts from a new bean.
     */
    public static void clearUDPThreadCount() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putString(UDP_THREAD_COUNT, "");
        editor.commit();
    }

    /**
     * Keeps the largest thread count seen and the game name that came with it. Example: stored 4
     * for game A, then 6 for game B, stores 6 and B; a later 3 leaves 6 and B but rewrites them.
     */
    public static void setUDPThreadCount(int threadCount, String gameName) {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        ThreadCountBean oldGameNameCountBean = getUDPThreadCount();
        if (oldGameNameCountBean != null) {
            // The comparison is strict, so an equal count keeps the earlier game name.
            if (oldGameNameCountBean.getThread_count() < threadCount) {
                oldGameNameCountBean.setGame_name(gameName);
                oldGameNameCountBean.setThread_count(threadCount);
            }
        } else {
            oldGameNameCountBean = new ThreadCountBean();
            oldGameNameCountBean.setGame_name(gameName);
            oldGameNameCountBean.setThread_count(threadCount);
        }

        Gson gson = new Gson();
        String saveStr = "";
        try {
            saveStr = gson.toJson(oldGameNameCountBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UDP_THREAD_COUNT, saveStr);
        editor.commit();
    }

    /**
     * Returns null for an empty or cleared key and for bad JSON.
     */
    public static ThreadCountBean getUDPThreadCount() {
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(UDP_THREAD_COUNT, "");
        Gson gson = new Gson();
        ThreadCountBean firstInitGame = null;
        try {
            firstInitGame = gson.fromJson(str, ThreadCountBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInitGame;
    }


    /**
     * Writes true under MULTIGAMEMASK, and no method here writes false.
     */
    public static void setHasShowMultiGameMask() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        editor.putBoolean(MULTIGAMEMASK, true);
        editor.commit();
    }

    /**
     * Removes the stored server choice for the game's game_type_id and rewrites the map.
     * selectGame must be non-null, since its field is read.
     */
    public synchronized static void removeUserSelectGameServer(GameInfo2 selectGame) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        HashMap<Integer, GameInfo2> selectGameInfo = SharedPreferencesUtils.getUserSelectGameServerMap();
        if (selectGameInfo == null) {
            selectGameInfo = new HashMap<>();
        }
        if (selectGameInfo.containsKey(selectGame.game_type_id)) {
            selectGameInfo.remove(selectGame.game_type_id);
        }
        editor.putString(USERSELETCTEDGAMEZONE, GsonContext.getGson().toJson(selectGameInfo));
        editor.commit();
    }


    /**
     * Stores selectGame as the choice for its game_type_id, replacing any earlier one. Because the
     * map is keyed by game type, it holds one choice per type.
     */
    public synchronized static void setUserSelectGameServer(GameInfo2 selectGame) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        HashMap<Integer, GameInfo2> selectGameInfo = SharedPreferencesUtils.getUserSelectGameServerMap();
        if (selectGameInfo == null) {
            selectGameInfo = new HashMap<>();
        }
        if (selectGameInfo.containsKey(selectGame.game_type_id)) {
            selectGameInfo.remove(selectGame.game_type_id);
        }
        selectGameInfo.put(selectGame.game_type_id, selectGame);
        editor.putString(USERSELETCTEDGAMEZONE, GsonContext.getGson().toJson(selectGameInfo));
        editor.commit();
    }

    /**
     * JSON object keys are strings, and the TypeToken lets Gson turn them back into Integer keys.
     * Returns null when the key is empty or the JSON is malformed.
     */
    public static HashMap<Integer, GameInfo2> getUserSelectGameServerMap() {
        String getString = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).getString(USERSELETCTEDGAMEZONE, "");
        if (!TextUtils.isEmpty(getString)) {
            Type type1 = null;
            try {
                type1 = new TypeToken<HashMap<Integer, GameInfo2>>() {}.getType();
                return GsonContext.getGson().fromJson(getString, type1);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Locks on the class object, the same monitor the synchronized static methods use, so
     * game-list reads through this helper are serialized with them.
     */
    private static String getSharedPreferencesString(String key, String defValue) {
        synchronized (SharedPreferencesUtils.class){
            SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, defValue);
        }
    }

    /**
     * Uses the same class lock, and commit finishes the write before the lock is released.
     */
    private static void setSharedPreferencesString(String key, String newStr) {
        synchronized (SharedPreferencesUtils.class){
            SharedPreferences.Editor sp2 = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
            sp2.putString(key, newStr);
            sp2.commit();
        }
    }

    /**
     * Records that a game was pushed. A new id goes to the front of the list, so the list runs
     * newest first, while the first id in a fresh or empty list is simply added; an id already
     * present changes nothing. The push time is taken from AccelerateApplication.mInterfaceTime
     * and is updated only when an id was added and isUpdatePushTime is true. Example: [8, 3] plus
     * 5 gives [5, 8, 3].
     */
    public static void setPushRecommondGameRecord(GameInfo2 gameInfo2, boolean isUpdatePushTime) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        RecommonGamdPushRecordBean recommonGamdPushRecordBean = getPushRecommondGameRecord();
        if (recommonGamdPushRecordBean == null) {
            recommonGamdPushRecordBean = new RecommonGamdPushRecordBean();
            if (isUpdatePushTime) {
                recommonGamdPushRecordBean.setPushTime(AccelerateApplication.mInterfaceTime);
            }
            ArrayList<Integer> integers = new ArrayList<>();
            integers.add(gameInfo2.id);
            recommonGamdPushRecordBean.setGamePushRecordList(integers);
        } else {
            List<Integer> gamePushRecordList = recommonGamdPushRecordBean.getGamePushRecordList();
            if (gamePushRecordList == null) {
                ArrayList<Integer> integers = new ArrayList<>();
                integers.add(gameInfo2.id);
                recommonGamdPushRecordBean.setGamePushRecordList(integers);
                if (isUpdatePushTime) {
                    recommonGamdPushRecordBean.setPushTime(AccelerateApplication.mInterfaceTime);
                }
            } else {

                if (gamePushRecordList.size() == 0) {
                    gamePushRecordList.add(gameInfo2.id);
                    recommonGamdPushRecordBean.setGamePushRecordList(gamePushRecordList);
                    if (isUpdatePushTime) {
                        recommonGamdPushRecordBean.setPushTime(AccelerateApplication.mInterfaceTime);
                    }
                } else {
                    boolean isContract = false;
                    for (int i = 0; i < gamePushRecordList.size(); i++) {
                        if (gamePushRecordList.get(i) == gameInfo2.id) {
                            isContract = true;
                            break;
                        }
                    }
                    if (!isContract) {
                        gamePushRecordList.add(0, gameInfo2.id);
                        recommonGamdPushRecordBean.setGamePushRecordList(gamePushRecordList);
                        if (isUpdatePushTime) {
                            recommonGamdPushRecordBean.setPushTime(AccelerateApplication.mInterfaceTime);
                        }
                    }
                }
            }
        }

        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(recommonGamdPushRecordBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch leaves at least one id in the list, so get(0) has an element to read.
        TunnelLog.log("游戏推荐3", "保存游戏 : " + gameInfo2.report_game_name + " : " + recommonGamdPushRecordBean.getGamePushRecordList().get(0) + " : " + recommonGamdPushRecordBean.getGamePushRecordList().size());
        editor.putString(PUSHRECOMMONDGAMERECORD, str);
        editor.commit();
    }



    /*****************************************游戏推荐记录**************************************************************/


    public static final String PUSHRECOMMONDGAMERECORD = "PUSHRECOMMONDGAMERECORD";

    /**
     * Clears the per-game acceleration counts while keeping the push list and time. With no stored
     * record, Gson writes the text null, which getPushRecommondGameRecord reads back as null.
     */
    public static void clearAccCountOnPushRecomendGameRecord() {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        RecommonGamdPushRecordBean recommonGamdPushRecordBean = getPushRecommondGameRecord();
        if (recommonGamdPushRecordBean != null) {
            HashMap<Integer, Integer> accCountRecord = recommonGamdPushRecordBean.getAccCountRecord();
            if (accCountRecord != null) {
                accCountRecord.clear();
                TunnelLog.log("游戏推荐7", "清空加速次数记录 !! accCountRecord.size() : "+accCountRecord.size());
            }
        }
        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(recommonGamdPushRecordBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(PUSHRECOMMONDGAMERECORD, str);
        editor.commit();
    }

    /**
     * Adds one acceleration to the game's count, written for every server id of a multi-server
     * game. Example: servers 11, 12 and 13, with 12 at 2, all become 3; a game with no count yet
     * starts at 1.
     */
    public static void setGameAccCount(GameInfo2 gameInfo2) {
        SharedPreferences.Editor editor = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE).edit();
        RecommonGamdPushRecordBean recommonGamdPushRecordBean = getPushRecommondGameRecord();
        if (recommonGamdPushRecordBean == null) {
            recommonGamdPushRecordBean = new RecommonGamdPushRecordBean();
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            pushCountToRecord(gameInfo2, hashMap, 1);
            recommonGamdPushRecordBean.setAccCountRecord(hashMap);
        } else {
            HashMap<Integer, Integer> accCountRecord = recommonGamdPushRecordBean.getAccCountRecord();
            if (accCountRecord != null) {
                if (accCountRecord.containsKey(gameInfo2.id)) {
                    // The count comes from this game's id only, and pushCountToRecord then copies
                    // it to the sibling ids, overwriting whatever they held.
                    int count = accCountRecord.get(gameInfo2.id) + 1;
                    pushCountToRecord(gameInfo2, accCountRecord, count);
                } else {
                    pushCountToRecord(gameInfo2, accCountRecord, 1);
                    recommonGamdPushRecordBean.setAccCountRecord(accCountRecord);
                }
            } else {
                HashMap<Integer, Integer> hashMap = new HashMap<>();
                pushCountToRecord(gameInfo2, hashMap, 1);
                recommonGamdPushRecordBean.setAccCountRecord(hashMap);
            }
        }

        Gson gson = new Gson();
        String str = "";
        try {
            str = gson.toJson(recommonGamdPushRecordBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TunnelLog.log("游戏推荐3", "游戏 : " + gameInfo2.report_game_name
                + "次数加1 , 现有次数 : "
                + recommonGamdPushRecordBean.getAccCountRecord().get(gameInfo2.id));

        editor.putString(PUSHRECOMMONDGAMERECORD, str);
        editor.commit();
    }

    /**
     * When GamesManager returns a non-empty server list for the game, each id in that list gets
     * the count. Otherwise only the game's own id is set.
     */
    private static void pushCountToRecord(GameInfo2 gameInfo2, HashMap<Integer, Integer> hashMap, int count) {
        ArrayList<GameInfo2> multiServerGame = GamesManager.getInstance().getMultiServerGame(gameInfo2);
        if (!ListUtil.isEmpty(multiServerGame)) {
            for (GameInfo2 info : multiServerGame) {
                hashMap.put(info.id, count);
            }
        } else {
            hashMap.put(gameInfo2.id, count);
        }
    }

    /**
     * Returns null for an empty key, for the stored text null and for malformed JSON.
     */
    public static RecommonGamdPushRecordBean getPushRecommondGameRecord() {
        RecommonGamdPushRecordBean bean = null;
        SharedPreferences sharedPreferences = AccelerateApplication.mContext.getSharedPreferences(SHARE_DOLPHIN, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(PUSHRECOMMONDGAMERECORD, "");
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            try {
                bean = gson.fromJson(str, RecommonGamdPushRecordBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }


}
