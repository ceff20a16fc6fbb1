package mobi.welrano.accelerator.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.activity.GameArticlesNativeActivity;
import mobi.welrano.accelerator.activity.GameClassificationActivity;
import mobi.welrano.accelerator.activity.GameDetailWebActivity;
import mobi.welrano.accelerator.activity.GameRouteActivity;
import mobi.welrano.accelerator.activity.HostWebViewActivity;
import mobi.welrano.accelerator.activity.LoginActivity;
import mobi.welrano.accelerator.activity.ShanYanLoginActivity;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.activity.WebViewActivity;
import mobi.welrano.accelerator.apiplus.api.request.ReportBookGameReq;
import mobi.welrano.accelerator.apiplus.api.response.AntiAddictBean;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.api.response.HelperNoticeBean;
import mobi.welrano.accelerator.apiplus.api.response.HelperTagBean;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.global.AppExecutors;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.listener.DialogListener;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import mobi.welrano.accelerator.model.Bean.GameDetailConfigBean;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.Bean.GoogleInstallerSurpport;
import mobi.welrano.accelerator.model.Bean.JsGameStatusBean;
import mobi.welrano.accelerator.model.Bean.MarketConfigBean;
import mobi.welrano.accelerator.model.Bean.RegistBean;
import mobi.welrano.accelerator.model.Bean.SimulatorConfigBean;
import mobi.welrano.accelerator.model.Bean.UdpRuleBean;
import mobi.welrano.accelerator.model.Bean.allgame.ProgramStartBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DolphinController {

    public static final String GAME = "GAME";
    public static final String SPEEDUP = "SPEEDUP";
    public static final String MY = "MY";

    public static final String MIDDLE = "MIDDLE";

    /**
     * 加速弹窗选项
     */
    public static final String OPTION_ACC = "OPTION_ACC";

    /**
     * 下载选项
     */
    public static final String OPTION_DOWNLOAD = "OPTION_DOWNLOAD";

    /**
     * 检查限免游戏时间
     */
    public static final String OPTION_CHECK_FREE_GAME_TIME = "OPTION_CHECK_FREE_GAME_TIME";

    public static final int DAYUNIT = 60 * 60 * 1000 * 24;
    public static final int HOURUNIT = 60 * 60 * 1000;
    public static final int MINUTEUNIT = 60 * 1000;

    public static final String VIP_EXPIRE = "VIP_EXPIRE";
    public static final String VIP_LESS_THEN_2HOURS = "VIP_LESS_THEN_2HOURS";
    public static final String VIP_LESS_THEN_2DAYS = "VIP_LESS_THEN_2DAYS";


    public static final String CHECKISALLOW_RESULT_FAILED = "CHECKISALLOW_RESULT_FAILED";
    public static final String CHECKISALLOW_RESULT_SUCCESS = "CHECKISALLOW_RESULT_SUCCESS";
    public static final String CHECKISALLOW_RESULT_UNLOGIN = "CHECKISALLOW_RESULT_UNLOGIN";
    public static final String CHECKISALLOW_RESULT_UNVIP = "CHECKISALLOW_RESULT_UNVIP";
    public static final String CHECKISALLOW_RESULT_VIP = "CHECKISALLOW_RESULT_VIP";
    public static final String CHECKISALLOW_RESULT_UNAUTHENTICATION = "CHECKISALLOW_RESULT_UNAUTHENTICATION";
    public static final String CHECKISALLOW_RESULT_UNDER_AGE = "CHECKISALLOW_RESULT_UNDER_AGE";

    /**
     * JS游戏按钮状态
     */
    public static final int UNKNOW = -1;
    public static final int ACC = 0;
    public static final int ACCING = 1;
    public static final int DOWNLOAD = 2;
    public static final int DOWNLOADING = 3;
    public static final int CONTINUE = 4;
    public static final int INSTALL = 5;
    public static final int UNINSTALL = 6;
    public static final int UPDATE = 7;
    public static final int PROGRESS_UNDOWNLOAD = -1;
    public static final int ORDER_NO = 0;
    public static final int ORDER_YES_UNORDER = 1;
    public static final int ORDER_YES_ORDER = 2;

    public static String mTag = "DolphinController";

    /**
     * 无跳转
     */
    public static final int ADVERT_JUMP_TARGET_NONE = 0;

    /**
     * 跳转到游戏库页面
     */
    public static final int ADVERT_JUMP_TARGET_GAMESTOREFRAGMENT = 1;

    /**
     * 跳转到我的页面
     */
    public static final int ADVERT_JUMP_TARGET_USERFRAGMENT = 2;

    /**
     * 跳转到支付页面
     */
    public static final int ADVERT_JUMP_TARGET_PAYWEB = 3;

    /**
     * 跳转到抽奖页面
     */
    public static final int ADVERT_JUMP_TARGET_LOTTERY = 4;

    /**
     * 跳转注册入口
     */
    public static final int ADVERT_JUMP_TARGET_REGISTWEB = 5;


    /**
     * 跳转到新通用的充值页面
     */
    public static final int ADVERT_JUMP_TARGET_COMMONWEB_WITH_PAY = 6;

    /**
     * 跳转的是游戏库子分类界面
     */
    public static final int ADVERT_JUMP_CLASSIFICATION_ACTIVITY = 7;

    /**
     * 跳转添加QQ群窗口
     */
    public static final int ADVERT_JUMP_ADD_QQGROUP = 8;
    /**
     * 大玩家授权登录
     */
    public static final int ADVERT_JUMP_BIGPLAYER_LOGIN_AUTHORIZATION = 9;

    /**
     * 跳转微信
     */
    public static final int ADVERT_JUMP_WECHAT = 11;

    /**
     * 跳转游戏资讯
     */
    public static final int ADVERT_JUMP_GAMEARTICLE = 12;


    public static final int ADVERT_JUMP_WECHAT_APPLET_DAWANJIA = 13;

    public static int mDefaultAccMode = -1;
    public static int mFinalAccMode = -1;
    public static int mIsEmulator = -1;

    /**
     * 游戏当前是否处于限免(全天免费或时段性免费)
     *
     * @param info
     * @return
     */

    public static boolean checkIsOnLimitFree(GamesManager.GameInfo2 info) {
        int result = checkFreeGameByWeb(info);
        return result == 2 || result == 1;
    }

    /**
     * 检查游戏是否限免
     *
     * @param info
     * @return 游戏是否限免 0: 非限免游戏 1: 全天免费 2:时段性免费 3:游戏周期性免费
     */
    public static int checkFreeGameByWeb(GamesManager.GameInfo2 info) {
        ArrayList<GameLimitFreeResp.GameLimitFreeBean> gameLimitFreeList = GamesManager.getInstance().getGameLimitFree();
        if (ListUtil.isEmpty(gameLimitFreeList)) {
            return 0;
        }
        if (info == null) {
            return 0;
        }
        for (GameLimitFreeResp.GameLimitFreeBean bean : gameLimitFreeList) {
            if (bean != null) {
                int gameId = bean.getGameId();
                if (gameId == info.id) {
                    return checkGameLimitFree(info, bean);
                }
            }
        }
        return 0;
    }


    private static int checkGameLimitFree(GamesManager.GameInfo2 info, GameLimitFreeResp.GameLimitFreeBean bean) {
        if (bean == null) {
            return 0;
        }
        if (info == null) {
            return 0;
        }
        int gameId = bean.getGameId();
        if (gameId == info.id) {
            return checkFree(bean);
        } else {
            return 0;
        }
    }


    private static int checkFree(GameLimitFreeResp.GameLimitFreeBean bean) {
        int freeTimeType = bean.getFreeTimeType();
        long startTimeSecond;
        long endTimeSecond;
        switch (freeTimeType) {
            case 1://全天免费
                startTimeSecond = bean.getStartTime();
                endTimeSecond = bean.getEndTime();
                if (isCurrentOnFree(startTimeSecond, endTimeSecond)) {
                    return 1;
                }
                return 0;

            case 2://时段性免费
                long currentAreaStart = 0;//当前时段开始时间
                long currentAreaEnd = 0;//当前时段结束时间
                startTimeSecond = bean.getStartTime();
                endTimeSecond = bean.getEndTime();
                if (isCurrentOnFree(startTimeSecond, endTimeSecond)) {
                    List<GameLimitFreeResp.GameLimitFreeBean.TimeAreaBean> timeAreaBeanList = bean.getTimeArea();
                    if (ListUtil.isEmpty(timeAreaBeanList)) {
                        return 0;
                    }
                    long baseStartTime = bean.getStartTime();//免费事件的开始时间
                    long serverTime = TimeHelper.getServerTime2(AccelerateApplication.mTimeZone, AccelerateApplication.mInterfaceTime);
                    long freeTime = serverTime - baseStartTime;//从免费开始到当前时间的偏移量,单位秒
                    int day = (int) (freeTime / (24 * 60 * 60));//当前时间位于周期里的第几天
                    for (int i = 0; i < timeAreaBeanList.size(); i++) {
                        GameLimitFreeResp.GameLimitFreeBean.TimeAreaBean timeAreaBean = timeAreaBeanList.get(i);
                        long timeAreaStart = timeAreaBean.getTimeAreaStart();
                        currentAreaStart = (timeAreaStart + baseStartTime) + (day * 24 * 60 * 60);
                        long timeAreaEnd = timeAreaBean.getTimeAreaEnd();
                        currentAreaEnd = (timeAreaEnd + baseStartTime) + (day * 24 * 60 * 60);

                        if (isCurrentOnFree(currentAreaStart, currentAreaEnd)) {
                            return 2;
                        }
                    }
                    return 0;
                }
                return 0;

            case 3://游戏周期性免费
                return 3;

            default:
                return 0;
        }
    }

    /**
     * 判断当前时间是否限免
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private static boolean isCurrentOnFree(long startTime, long endTime) {

        long serverTime = TimeHelper.getServerTime2(AccelerateApplication.mTimeZone, AccelerateApplication.mInterfaceTime);

        if (serverTime == 0) {
            return false;
        }
        if (endTime > serverTime && serverTime > startTime) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否是外服 游戏
     *
     * @return true : 是外服游戏   false : 不是外服游戏
     */
    private static boolean checkIsForeignGame(String informing, GamesManager.GameInfo2 gameInfo2) {
        boolean isForeignGame = true;
        if (gameInfo2 != null) {
            if (OPTION_ACC.equals(informing) || OPTION_CHECK_FREE_GAME_TIME.equals(informing)) {
                if (gameInfo2.independentAuthBean != null && !gameInfo2.independentAuthBean.isAcc()) {
                    return true;
                }
                isForeignGame = gameInfo2.acc_line_id != 1;//acc_line_id 为 1 时是国服游戏
            } else if (OPTION_DOWNLOAD.equals(informing)) {
                isForeignGame = true;
            }
        }
        return isForeignGame;
    }

    /**
     * VIP过期提示,每个用户只弹一次
     */
    public static void checkHasShowVipExpiredDialog(Activity activity) {
        try {

            LoginResp info = SharedPreferencesUtils.getLoginInfo();
            if (info == null) {
                return;
            }
            LoginResp.UserInfoBean userInfoBean = info.getUser_info();
            if (userInfoBean == null) {
                return;
            }
            ArrayList<Integer> vipExpires = SharedPreferencesUtils.getVipExpired();
            if (vipExpires!=null && vipExpires.size()>0) {
                for (int currentData : vipExpires) {
                    if (currentData == userInfoBean.getUser_id()) {
                        return;
                    }
                }
            }
            DialogUtil.showVipExpire(activity);
            SharedPreferencesUtils.setVipExpired(userInfoBean.getUser_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示并跳转到登录页面
     */
    public static void noticeAndJumpToLogin(Activity activity, GamesManager.GameInfo2 gameInfo, String title, String mode, boolean isJumpClassificationAct, int beginAccLocation) {
        checkLoginTypeAndJump(activity, gameInfo, mode, isJumpClassificationAct, beginAccLocation, title);
    }

    /**
     * 跳转到登录页面(闪验可用时跳转闪验登录)
     */
    public static void checkLoginTypeAndJump(Activity activity, GamesManager.GameInfo2 gameInfo, String mode, boolean isJumpClassificationAct, int beginAccLocation, String tip) {
        Intent intent;
        if (ConfigsManager.getInstance().getShanYanLoginInfo() != null && ConfigsManager.getInstance().isShanYanlogin()) {   //如果闪验不为空,并且开关开(可能闪验不可用)
            intent = new Intent(activity, ShanYanLoginActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }

        if (gameInfo != null) {
            intent.putExtra("REQUEST_LOGIN_GAMEINFO2_ID", gameInfo.id);
        }
        if (!TextUtils.isEmpty(mode)) {
            intent.putExtra("REQUEST_LOGIN_MODE", mode);
            intent.putExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", isJumpClassificationAct);
            intent.putExtra("REQUEST_LOGIN_MODE_SOURCE", beginAccLocation);
        }
        activity.startActivity(intent);

        if (!TextUtils.isEmpty(tip)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                UIUtility.showToastTopScreenDIY(tip, 3000);
            }, 30);
        }
        UMengHelper.event(activity, "2.0login_page");
    }

    /**
     * 跳转大玩家授权页面,未登录时先跳转登录
     */
    public static void jumpToBigPlayerPage(Activity activity) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo != null && loginInfo.getUser_info() != null) {
            if (loginInfo.getOther() != null && loginInfo.getOther().getBigPlayerBean() != null
                    && !TextUtils.isEmpty(loginInfo.getOther().getBigPlayerBean().getUrl())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", loginInfo.getOther().getBigPlayerBean().getUrl());
                activity.startActivity(intent);
            } else {
                UIUtility.showToastTopScreenDIY("未知链接，无法打开.", 3000);
            }
            return;
        }
        checkLoginTypeAndJump(activity, null, null, false, 7, "请先登录.");
    }

    public static boolean checkIsAllow(Activity activity, String options, GamesManager.GameInfo2 gameInfo, boolean informing, boolean isJumpClassificationAct, int beginAccLocation) {
        if (WebCommunicator.getInstance().getUserArea() == 1) {//1: 国内用户
            return checkInternalUser(activity, gameInfo, options, informing, isJumpClassificationAct, beginAccLocation);

        } else {
            return checkForeignUser(activity, gameInfo, options, informing, isJumpClassificationAct, beginAccLocation);

        }
    }

    private static boolean checkForeignUser(Activity activity, GamesManager.GameInfo2 gameInfo2, String options, boolean informing, boolean isJumpClassificationAct, int beginAccLocation) {
        boolean bResult = false;
        String result = fetchConfig(options.equals(OPTION_ACC));
        boolean isOnLimitFree = checkIsOnLimitFree(gameInfo2);
        switch (result) {
            case CHECKISALLOW_RESULT_SUCCESS://成功
                bResult = true;
                break;

            case VIP_EXPIRE://VIP过期了
                if (isOnLimitFree) {
                    bResult = true;
                    break;
                }
                //用户的账户是vip,过期了,记录过期标记
                SharedPreferencesUtils.setIgnorChargeNotify_expire(true);
                if (informing) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE_NOTITLE",
                            UIUtility.getTextResource(R.string.notice_acc_need_vip), "立即查看", "暂不开通","enter_recharge_from_acceleration_popup");
                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        bResult = true;
                    }
                }
                break;

            case VIP_LESS_THEN_2DAYS://2小时以上,36小时以内
                if (informing) {
                    SharedPreferencesUtils.setIgnorChargeNotify_2To36(true);//设置这个变量,判断是否弹过

                    if (!SharedPreferencesUtils.getIgnorChargeNotify_2To36()) {
                        DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE",
                            "您的VIP加速特权即将到期，请及时续费，以免影响游戏体验", "立即续费", "关闭", "");
                    }
                }
                bResult = true;
                break;

            case VIP_LESS_THEN_2HOURS://在2小时以内
                if (!SharedPreferencesUtils.getIgnorChargeNotify_0To2()) {
                    SharedPreferencesUtils.setIgnorChargeNotify_0To2(true);
                }
                bResult = true;
                break;

            case CHECKISALLOW_RESULT_UNLOGIN://用户未登录
                if (!TextUtils.isEmpty(options)) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        ConfigsManager.getInstance().isIs_bind_charge();
                        UMengHelper.event(AccelerateApplication.mContext, "2.0notLogin_accPop");
                        if (informing) {
                            noticeAndJumpToLogin(activity, gameInfo2, UIUtility.getTextResource(R.string.notice_unlogin_acc), "EVENTBUS_CHECK_TO_START_ACC_GAME", isJumpClassificationAct, beginAccLocation);
                        }

                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        if (informing) {
                            noticeAndJumpToLogin(activity, gameInfo2, UIUtility.getTextResource(R.string.notice_unlogin_download), "EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME", isJumpClassificationAct, beginAccLocation);
                        }
                        break;
                    }
                }
                break;

            case CHECKISALLOW_RESULT_UNVIP://不是VIP就不判断过期了
                if (isOnLimitFree) {
                    bResult = true;
                    break;
                }
                if (!TextUtils.isEmpty(options)) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        if (informing) {
                            DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE_NOTITLE",
                                UIUtility.getTextResource(R.string.notice_acc_need_vip), "立即查看", "暂不开通","enter_recharge_from_acceleration_popup");

                        }
                        return bResult;
                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        bResult = true;
                        break;
                    }

                    break;
                }
                break;
            case CHECKISALLOW_RESULT_UNDER_AGE:
                LoginResp info = SharedPreferencesUtils.getLoginInfo();
                if (info == null || info.getAnti_addict() == null) {
                    return bResult;
                }
                DialogUtil.showAntiAddictionDialog("防沉迷提示", info.getAnti_addict().getAnti_addict_tip(), "确 认");
                break;
            case CHECKISALLOW_RESULT_UNAUTHENTICATION://账号未认证
                DialogUtil.showAntiAddictionDialog("防沉迷提示", "您当前登录的账号尚未完成实名认证，无法使用加速服务，请尽快完成认证信息。", "前往认证");
                break;
            default:
        }
        return bResult;
    }

    /**
     * 跳转到游戏详情页面
     */
    public static void checkToGoGameDetailWeb(Activity activity, GamesManager.GameInfo2 gameInfo2) {
        try {
            if (gameInfo2 != null && ConfigsManager.getInstance().isShowGameArticles() && !UIUtils.isshow_game_message()) {
                GameDetailConfigBean detailConfigBean = ConfigsManager.getInstance().getWebGameDetailUrl(gameInfo2.id);
                if (detailConfigBean == null || TextUtils.isEmpty(detailConfigBean.getUrl())) {
                    //跳转到游戏原生页面
                    Intent intent = new Intent(activity, GameArticlesNativeActivity.class);
                    intent.putExtra("GAME_ID", gameInfo2.id);
                    activity.startActivity(intent);
                } else {
                    //跳转到游戏详情web页面
                    Intent intent = new Intent(activity, GameDetailWebActivity.class);
                    intent.putExtra("GAME_DETAIL_URL", detailConfigBean.getUrl());
                    intent.putExtra("GAME_DETAIL_TITLE", gameInfo2.name);
                    intent.putExtra("GAME_ID", gameInfo2.id);
                    intent.putExtra("GAME_TITLE_COLOR", detailConfigBean.getTitle_color());
                    activity.startActivity(intent);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是国内用户的判断流程
     */
    private static <T> boolean checkInternalUser(Activity activity, GamesManager.GameInfo2 gameInfo2, String options, boolean informing, boolean isJumpClassificationAct, int beginAccLocation) {
        boolean bResult = false;
        String result = fetchConfig(options.equals(OPTION_ACC));
        switch (result) {
            case CHECKISALLOW_RESULT_SUCCESS://成功
                bResult = true;
                break;

            case VIP_EXPIRE://VIP过期了
                if (checkSpecielAuto(gameInfo2, options)) {
                    bResult = true;
                    break;
                }
                //用户的账户是vip,过期了,记录过期标记
                SharedPreferencesUtils.setIgnorChargeNotify_expire(true);
                if (informing) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE_NOTITLE",
                            UIUtility.getTextResource(R.string.notice_acc_need_vip), "立即查看", "暂不开通","enter_recharge_from_acceleration_popup");
                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        bResult = true;
                    }
                }
                break;

            case VIP_LESS_THEN_2DAYS://2小时以上,36小时以内
                if (informing) {
                    SharedPreferencesUtils.setIgnorChargeNotify_2To36(true);//设置这个变量,判断是否弹过

                    if (!SharedPreferencesUtils.getIgnorChargeNotify_2To36()) {
                        DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE",
                            "您的VIP加速特权即将到期，请及时续费，以免影响游戏体验", "立即续费", "关闭", "");
                    }
                }
                bResult = true;
                break;

            case VIP_LESS_THEN_2HOURS://在2小时以内
                if (!SharedPreferencesUtils.getIgnorChargeNotify_0To2()) {
                    SharedPreferencesUtils.setIgnorChargeNotify_0To2(true);
                }
                bResult = true;
                break;

            case CHECKISALLOW_RESULT_UNLOGIN://用户未登录
                if (!TextUtils.isEmpty(options)) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        if (informing) {
                            noticeAndJumpToLogin(activity, gameInfo2, UIUtility.getTextResource(R.string.notice_unlogin_acc), "EVENTBUS_CHECK_TO_START_ACC_GAME", isJumpClassificationAct, beginAccLocation);

                        }
                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        if (informing) {
                            noticeAndJumpToLogin(activity
                            , gameInfo2
                            , UIUtility.getTextResource(R.string.notice_unlogin_download),
                            "EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME"
                            ,isJumpClassificationAct,beginAccLocation);
                        }
                        break;
                    }
                }
                break;

            case CHECKISALLOW_RESULT_UNVIP://不是VIP就不判断过期了
                if (checkSpecielAuto(gameInfo2, options)) {
                    bResult = true;
                    break;
                }
                if (!TextUtils.isEmpty(options)) {
                    if (OPTION_ACC.equals(options) || OPTION_CHECK_FREE_GAME_TIME.equals(options)) {//加速和check都走同一个dialog
                        if (informing) {
                            DialogUtil.showNoticeDialog(activity, "DIALOG_RECHARGE_NOTITLE",
                                UIUtility.getTextResource(R.string.notice_acc_need_vip), "立即查看", "暂不开通","enter_recharge_from_acceleration_popup");

                        }
                        return bResult;
                    }

                    if (OPTION_DOWNLOAD.equals(options)) {
                        bResult = true;
                        break;
                    }

                    break;
                }
                break;

            case CHECKISALLOW_RESULT_UNDER_AGE:
                LoginResp info = SharedPreferencesUtils.getLoginInfo();
                if (info == null || info.getAnti_addict() == null) {
                    return bResult;
                }
                DialogUtil.showAntiAddictionDialog("防沉迷提示", info.getAnti_addict().getAnti_addict_tip(), "确 认");
                break;
            case CHECKISALLOW_RESULT_UNAUTHENTICATION://账号未认证
                DialogUtil.showAntiAddictionDialog("防沉迷提示", "您当前登录的账号尚未完成实名认证，无法使用加速服务，请尽快完成认证信息。", "前往认证");
                break;
            default:
        }
        return bResult;
    }

    /**
     * 检查是否是限免游戏自动加速
     *
     * @param gameInfo
     * @param options
     * @return
     */
    public static boolean checkSpecielAuto(GamesManager.GameInfo2 gameInfo, String options) {
        int result = checkFreeGameByWeb(gameInfo);
        boolean isForeignGame = checkIsForeignGame(options, gameInfo);
        LogUtil.e("国内用户权限检测", "是否限免 : " + result + "\t\t" + "是否是外服游戏 : " + isForeignGame);
        if (isForeignGame && result != 1 && result != 2 && result != 3) {
            return false;
        }
        return true;
    }

    /**
     * 跳转到指定的地方
     *
     * @param clickType 目标页面 (ACC / GAME / USER / VIP)
     */
    public static void checkToJump(Activity activity, String clickType) {
        int tagET;
        switch (clickType) {
            case "ACC":
                tagET = 0;
                break;
            case "GAME":
                tagET = 1;
                break;
            case "USER":
                tagET = 2;
                break;
            case "VIP":
                tagET = 3;
                break;
            default:
                tagET = -1;
                break;
        }
        switch (tagET) {
            case 0:
                //跳转到主界面加速页面
                Intent speedIntent = new Intent(activity, SpeedActivityPlus.class);
                speedIntent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_FRAGMENT_SPEED");
                activity.startActivity(speedIntent);

                break;
            case 1:
                //跳转到主界面游戏库页面
                Intent gameIntent = new Intent(activity, SpeedActivityPlus.class);
                gameIntent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_FRAGMENT_GAME");
                activity.startActivity(gameIntent);
                break;
            case 2:
                //跳转到主界面用户中心页面
                Intent userIntent = new Intent(activity, SpeedActivityPlus.class);
                userIntent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_FRAGMENT_USER");
                activity.startActivity(userIntent);
                break;
            case 3:
                //跳转到支付WEB页面
                Intent payIntent = new Intent(activity, CommonWebViewActivity.class);
                payIntent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_PAY_WEB");
                payIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                activity.startActivity(payIntent);
                break;
        }
    }

    /**
     * 助手标签跳转
     */
    public static void checkToJump(Activity activity, HelperTagBean tagBean) {
        if (tagBean == null) {
            return;
        }
        LogUtil.e("GetGameTagsResp.TagListBean.TagBean:", "" + new Gson().toJson(tagBean));
        int clickType = Integer.parseInt(tagBean.getClickType());
        int jumpType = Integer.parseInt(tagBean.getJumpType());
        String url = tagBean.getUrl();
        tagBean.getTitle();
        String eventName = tagBean.getEventName();
        startJump(activity, url, Integer.parseInt(tagBean.getAccGameId()), 0, eventName,
                getJumpResult(jumpType, clickType, url, 0), false, false, "");
        Reporter.reportNoticeLable(eventName);
    }

    /**
     * 助手公告跳转
     */
    public static void checkToJump(Activity activity, HelperNoticeBean noticeBean) {
        if (noticeBean == null) {
            return;
        }
        LogUtil.e("GetGameTagsResp.TagListBean.TagBean:", "" + new Gson().toJson(noticeBean));
        int clickType = Integer.parseInt(noticeBean.getClickType());
        int jumpType = Integer.parseInt(noticeBean.getJumpType());
        String url = noticeBean.getUrl();
        noticeBean.getTitle();
        String eventName = noticeBean.getEventName();
        startJump(activity, url, Integer.parseInt(noticeBean.getAccGameId()), 0, eventName,
                getJumpResult(jumpType, clickType, url, 0), false, false, "");
        Reporter.reportNoticeLable(eventName);
    }

    /**
     * 游戏标签跳转
     */
    public static void checkToJump(Activity activity, GetGameTagsResp.TagListBean.TagBean tagBean) {
        if (tagBean == null) {
            return;
        }
        LogUtil.e("GetGameTagsResp.TagListBean.TagBean:", "" + new Gson().toJson(tagBean));
        int clickType = tagBean.getClick_type();
        int jumpType = tagBean.getJump_type();
        String url = tagBean.getUrl();
        tagBean.getTitle();
        String eventName = String.valueOf(tagBean.getEvent_name());
        startJump(activity, url, tagBean.getAcc_game_id(), 0, eventName, getJumpResult(jumpType, clickType, url, 0), false,
                false, "");
        Reporter.reportNoticeLable(eventName);
    }

    /**
     * 跳转游戏库 从某个分类到某个分类子界面
     *
     * @param activity
     * @param gameInfo2
     */
    private static void jumpToGameStoreGamePosition(Activity activity, GamesManager.GameInfo2 gameInfo2) {
        try {
            //游戏类型
            JSONArray jsonArray1 = gameInfo2.game_type_array;
            String type;
            if (jsonArray1 != null && gameInfo2.game_type_array.length() > 0) {
                if (!TextUtils.isEmpty(gameInfo2.game_type_array.get(0).toString())) {
                    type = gameInfo2.game_type_array.get(0).toString();
                } else {
                    type = "";
                }
            } else {
                type = "";
            }

            String category = "";
            JSONArray jsonArray2 = gameInfo2.game_category_array;
            if (jsonArray2 != null && gameInfo2.game_category_array.length() > 0) {
                if (!TextUtils.isEmpty(gameInfo2.game_category_array.get(0).toString())) {
                    category = gameInfo2.game_category_array.get(0).toString();
                }
            }

            //游戏地区
            String area = "";
            JSONArray jsonArray = gameInfo2.game_area_array;
            if (jsonArray != null && gameInfo2.game_area_array.length() > 0) {
                if (!TextUtils.isEmpty(gameInfo2.game_area_array.get(0).toString())) {
                    area = gameInfo2.game_area_array.get(0).toString();
                }
            }

            checkToJumpClassificationActivity(activity, type + ":" + getSubTagExist(type, area, category), gameInfo2.id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到游戏库子分类页面
     *
     * @param activity
     * @param classification 格式: 主分类:副分类
     * @param gameId         请求滚动到指定的位置的游戏
     */
    private static void checkToJumpClassificationActivity(Activity activity, String classification, int gameId) {
        if (!TextUtils.isEmpty(classification)) {
            LogUtil.e("跳转子页面的游戏配置: ", classification);
            String mainClassifition;//主分类
            String subClassifition;//副分类
            String[] variable = classification.split(":");
            if (variable.length > 0) {
                if (!TextUtils.isEmpty(variable[0])) {
                    //主分类
                    mainClassifition = variable[0];
                    GameStoreShowBean bean = GamesManager.getInstance().getClassificationBean(mainClassifition);
                    if (bean != null) {
                        Intent intent = new Intent(AccelerateApplication.mContext, GameClassificationActivity.class);
                        intent.putExtra("EXTRA_GAMECLASSIFICATION", mainClassifition);
                        if (variable.length > 1) {
                            subClassifition = variable[1];
                            if (!TextUtils.isEmpty(subClassifition)) {
                                intent.putExtra("EXTRA_GAME_CLASSIFICATION_SUB", subClassifition);
                            }
                        }
                        intent.putExtra("EXTRA_GAMECLASSIFICATION_SUB_SCROLL_TO_GAME_ID", gameId);

                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 获得是否有子标签(存在检测)
     */
    private static String getSubTagExist(String serverClassificationName, String court, String gameScreen) {
        GameStoreShowBean bean = GamesManager.getInstance().getClassificationBean(serverClassificationName);
        if (bean != null) {
            if (!TextUtils.isEmpty(court) && !TextUtils.isEmpty(gameScreen)) {
                List<String> mSub = bean.getDetail_page_segment_title();
                if (mSub != null && mSub.size() > 0) {
                    for (int i = 0; i < mSub.size(); i++) {
                        String currentData = mSub.get(i);
                        if (!TextUtils.isEmpty(currentData)) {
                            if (currentData.equals(court)) {
                                return court;
                            }
                            if (currentData.equals(gameScreen)) {
                                return gameScreen;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 非WiFi网络下载提示弹框
     *
     * @param activity
     * @param gameInfo2
     */
    public static void showNetCheckDialog(Activity activity, GamesManager.GameInfo2 gameInfo2, boolean isJumpClassificationAct) {
        CenterDialog mDialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        mDialog.showBottomView(true, Gravity.BOTTOM);
        View view = mDialog.getView();
        TextView bottomview_title = (TextView) view.findViewById(R.id.bottomview_title);
        UIUtility.setViewText(bottomview_title, R.string.download_tip);
        TextView continueclose = (TextView) view.findViewById(R.id.continueclose);
        UIUtility.setViewTextAndVisible((TextView) view.findViewById(R.id.bottomview_closr_message), R.string.mobile_data_tip, View.VISIBLE);
        continueclose.setText(R.string.download_continue);
        continueclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismissBottomView();
                showThirdStatementDialog(activity, gameInfo2, isJumpClassificationAct);
            }
        });
        TextView gievup = (TextView) view.findViewById(R.id.gievup);
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismissBottomView();
            }
        });

    }

    /**
     * 打开浏览器
     *
     * @param activity
     * @param url
     */
    public static void openBrowserUrl(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtil.e("browser open", "url : " + url);
            Uri webUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UIUtility.showToastTopScreenDIY("未知链接，无法打开", 3000);
        }
    }

    /**
     * 广告点击统计上报并执行跳转
     *
     * @param activity
     * @param advert    广告bean
     * @param isJump    下载后是否跳转游戏库子分类页面
     * @param eventName
     */
    public static String checkUserTypeAndJump(Activity activity, GetAdvertsResp.AdvertBean advert, boolean isJump, String eventName) {
        if (advert == null) {
            return "";
        }
        //发布广告统计上报事件
        EventMessage eventMessage2 = new EventMessage(1015, "EVENTBUS_UPDATA_AD_STATIS_UPDATE");
        eventMessage2.setObj(new AdReportBean(advert.getAd_id(), 2));
        EventBus.getDefault().post(eventMessage2);
        String result = fetchJumpResult(advert);
        startJump(activity, advert.getAd_url(), advert.getGame_id()
                , advert.getAcc_game_id(), eventName, result, advert.getIsRebuildUrl()
                , isJump, advert.getWechatAppletOriId()
        );
        return result;
    }

    /**
     * 处理友盟推送消息的跳转
     */
    public static void handleUmengPushMessage(Activity activity, Map<String, String> map) {
        String accGame = map.containsKey("acc_game") && !TextUtils.isEmpty(map.get("acc_game")) ? map.get("acc_game") : "";
        String openType = map.containsKey("open_type") && !TextUtils.isEmpty(map.get("open_type")) ? map.get("open_type") : "0";
        String jumpPage = map.containsKey("jump_page") && !TextUtils.isEmpty(map.get("jump_page")) ? map.get("jump_page") : "0";
        String url = map.containsKey("url") && !TextUtils.isEmpty(map.get("url")) ? map.get("url") : "";
        String registerGame = map.containsKey("register_game") && !TextUtils.isEmpty(map.get("register_game")) ? map.get("register_game") : "";
        String jumpResult;
        int gameId;
        if (!TextUtils.isEmpty(accGame)) {
            gameId = Integer.parseInt(accGame);
            jumpResult = "EXTRA_TARGET_FRAGMENT_SPEED";
        } else {
            jumpResult = getJumpResult(Integer.parseInt(jumpPage), Integer.parseInt(openType), url, 0);
            gameId = TextUtils.isEmpty(registerGame) ? -1 : Integer.parseInt(registerGame);
        }
        startJump(activity, url, gameId, 0, "umeng push", jumpResult, false, false, "");
    }

    /**
     * 根据跳转结果执行跳转
     *
     * @param gameId      游戏id(注册入口/游戏详情/加速页面使用)
     * @param accGameId   需要开启加速的游戏id
     * @param jumpResult  getJumpResult 的结果
     */
    private static void startJump(Activity activity, String url, int gameId, int accGameId, String eventName, String jumpResult,
            boolean isRebuildUrl, boolean isJumpClassificationAct, String wechatAppletOriId) {
        switch (jumpResult) {
            case "EXTRA_TARGET_WEB":
            case "EXTRA_TARGET_LOTTERY": {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("EXTRA_IS_REBUILD_URL", isRebuildUrl);
                activity.startActivity(intent);
                break;
            }
            case "EXTRA_TARGET_FRAGMENT_GAME":
            case "EXTRA_TARGET_FRAGMENT_USER":
            case "EXTRA_TARGET_FRAGMENT_SPEED": {
                Intent intent = new Intent(activity, SpeedActivityPlus.class);
                intent.putExtra("EXTRA_TARGET_FRAGMENT", jumpResult);
                intent.putExtra("acc_game", gameId);
                activity.startActivity(intent);
                break;
            }
            case "EXTRA_TARGET_PAY_WEB": {
                reportEventToWeb(eventName);
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_FRAGMENT", jumpResult);
                intent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                intent.putExtra("EXTRA_IS_REBUILD_URL", isRebuildUrl);
                activity.startActivity(intent);
                break;
            }
            case "EXTRA_TARGET_COMMONWEB_WITH_PAY": {
                reportEventToWeb(eventName);
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("EXTRA_IS_REBUILD_URL", isRebuildUrl);
                activity.startActivity(intent);
                break;
            }
            case "EXTRA_TARGET_DOWNLAOD_APK":
                if (!TextUtils.isEmpty(url)) {
                    DownLoadApkUtil.downLoadApk(activity, url, true, true, null, null);
                }
                break;
            case "EXTRA_TARGET_REGISTWEB": {
                ArrayList<RegistBean> registBeanList = ConfigsManager.getInstance().getRegistBeanArrayList();
                Intent intent = new Intent(activity, HostWebViewActivity.class);
                intent.putExtra("REGISTBEAN", getRegistBeanByGameId(registBeanList, gameId));
                activity.startActivity(intent);
                break;
            }
            case "EXTRA_TARGET_EXPLOLER":
                openBrowserUrl(activity, url);
                break;
            case "EXTRA_TARGET_CLASSIFICATION_ACTIVITY":
                checkToJumpClassificationActivity(activity, url, -1);
                break;
            case "EXTRA_TARGET_ADD_QQ_GROUP":
                checkToAddQQGroup(activity, url);
                break;
            case "EXTRA_TARGET_OPEN_ACC":
                checkToStartAcc(activity, accGameId, "EVENTBUS_CHECK_TO_START_ACC_GAME", isJumpClassificationAct);
                break;
            case "EXTRA_TARGET_BIGPLAYER_LOGIN_AUTHORIZATION":
                jumpToBigPlayerPage(activity);
                break;
            case "EXTRA_TARGET_GO_WECHAT":
                ApkTool.jumpToWechat(activity);
                break;
            case "EXTRA_TARGET_GAME_ARTICLE": {
                GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfo2WithGameId(gameId);
                if (gameInfo2 != null) {
                    checkToGoGameDetailWeb(activity, gameInfo2);
                }
                break;
            }
            case "EXTRA_TARGET_GO_WERCHAT_APPLET_DAWANJIA":
                try {
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = wechatAppletOriId;
                    req.path = url;
                    req.miniprogramType = 0;//正式版
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    //拉起小程序失败时不做处理
                }
                break;
            case "EXTRA_TARGET_FRAGMENT_NONE":
            default:
                break;
        }
    }

    /**
     * 提取推送/banner统一广告跳转结果
     *
     * @param advert
     * @return
     */
    private static String fetchJumpResult(GetAdvertsResp.AdvertBean advert) {
        int jump_type = advert.getJump_type();
        String ad_url = advert.getAd_url();
        int click_type = advert.getClick_type();
        int acc_game_id = advert.getAcc_game_id();
        return getJumpResult(jump_type, click_type, ad_url, acc_game_id);
    }

    /**
     * 提取推送/banner/标签统一广告跳转结果
     *
     * @param jump_type   跳转的类型
     * @param click_type  操作类型 (0,2: 按跳转类型跳转 1: 下载APK 3: 外部浏览器打开)
     * @param ad_url      跳转的地址
     * @param acc_game_id 跳转到该游戏的加速界面
     * @return
     */
    public static String getJumpResult(int jump_type, int click_type, String ad_url, int acc_game_id) {
        String result = "";
        if (acc_game_id > 0) {//跳转到加速界面
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = " + ad_url + "\t" + "acc_game_id = " + acc_game_id + "\t" + "操作:打开加速");
            return "EXTRA_TARGET_OPEN_ACC";
        }

        switch (click_type) {
            case 0:
            case 2:
                //按跳转类型跳转
                break;

            case 1:
                //下载APK
                result = "EXTRA_TARGET_DOWNLAOD_APK";
                ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = null" + "\t" + "操作:下载APK");
                return result;

            case 3:
                result = "EXTRA_TARGET_EXPLOLER";
                ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = null" + "\t" + "操作:外部浏览器打开");
                return result;

            default:
                ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = null" + "\t" + "操作:无跳转(其它2)");
                return result;
        }

        if (jump_type == 0) {//跳转到指定的Web界面
            if (!TextUtils.isEmpty(ad_url)) {
                result = "EXTRA_TARGET_WEB";
                ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = " + ad_url + "\t" + "操作:跳转web");
                return result;
            } else {
                ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "ad_url = null\t" + "操作:无跳转");
                return result;
            }
        }

        if (1 == jump_type) {//跳转到游戏库界面
            result = "EXTRA_TARGET_FRAGMENT_GAME";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转游戏库");
            return result;

        }

        if (2 == jump_type) {//跳转到我的界面
            result = "EXTRA_TARGET_FRAGMENT_USER";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转我的页面");
            return result;

        }
        if (3 == jump_type) {//跳转到充值界面
            result = "EXTRA_TARGET_PAY_WEB";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转原充值页面");
            return result;
        }
        if (4 == jump_type) {//跳转抽奖页面
            result = "EXTRA_TARGET_LOTTERY";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:抽奖页面");
            return result;
        }
        if (5 == jump_type) {//跳转注册入口
            result = "EXTRA_TARGET_REGISTWEB";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转注册入口");
            return result;
        }

        if (6 == jump_type) {//跳转到新通用的充值页面
            result = "EXTRA_TARGET_COMMONWEB_WITH_PAY";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转新通用充值页面");
            return result;
        }
        if (7 == jump_type) {//跳转到游戏库子页面
            result = "EXTRA_TARGET_CLASSIFICATION_ACTIVITY";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转游戏库子页面");
            return result;
        }

        if (8 == jump_type) {//加QQ群
            result = "EXTRA_TARGET_ADD_QQ_GROUP";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转加QQ群");
            return result;
        }

        if (9 == jump_type) {//大玩家授权登录
            result = "EXTRA_TARGET_BIGPLAYER_LOGIN_AUTHORIZATION";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:大玩家授权登录");
            return result;
        }

        if (11 == jump_type) {//跳转到微信
            result = "EXTRA_TARGET_GO_WECHAT";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转微信");
            return result;
        }

        if (12 == jump_type) {//跳转到游戏详情
            result = "EXTRA_TARGET_GAME_ARTICLE";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转游戏详情");
            return result;
        }

        if (13 == jump_type) {//跳转到微信大玩家小程序
            result = "EXTRA_TARGET_GO_WERCHAT_APPLET_DAWANJIA";
            ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:跳转游戏详情");
            return result;
        }

        result = "EXTRA_TARGET_FRAGMENT_NONE";
        ApiLogUtils.e(mTag, "click_type:" + click_type + "\t" + "jump_type:" + jump_type + "\t" + "操作:无跳转(其它)");
        return result;
    }


    /**
     * 根据配置的规则判断是否需要上报UDP信息
     *
     * @param currentTime 加速时长,单位秒
     * @return true : 需要上报
     */
    public static boolean checkIsReportUDPInfo(long mRxKB, long mTxKB, int currentTime) {
        if (!ConfigsManager.getInstance().isIs_udp_report()) {
            return false;
        }
        JSONArray jsonArray = ConfigsManager.getInstance().getUdp_report_rule();
        if (jsonArray == null || jsonArray.length() == 0) {
            //没有配置规则,不上报
            return false;
        }

        ArrayList<UdpRuleBean> udpRuleBeanArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int download = JsonParser.getInt(jsonObject, "time_downlimit", 0);//时间下限
                int up = JsonParser.getInt(jsonObject, "time_uplimit", -1);//时间上限
                int udp_limit = JsonParser.getInt(jsonObject, "udp_limit", -1);//UDP速度限制
                UdpRuleBean udpRuleBean = new UdpRuleBean(download, up, udp_limit);
                udpRuleBeanArrayList.add(udpRuleBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int allowSpeed = 0;
        if (udpRuleBeanArrayList.size() > 0) {
            for (UdpRuleBean item : udpRuleBeanArrayList) {
                int download = item.getTime_downlimit();
                int up = item.getTime_uplimit();
                download = download * 60;//分钟转秒
                up = up * 60;//分钟转秒
                int udp_limit = item.getUdp_limit();
                if (up < 0) {//没有上限限制,只判断下限
                    if (download >= currentTime) {
                        continue;
                    }
                    if (udp_limit < 0) {
                        return false;
                    } else {
                        allowSpeed = udp_limit * 1024;
                    }
                } else {//有上限
                    if (download >= currentTime) {
                        continue;
                    }
                    if (currentTime >= up) {
                        continue;
                    }
                    if (udp_limit < 0) {
                        return false;
                    } else {
                        allowSpeed = udp_limit * 1024;
                    }
                }
            }
        }
        return checkudp(mRxKB, mTxKB, allowSpeed);
    }

    /**
     * 是否显示评论弹窗
     *
     * @param time 加速时长
     */
    public static boolean isShowCommentsples(String time) {
        if (!ConfigsManager.getInstance().isIs_commentsples()) {
            return false;
        }
        int timeDown = ConfigsManager.getInstance().getCommentsples_time_down();
        int second = TimeHelper.TimeToSecond(time);
        if (checkUserNewOrOld()) {
            //新用户只显示一次
            int timeUp = ConfigsManager.getInstance().getNewuser_commentsples_time_up();
            if (timeDown < second && second < timeUp && !checkIsShowCommentsPlesEver()) {
                SharedPreferencesUtils.setIsShowCommentsPlesEver(true);
                return true;
            }
            return false;
        }
        int timeUp = ConfigsManager.getInstance().getOlduser_commentsples_time_up();
        if (timeDown < second && second < timeUp) {
            int repeatDays = ConfigsManager.getInstance().getRepeat_commentsples();
            String showDay = SharedPreferencesUtils.getShowCommontsPlesDay();
            String currentDay = TimeHelper.getCurrentDate2();
            if (TextUtils.isEmpty(showDay)) {
                SharedPreferencesUtils.setShowCommontsPlesDay(TimeHelper.getCurrentDate2());
                return true;
            }
            if (repeatDays == 0) {
                return false;
            }
            //距离上次显示超过配置的天数后再次显示
            if (getDuringDay(currentDay, showDay) > repeatDays) {
                SharedPreferencesUtils.setShowCommontsPlesDay(TimeHelper.getCurrentDate2());
                return true;
            }
        }
        return false;
    }

    private static boolean checkIsShowCommentsPlesEver() {
        return SharedPreferencesUtils.getIsShowCommentsPlesEver();
    }

    /**
     * 计算两个日期(yyyyMMdd)相差的天数
     *
     * @return currentDay 与 lastDay 相差的天数
     */
    private static int getDuringDay(String currentDay, String lastDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date currentDate;
        Date lastDate = null;
        try {
            currentDate = format.parse(currentDay);
        } catch (ParseException e) {
            e.printStackTrace();
            currentDate = null;
        }
        try {
            lastDate = format.parse(lastDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar currentCalendar = new GregorianCalendar();
        GregorianCalendar lastCalendar = new GregorianCalendar();
        if (currentDate != null) {
            currentCalendar.setTime(currentDate);
        }
        if (lastDate != null) {
            lastCalendar.setTime(lastDate);
        }
        int days = (int) ((currentCalendar.getTimeInMillis() - lastCalendar.getTimeInMillis()) / DAYUNIT);
        System.out.println("\n相差" + days + "天");
        return days;
    }

    /**
     * 体验期内的用户视为新用户
     */
    private static boolean checkUserNewOrOld() {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        return loginInfo != null && loginInfo.getUser_info() != null
                && "1".equals(loginInfo.getUser_info().getExpn_type())
                && loginInfo.getUser_info().getVip_time_left() != 0;
    }

    /**
     * 跳转添加QQ群
     *
     * @param activity 上下文
     * @param url      QQ群号码
     */
    public static void checkToAddQQGroup(Activity activity, String url) {


        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String qqUrl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + url +
                    "&card_type=" + "group" + "&source=" + "qrcode";
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(qqUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            UIUtility.showToastTopScreenDIY("请检查是否安装QQ", 3000);
            e.printStackTrace();
        }
    }

    /**
     * 显示半屏第三方声明
     *
     * @param gameInfo2
     */
    public static void showThirdStatementDialog(Activity activity, GamesManager.GameInfo2 gameInfo2, boolean isJumpClassificationAct) {

        if (!checkWritePermission(activity)) {
            return;
        }
        if (!checkInstallPackagePermission(activity)) {
            return;
        }

        if (gameInfo2 == null || gameInfo2.game_download_infos == null || gameInfo2.game_download_infos.size() <= 0 || gameInfo2.game_download_infos.get(0) == null) {
            return;
        }
        CenterDialog mDialog = new CenterDialog(activity, R.style.CenterADWebTheme_Defalut, R.layout.statement_dialog);

        mDialog.showBottomView(true, Gravity.BOTTOM);
        View view = mDialog.getView();
        ImageView iv_del = view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismissBottomView();
            }
        });
        final CircleImageView game_icon = (CircleImageView) view.findViewById(R.id.game_icon);
        final GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
        String downloadUrl = "";
        if(GamesManager.getInstance().isMultiServerGame(gameInfo2)){
            downloadUrl = ConfigUtil.getIconDownloadUrl() + gameInfo2.multi_zone_game_icon;
        }else{
            downloadUrl = ConfigUtil.getIconDownloadUrl() + gameDownloadInfo.icon_;
        }
        Glide.with(game_icon.getContext())
                .load(downloadUrl)
                .signature(new ObjectKey(gameDownloadInfo.icon_hash_))
                .placeholder(R.mipmap.square_empty_game)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        game_icon.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        game_icon.setImageDrawable(placeholder);
                    }
                });

        TextView res_from = view.findViewById(R.id.res_from);
        UIUtility.setViewText(res_from, gameDownloadInfo.res_from);

        TextView title = view.findViewById(R.id.game_name);
        UIUtility.setViewText(title, gameDownloadInfo.res_name);

        TextView tv_version = view.findViewById(R.id.version_name);
        UIUtility.setViewText(tv_version, gameDownloadInfo.version);

        TextView tv_size = view.findViewById(R.id.pkg_size);
        UIUtility.setViewText(tv_size, gameDownloadInfo.pkg_size);

        TextView textView = view.findViewById(R.id.tv_download_url);
        boolean urlIsshow = ConfigsManager.getInstance().getUrlIsShow();
        int visible;
        if (urlIsshow) {
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
        }
        UIUtility.setViewTextAndVisible(textView, "http://" + gameDownloadInfo.res_from, visible);

        Button bt_download = view.findViewById(R.id.bt_download);
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismissBottomView();
                toStartDownloadGame(activity, gameDownloadInfo, gameInfo2, isJumpClassificationAct);
            }
        });

    }

    public static void toStartDownloadGame(Activity activity, GamesManager.GameDownloadInfo gameDownloadInfo, GamesManager.GameInfo2 gameInfo2, boolean isJumpClassificationAct) {
        delIgnoreAutoInstallGame(gameDownloadInfo.id);//解除忽略自动安装
        String currentDay = System.currentTimeMillis() + "";//当天的日期
        String downloadDay = SharedPreferencesUtils.getLatestReportGameDownloadTime() + "";//保存的日期
        if (!TimeHelper.isTheSameDay(currentDay, downloadDay)) {
            AppManager.getInstance().setGameDownloadStartTimeMap(gameDownloadInfo.id, System.currentTimeMillis());
        }

        //内存里的下载信息 判断是否已经下载过
        if (GameDownloadManager.getInstance().isDownloadSucceed(gameDownloadInfo)) {
            gameDownloadInfo.download_statue_ = 3;
        } else {
            gameDownloadInfo.download_statue_ = 2;
            GameDownloadManager.getInstance().downloadOperation(gameDownloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_START, 3);
            Reporter.reportGameUpdata("start_update");

            //跳转到游戏库子分类页面并定位到该游戏
            if(isJumpClassificationAct) {
                jumpToGameStoreGamePosition(activity, gameInfo2);
            }
        }
        IntentHelper.sendBroadcast("ACTION_ADD_GAME_TO_LOCAL", "game_id", Integer.valueOf(gameDownloadInfo.id));
    }

    /**
     * 根据游戏状态开始下载/更新或开启加速
     *
     * @param game_id 游戏id
     * @param tag     EVENTBUS_CHECK_TO_START_ACC_GAME : 加速, EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME : 下载
     */
    public static void checkToStartAcc(Activity activity, int game_id, String tag, boolean isJumpClassificationAct) {
        try {
            //从内存中获取游戏信息
            GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(game_id);
            if (gameInfo2 == null) {
                return;
            }
            if (gameInfo2.my_game_info == null) {
                if (ConfigUtil.isDownloadEnableByWeb()) {
                    startUpdateGame(activity, gameInfo2,isJumpClassificationAct);
                } else {
                    //后台控制下载
                    UIUtility.showToastTopScreenDIY(activity.getString(R.string.install_game_notice), 3000);
                }
            } else {

                if (tag.equals("EVENTBUS_CHECK_TO_START_ACC_GAME")) {
                    jumpBackAndStartAcc(activity, gameInfo2, null, -1, false);
                } else if (tag.equals("EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME")) {
                    if (ConfigUtil.isUpdateEnableByWeb()) {
                        startUpdateGame(activity, gameInfo2, false);
                    } else {
                        //后台控制更新
                        UIUtility.showToastTopScreenDIY(activity.getString(R.string.install_game_notice), 3000);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void startUpdateGame(Activity activity, GamesManager.GameInfo2 gameInfo2,boolean isJumpClassificationAct) {
        if (gameInfo2 == null || gameInfo2.game_download_infos == null || gameInfo2.game_download_infos.size() <= 0 || gameInfo2.game_download_infos.get(0) == null) {
            return;
        }
        final GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
        delIgnoreAutoInstallGame(gameDownloadInfo.id);//解除忽略自动安装
        switch (gameDownloadInfo.download_statue_) {
            case 1://未下载
                startDownload(activity, gameInfo2,isJumpClassificationAct,-1);
                break;

            case 2://下载中
            case 4://暂停
                //跳转到游戏库子分类页面并定位到该游戏
                jumpToGameStoreGamePosition(activity, gameInfo2);
                break;

            case 3://下载完成,安装
                UMengHelper.downloadEvent(AccelerateApplication.mContext, "2.0game_install", gameDownloadInfo.res_name, 3);
                GameDownloadManager.getInstance().installGame(activity, gameInfo2);
                break;
            default:
        }

    }

    private static void startDownload(Activity activity, GamesManager.GameInfo2 gameInfo2,boolean isJumpClassificationAct,int beginAccLocation) {
        if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            if (checkIsAllow(activity, OPTION_DOWNLOAD, gameInfo2, true, isJumpClassificationAct,beginAccLocation)) {
                if(checkIsShowGoogleDialog(gameInfo2.acc_line_id)){
                    showGoogleDownloadDialog(activity,new AutoDownLoadGameHandler(activity, gameInfo2,isJumpClassificationAct));
                }else if(!DeviceHelper.getInstance().getNetwork().isWifi()){
                    showNetCheckDialog(activity, gameInfo2,isJumpClassificationAct);
                }else{
                    showThirdStatementDialog(activity, gameInfo2,isJumpClassificationAct);
                }
            }
        } else {
            UIUtility.showToastTopScreenDIY("当前没有网络", 3000);
        }
    }

    private static class AutoDownLoadGameHandler extends Handler{

        private final boolean isJumpClassificationAct;
        private Activity activity;
        private final GamesManager.GameInfo2 gameInfo2;
        private AutoDownLoadGameHandler(Activity activity, GamesManager.GameInfo2 gameInfo2,boolean isJumpClassificationAct) {
            this.activity = activity;
            this.gameInfo2 = gameInfo2;
            this.isJumpClassificationAct = isJumpClassificationAct;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
                //谷歌组件处理完成后开始下载游戏
                toStartDownloadGame(activity, gameDownloadInfo, gameInfo2,isJumpClassificationAct);
            }
        }

    }

    /**
     * JS调用: 解析游戏标签并跳转
     */
    public static void jsGoGameMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {

            GetGameTagsResp.TagListBean.TagBean tagBean = new Gson().fromJson(message, GetGameTagsResp.TagListBean.TagBean.class);
            if (tagBean != null) {
                checkToJump(activity, tagBean);
            }
        } catch (Exception e) {
            LogUtil.e("Js2Android" + "JS交互", "goGameMessage() 异常 : " + e.getMessage());
        }

    }

    //点击下载/更新
    public static JsGameStatusBean jsGameButtonClickAction(Activity activity, Js2Android js2Android, String message, int localtion, int source) {
        JsGameStatusBean jsGameStatusBean = null;
        try {
            jsGameStatusBean = new Gson().fromJson(message, JsGameStatusBean.class);
            final int game_id = jsGameStatusBean.getGame_id();
            final int status = jsGameStatusBean.getStatus();
            jsGameStatusBean.getProgress();
            final int is_order = jsGameStatusBean.getIs_order();
            GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfo2WithGameId(game_id);
            if (gameInfo2 == null) {
                return jsGameStatusBean;
            }
            if (is_order == 0) {
                switch (status) {
                    case UPDATE:
                    case DOWNLOAD:
                        //点击下载/更新
                        startDownload(activity, gameInfo2,false,source);
                        break;

                    case ACC://加速
                    case ACCING:
                        //点击加速 / 加速中按钮
                        jumpBackAndStartAcc(activity, gameInfo2, null, source, false);
                        LogUtil.e("Js2Android", "加速中按钮 / 加速按钮 被点击 , 跳转回加速页面");
                        break;

                    case CONTINUE://继续
                        if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0) {
                            if (gameInfo2.game_download_infos.get(0) != null) {
                                GamesManager.GameDownloadInfo downloadInfo = gameInfo2.game_download_infos.get(0);
                                GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_CONTINUE, source);
                                downloadInfo.download_statue_ = 2;
                                LogUtil.e("Js2Android", "继续按钮 被点击 , 继续下载");
                            }
                        }
                        break;

                    case DOWNLOADING://下载中 - 显示的下载进度条
                        //下载进度条被点击的作用 , 下载进度停止
                        if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0) {
                            if (gameInfo2.game_download_infos.get(0) != null) {
                                final GamesManager.GameDownloadInfo downloadInfo = gameInfo2.game_download_infos.get(0);
                                //点击暂停
                                GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_PAUSE, source);
                                downloadInfo.download_statue_ = 4;
                                LogUtil.e("Js2Android", "下载进度条 被点击 , 暂停下载");
                            }
                        }
                        break;

                    case INSTALL://安装
                        GameDownloadManager.getInstance().installGame(activity, gameInfo2);
                        LogUtil.e("Js2Android", "安装按钮 被点击 , 开始安装");
                        break;

                    case UNINSTALL://未安装
                        UIUtility.showToastTopScreenDIY("请先安装该游戏", 3000);
                        break;

                    default:
                }
            } else {
                if (SharedPreferencesUtils.getLoginInfo() != null) {
                    if (is_order == 1) {//预约
                        bookGame(gameInfo2, 6);
                        jsGameStatusBean.setIs_order(2);
                    } else if (is_order == 2) {//取消预约
                        unBookGame(gameInfo2, 6);
                        jsGameStatusBean.setIs_order(1);
                    }
                } else {
                    checkLoginTypeAndJump(activity, null, null, false, -1, "");
                }
            }
        } catch (Exception e) {
            LogUtil.e("Js2AndroidJS交互", "gameButtonClickAction() 异常 : " + e.getMessage());
        }
        return jsGameStatusBean;
    }

    public static void unBookGame(GamesManager.GameInfo2 gameInfo2, int FLAG) {
        EventMessage eventMessage = new EventMessage(1006, "EVENTBUS_REPORT_BOOK_GAME");
        eventMessage.setObj(new ReportBookGameReq(gameInfo2.id, gameInfo2.name, gameInfo2.start_game, gameInfo2.order_show_min_num, "2", 1));
        eventMessage.setIntParm(FLAG);
        EventBus.getDefault().post(eventMessage);
        gameInfo2.is_book = 0;
        gameInfo2.order_show_min_num -= 1;
    }

    public static void bookGame(GamesManager.GameInfo2 gameInfo2, int FLAG) {
        int bookNum = ConfigUtil.getVirtualNumRandom(gameInfo2.virtual_order_num);
        bookNum = Math.min(2, bookNum);
        EventMessage eventMessage = new EventMessage(1006, "EVENTBUS_REPORT_BOOK_GAME");
        eventMessage.setObj(new ReportBookGameReq(gameInfo2.id, gameInfo2.name, gameInfo2.start_game, gameInfo2.order_show_min_num, "1", bookNum));
        eventMessage.setIntParm(FLAG);
        EventBus.getDefault().post(eventMessage);
        gameInfo2.is_book = 1;
        gameInfo2.order_show_min_num += 1;
    }

    /**
     * 判断游戏是否支持当前渠道
     */
    public static boolean checkDownLoadChannel(GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2.game_download_infos.get(0).download_type == 4 && !ApkTool.getCurrentChannelName().contains("xiaomi")) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否有更新
     */
    public static boolean checkHasUpdata(GamesManager.GameInfo2 gameInfo2) {
        boolean hasUpdata = false;
        if (ConfigUtil.isUpdateEnableByWeb()) {
            GamesManager.GameDownloadInfo downloadInfo = gameInfo2.game_download_infos.get(0);
            if (downloadInfo != null && downloadInfo.res_package_name != null && downloadInfo.download_statue_ == 1) {
                AppManager.AppInfo appInfo = AppManager.getInstance().getAppInfosInGameList(downloadInfo.res_package_name);
                if (appInfo != null) {
                    hasUpdata = StringHelper.versionCompare(appInfo.version, downloadInfo.version);
                }
            }
        }
        return hasUpdata;
    }

    /**
     * @param gameInfo2s
     * @return 获取到的免费游戏
     */
    public static GamesManager.GameInfo2 getFreeGame(List<GamesManager.GameInfo2> gameInfo2s) {
        if (gameInfo2s != null && gameInfo2s.size() > 0) {
            for (GamesManager.GameInfo2 gameInfo2 : gameInfo2s) {
                if (checkIsOnLimitFree(gameInfo2)) {
                    return gameInfo2;
                }
            }
        }
        return null;
    }

    /**
     * 付费VIP用户由isShow决定是否展示,其它用户始终展示
     *
     * @return true:显示, false:不显示
     */
    public static boolean checkShowForVip(boolean isShow) {
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if (loginResp != null) {
            LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
            if (userInfoBean != null) {
                int vipType = userInfoBean.getVip_type();
                switch (vipType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return isShow;
                    default:
                        return true;
                }
            }
        }
        return true;
    }

    /**
     * 是否检测Google承载组件
     */
    public static boolean checkIsShowGoogleDialog(int acc_line_id){
        if(SharedPreferencesUtils.getIsIgnoreGoogle()){
           ApiLogUtils.e("GoogleInstaller检测功能","用户忽略了谷歌安装器提示");
            return false;
        }
        //acc_line_id = 1:国服游戏
        ApiLogUtils.e("GoogleInstaller检测功能","checkGoogleInstaller()开始检测");
        if(acc_line_id == 1){
            ApiLogUtils.e("GoogleInstaller检测功能","检查到下载国服游戏 acc_line_id = " + acc_line_id);
            return false;
        }else{
            ApiLogUtils.e("GoogleInstaller检测功能","检查到下载外服游戏 acc_line_id = " + acc_line_id);
        }
        return checkHasInstallGoogleSurpport();
    }

    /**
     * 配置中是否开启了谷歌承载组件提示
     * @return true : 需要提示安装谷歌承载组件, false : 不需要提示
     */
    public static boolean checkHasInstallGoogleSurpport(){
        GoogleInstallerSurpport googleInstallerSurpport = GamesManager.getInstance().getGoogleInstallerSurpport();
        if(googleInstallerSurpport != null){
            //全局配置是否打开
            if(googleInstallerSurpport.isShowGoogleInstallDialog()){
                //是,继续检测配置的包信息
                return checkGoogleInstallPackage(googleInstallerSurpport);
            }else{
                ApiLogUtils.e("GoogleInstaller检测功能","isShowGoogleInstallDialog = false");
                return false;
            }
        }else{
            ApiLogUtils.e("GoogleInstaller检测功能","配置googleInstallerSurpport为空,没读到");
            return false;
        }
    }

    /**
     * 检查谷歌承载组件
     * @return true : 本地未安装配置的谷歌承载组件, false : 已安装或配置不完整
     */
    public static boolean checkGoogleInstallPackage(GoogleInstallerSurpport installerSupport) {
        String downloadUrl = installerSupport.getDownloadUrl();//下载地址
        if(!TextUtils.isEmpty(downloadUrl)){
            List<GoogleInstallerSurpport.GooglePackageListBean> googlePackageLists = installerSupport.getGooglePackageList();
            if(googlePackageLists != null && googlePackageLists.size() > 0 ){
                //谷歌包信息存在
                boolean hasInstalled = hasGoogleInstalled(googlePackageLists);
                ApiLogUtils.e("GoogleInstaller检测功能","检查本地是否安装过 hasInstalled = " + hasInstalled);
                return !hasInstalled;
            }else{
                ApiLogUtils.e("GoogleInstaller检测功能","配置中指定谷歌组件列表为空或长度为0");
                return false;
            }
        }else{
            ApiLogUtils.e("GoogleInstaller检测功能","downloadUrl为空");
            return false;
        }
    }

    /**
     * @return true : 已安装谷歌 false : 没有安装谷歌
     */
    private static boolean hasGoogleInstalled(List<GoogleInstallerSurpport.GooglePackageListBean> googlePackageLists){
        List<PackageInfo> packageInfos;
        try {
            packageInfos = AccelerateApplication.mContext.getPackageManager().getInstalledPackages(0);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        if (packageInfos.size() > 0) {
            for (int index = 0; index < packageInfos.size(); index++){
                PackageInfo packageInfo = packageInfos.get(index);
                if(packageInfo != null){
                    //遍历本地谷歌组件列表，与手机应用列表匹配
                    for(int i = 0; i < googlePackageLists.size(); i++){
                        String packageName = googlePackageLists.get(i).getPackageName();
                        if(!TextUtils.isEmpty(packageName) && packageName.equals(packageInfo.packageName)){
                            ApiLogUtils.e("GoogleInstaller检测功能","找到谷歌安装器组件 : " + packageName);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 显示谷歌下载窗口
     */
    public static void showGoogleDownloadDialog(Activity activity, Handler handler) {
        GoogleInstallerSurpport googleInstallerSurpport = GamesManager.getInstance().getGoogleInstallerSurpport();
        if (googleInstallerSurpport == null) {
            return;
        }
        CenterDialog mDialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.googleinstaller_dialog);
        mDialog.showBottomView(true, Gravity.BOTTOM);
        mDialog.setCancelable(false);
        View view = mDialog.getView();
        TextView comfirm_tv = view.findViewById(R.id.comfirm_tv);//确认
        TextView package_size_tv = view.findViewById(R.id.package_size_tv);//包大小
        TextView name_tv = view.findViewById(R.id.name_tv);//包名字
        ImageView iconImg = view.findViewById(R.id.google_installer_icon_img);//Icon图标
        package_size_tv.setText(googleInstallerSurpport.getPackageSize());
        name_tv.setText(googleInstallerSurpport.getName());
        GlideUtil.showRoundImage(iconImg, ConfigsManager.getInstance().getGameIconDownloadUrl() + googleInstallerSurpport.getIcon(), 13, R.drawable.game_store_default_game_icon);
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismissBottomView();
                WebCommunicator.reportEvent("google_Installer", "install", null);
                DownLoadApkUtil.downLoadApk(activity, googleInstallerSurpport.getDownloadUrl(), true, true,handler,null);
            }
        });
        TextView cancel_tv = view.findViewById(R.id.cancel_tv);//取消
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebCommunicator.reportEvent("google_Installer", "cancel", null);
                SharedPreferencesUtils.setIsIgnoreGoogle(true);
                mDialog.dismissBottomView();
            }
        });
    }

    /**
     * 应用市场评分开启逻辑
     *
     * @return true: 开启, false:不开启
     */
    public static boolean isShowCommentsplesToMarket() {
        long firstAccDate = SharedPreferencesUtils.getFirstAccDate();
        MarketConfigBean marketConfigBean = ConfigsManager.getInstance().getMarketConfigBean();
        if (firstAccDate == -1 || marketConfigBean == null) {
            ApiLogUtils.e("应用市场评分", "无首次开启记录或无配置,不开启");
            return false;
        }

        long currentTime = System.currentTimeMillis();//开启到现在的时间戳
        long time_interval = currentTime - firstAccDate;
        boolean isFirstShow = marketConfigBean.isFirstShow();//配置是否开启第一次弹窗
        int firstshowday = marketConfigBean.getFirstshowday();//首次开启时间
        boolean isSecondShow = marketConfigBean.isSecondShow();//配置是否开启第二次弹窗
        int secondeshowday = marketConfigBean.getSecondeshowday();//再次开启时间

        long currentDay = 60 * 60 * 24 * 1000;

        if (time_interval < firstshowday * currentDay) {
            ApiLogUtils.e("应用市场评分", "time_interval < firstshowday,不开启");
            return false;
        } else if (time_interval >= firstshowday * currentDay && time_interval < secondeshowday * currentDay) {
            if (isFirstShow) {
                boolean firstShow = SharedPreferencesUtils.getIsMarketFirstShow();
                if (!firstShow) {
                    SharedPreferencesUtils.setIsMarketFirstShow(true);
                    ApiLogUtils.e("应用市场评分", "firstshowday < time_interval < secondeshowday,配置了开启,未启过,开启");
                    return true;
                } else {
                    ApiLogUtils.e("应用市场评分", "firstshowday < time_interval < secondeshowday,配置了开启,但已开启过,不开启");
                    return false;
                }
            } else {
                ApiLogUtils.e("应用市场评分", "firstshowday < time_interval < secondeshowday,但配置了关闭,不开启");
                return false;
            }
        } else if (time_interval >= secondeshowday * currentDay) {
            if (isSecondShow) {
                boolean secondShow = SharedPreferencesUtils.getIsMarketSecondShow();
                if (!secondShow) {
                    SharedPreferencesUtils.setIsMarketSecondShow(true);
                    ApiLogUtils.e("应用市场评分", "time_interval >= secondeshowday,配置了开启,未启过,开启");
                    return true;
                } else {
                    ApiLogUtils.e("应用市场评分", "time_interval >= secondeshowday,配置了开启,但已开启过,不开启");
                    return false;
                }
            } else {
                ApiLogUtils.e("应用市场评分", "time_interval >= secondeshowday,但配置了关闭,不开启");
                return false;
            }

        }
        return false;
    }


    /**
     * 首次打开时的加锁提示
     *
     * @param currentActivity
     * @param needCheckNow    为 true 时不弹出提示
     * @return true : 弹出了提示
     */
    public static boolean checkNotice(Activity currentActivity, boolean needCheckNow) {
        boolean isFirstOpen = PreferencesUtil.getSettingBoolean("isFirstOpen", true);
        if (isFirstOpen && currentActivity != null) {
            if (!currentActivity.isFinishing()) {
                PreferencesUtil.setSettingBoolean("isFirstOpen", false);
                if (needCheckNow || !ConfigUtil.getInstance().checkNeedLock()) return false;
                String brand = DeviceHelper.getDeviceBrand().toLowerCase();
                ApiLogUtils.e("手机品牌", brand);
                float memorySize = DeviceHelper.getSysteTotalMemorySize();
                ApiLogUtils.e("内存检测", "当前内存大小 : " + memorySize);
                if ((brand.equals("xiaomi") || brand.equals("huawei") || brand.equals("honor") || brand.equals("vivo") || brand.equals("oppo") || brand.equals("meizu")) && memorySize < 6) {
                    UIUtility.showNotice(currentActivity, "检测到您当前的手机运存小于8G,为防止加速过程中应用被手机系统杀掉导致掉线,请在使用前设置软件加锁操作", "memory_not_tips");
                } else {
                    UIUtility.showNotice(currentActivity, "为防止加速过程中被手机系统杀掉导致掉线，请在使用前给海豚手游加速器设置加锁操作", "memory_tips");
                }
                return true;
            }
        }
        return false;
    }

    public static boolean IsEmulator() {
        if (mIsEmulator == -1) {
            checkAccMode();
        }
        return mIsEmulator == 1;
    }

    public static boolean getDefaultMode() {
        if (mDefaultAccMode == -1) {
            checkAccMode();
        }
        return mDefaultAccMode == 1;
    }

    public static int getFinalAccMode() {
        if (mDefaultAccMode == -1) {
            checkAccMode();
        }
        int isEmulator = SharedPreferencesUtils.getUserSetIsEmulator();
        if (mDefaultAccMode == 1) {
            ApiLogUtils.e("模拟器识别", "识别为模拟器");
            //模拟器数据
            if (isEmulator == 1) {
                mFinalAccMode = 1;
                ApiLogUtils.e("模拟器识别", "用户设置为使用模拟器模式");
            } else if (isEmulator == 0) {
                mFinalAccMode = 0;
                ApiLogUtils.e("模拟器识别", "用户设置为使用真机模式");
            } else {
                mFinalAccMode = 1;
                ApiLogUtils.e("模拟器识别", "用户未进行设置,使用模拟器模式");
            }
        } else {
            ApiLogUtils.e("模拟器识别", "识别为真机");
            //真机
            if (isEmulator == 1) {
                mFinalAccMode = 1;
                ApiLogUtils.e("模拟器识别", "用户设置为使用模拟器模式");
            } else if (isEmulator == 0) {
                mFinalAccMode = 0;
                ApiLogUtils.e("模拟器识别", "用户设置为使用真机模式");
            } else {
                mFinalAccMode = 0;
                ApiLogUtils.e("模拟器识别", "用户未进行设置,使用真机模式");
            }
        }
        if (mFinalAccMode == 1) {
            ApiLogUtils.e("模拟器识别", "最终加速使用模式: " + "ACC_MODE_ROUTER");
        } else {
            ApiLogUtils.e("模拟器识别", "最终加速使用模式: " + "ACC_MODE_PACKAGE");
        }
        return mFinalAccMode;
    }

    /**
     * 检测模拟器并确定默认加速模式,同时上报模拟器事件
     */
    private static void checkAccMode() {
        try {
            List<String> simulatorList = SimulatorChecker.isSimulator(AccelerateApplication.mContext);
            if (simulatorList != null && simulatorList.size() != 0) {
                mIsEmulator = 1;
                mDefaultAccMode = checkEmulator(simulatorList);

                String likeSimulator = SimulatorChecker.getmSimulatorMainEvent();
                if ("other_simulator".equals(likeSimulator)) {
                    String likeSimulatorName = SimulatorChecker.getmSimulatorNAME();
                    WebCommunicator.reportEvent(likeSimulator, likeSimulatorName, null);
                    ApiLogUtils.e("模拟器识别", "上报:大事件:" + likeSimulator + "\t子事件:" + likeSimulatorName);
                } else {
                    WebCommunicator.reportEvent(likeSimulator, "start_up", null);
                    ApiLogUtils.e("模拟器识别", "上报:大事件:" + likeSimulator + "\t子事件:start_up");
                }
            } else {
                mIsEmulator = 0;
                mDefaultAccMode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsEmulator = 0;
            mDefaultAccMode = 0;
            mFinalAccMode = 0;
        }
    }

    public static boolean isRouterModeEmulator() {
        if (mIsEmulator == -1 || mDefaultAccMode == -1) {
            checkAccMode();
        }
        return mIsEmulator == 1 && (mDefaultAccMode == 1 || SharedPreferencesUtils.getUserSetIsEmulator() == 1);
    }

    private static int checkEmulator(List<String> simulatorList) {
        //有模拟器
        for (int i = 0; i < simulatorList.size(); i++) {
            SimulatorConfigBean simulatorConfigBean = SimulatorChecker.getSimulatorInfo(simulatorList);
            if (simulatorConfigBean != null) {
                List<String> versionConfigList = simulatorConfigBean.getVersion_config();
                if (versionConfigList != null && versionConfigList.size() > 0) {
                    for (String item : versionConfigList) {
                        if (!TextUtils.isEmpty(item)) {
                            if (checkIsInRegion(item)) {
                                return 0;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return 1;
    }

    private static boolean checkIsInRegion(String item) {
        String minVersion, maxVersion;
        String[] versionRegion = item.split("-");
        String currentSystemVersion = DeviceHelper.getSystemVersion();
        if (versionRegion[0].equals("MIN")) {
            minVersion = "0.0.0";
        } else {
            minVersion = versionRegion[0];
        }

        if (versionRegion[1].equals("MAX")) {
            maxVersion = "9999.9999.9999";
        } else {
            maxVersion = versionRegion[1];
        }

        if (minVersion.equals(maxVersion)) {
            if (currentSystemVersion.equals(maxVersion)) {
                ApiLogUtils.e("模拟器识别", "系统版本:" + currentSystemVersion + "\t配置区间:" + item + "\t中枪");
                return true;
            }
            ApiLogUtils.e("模拟器识别", "系统版本:" + currentSystemVersion + "\t配置区间:" + item + "\t未中枪");
            return false;
        }

        boolean isAvailable = compareVersion(currentSystemVersion, minVersion) && !compareVersion(currentSystemVersion, maxVersion);
        if (isAvailable) {//系统版本在配置区间内
            ApiLogUtils.e("模拟器识别", "系统版本:" + currentSystemVersion + "\t配置区间:" + item + "\t中枪");
            return true;
        }
        ApiLogUtils.e("模拟器识别", "系统版本:" + currentSystemVersion + "\t配置区间:" + item + "\t未中枪");

        return false;
    }

    public static boolean compareVersion(String version1, String version2) {
        if (TextUtils.equals(version1, "") || TextUtils.equals(version2, "")) {
            return false;
        }

        String[] t1 = version1.split("\\.");
        String[] t2 = version2.split("\\.");
        if (t1.length == t2.length) {
            for (int i = 0; i < t1.length; i++) {
                if (Integer.parseInt(t1[i]) > Integer.parseInt(t2[i])) {
                    return true;
                } else if (Integer.parseInt(t1[i]) < Integer.parseInt(t2[i])) {
                    return false;
                } else {
                    if (Integer.parseInt(t1[i]) == Integer.parseInt(t2[i])) {
                        continue;
                    }
                }
            }
        } else if (t1.length > t2.length) {//1:133.2.4      t2:133
            for (int i = 0; i < t2.length; i++) {
                if (Integer.parseInt(t1[i]) > Integer.parseInt(t2[i])) {
                    return true;
                } else if (Integer.parseInt(t1[i]) < Integer.parseInt(t2[i])) {
                    return false;
                } else {
                    if (Integer.parseInt(t1[i]) == Integer.parseInt(t2[i])) {
                        if (i != t2.length - 1) {
                            continue;
                        }
                        for (i++; i < t1.length; i++) {
                            if (Integer.parseInt(t1[i]) == 0) {
                                if (i == t1.length - 1) {
                                    return false;
                                } else {
                                    continue;
                                }
                            } else {
                                return true;
                            }

                        }
                        return true;
                    }
                }
            }
        } else {//1:132    t2:132.3.5.5
            for (int i = 0; i < t1.length; i++) {
                if (Integer.parseInt(t1[i]) > Integer.parseInt(t2[i])) {
                    return true;
                } else if (Integer.parseInt(t1[i]) < Integer.parseInt(t2[i])) {
                    return false;
                } else {
                    if (Integer.parseInt(t1[i]) == Integer.parseInt(t2[i])) {
                        if (t1.length == 1 || i != t1.length - 1) {
                            continue;
                        }
                        return false;
                    }
                }
            }
        }

        return false;
    }


    /**
     * 记录忽略自动安装的游戏
     *
     * @param game_id
     */

    public static void setIgnoreAutoInstallGame(int game_id) {
        SharedPreferencesUtils.setIgnoreAutoInstallGame(game_id);
    }

    public static void delIgnoreAutoInstallGame(int game_id) {
        SharedPreferencesUtils.delIgnoreAutoInstallGame(game_id);
    }


    /**
     * 检查是否需要自动安装游戏,每个游戏只自动安装一次
     *
     * @return
     */
    public static boolean checkIsAutoInstallGame(int game_id, boolean isAutoInstall) {
        boolean useUnity = SharedPreferencesUtils.getIsAutoInstall();
        if (!useUnity) return false;
        ArrayList<Integer> list = SharedPreferencesUtils.getIgnoreAutoInstallGame();
        if (list != null && list.size() > 0) {
            for (int item : list) {
                if (item == game_id) {
                    return false;
                }
            }
        }
        setIgnoreAutoInstallGame(game_id);
        return !ApkTool.isAPPBackground() && !isAutoInstall;

    }

    /**
     * 保存上报过网络延迟异常的游戏名字
     *
     * @param game_name
     */
    public static void saveNetDelayExceptionReport(String game_name) {
        ArrayList<String> names = SharedPreferencesUtils.getNetDelayExceptionReportGameName();
        if (names == null) {
            names = new ArrayList<>();
        }
        if (names.size() > 0) {
            boolean hasContains = false;
            for (String item : names) {
                if (game_name.equals(item)) {
                    hasContains = true;
                    break;
                }
            }
            if (!hasContains) names.add(game_name);
        } else {
            names.add(game_name);
        }
        SharedPreferencesUtils.setNetDelayExceptionReportGameName(names);
    }

    /**
     * 保存显示过评论弹窗的游戏id
     *
     * @param gameInfo2
     */
    public static void CommentsPlesGameSave(GamesManager.GameInfo2 gameInfo2) {
        ArrayList<Integer> gameIds = SharedPreferencesUtils.getCommentsPlesGameId();
        if (gameIds == null) {
            gameIds = new ArrayList<>();
        }
        if (gameIds.size() > 0) {
            boolean hasContains = false;
            for (int item : gameIds) {
                if (gameInfo2.id == item) {
                    hasContains = true;
                    break;
                }
            }
            if (!hasContains) gameIds.add(gameInfo2.id);
        } else {
            gameIds.add(gameInfo2.id);
        }
        SharedPreferencesUtils.setCommentsPlesGameId(gameIds);
    }

    /**
     * 判断延迟过大是否显示
     *
     * @return
     */
    public static boolean checkIsShowNetDelayNoticeCurrentDay() {
        String losingTime = SharedPreferencesUtils.getShowNetDelayNoticeDay();
        String currentTime = TimeHelper.getCurrentDate2();
        return !losingTime.equals(currentTime);
    }

    /**
     * 对应公网ip是否变化
     */
    public static boolean checkSwitchIp(String ip) {
        boolean result = true;
        String ip_switch = SharedPreferencesUtils.getSwitchIp();
        if (!TextUtils.isEmpty(ip_switch)) {
            if (ip.equals(ip_switch)) {
                result = true;
                ApiLogUtils.e("switch功能 - 一致", "获取到的ip: " + ip + "\t\t\t本地保存的的ip: " + ip_switch);
            } else {
                SharedPreferencesUtils.setSwitchIp(ip);
                result = false;
                ApiLogUtils.e("switch功能 - 不一致,保存新的", "获取到的ip: " + ip + "\t\t\t本地保存的的ip: " + ip_switch);
            }
        } else {
            ApiLogUtils.e("switch功能 - 本地没有保存过ip,保存获取到的ip", "获取到的ip: " + ip);
            result = true;
            SharedPreferencesUtils.setSwitchIp(ip);
        }
        return result;
    }

    /**
     * 保存网络延迟异常 次数
     *
     * @param count
     */
    public static void saveNetDelayExceptionCountAndNetwork(int count, int network) {
        String networkType = "NoNet";
        switch (network) {
            case 1:
                networkType = "wifi";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                networkType = "4G";
                break;
        }
        SharedPreferencesUtils.setNetDelayExceptionCountAndNetwork(count, networkType);
    }

    /**
     * 获取网络延迟异常 次数和网络类型
     */
    public static String getNetDelayExceptionCountAndNetwork() {
        return SharedPreferencesUtils.getNetDelayExceptionCountAndNetwork();
    }

    /**
     * 检查首次下载游戏用户
     *
     * @return
     */
    public static String checkIsFirstDownloadGameUser() {
        String isFirstDownloadGame = SharedPreferencesUtils.getIsFirstDownloadGame();
        if (TextUtils.isEmpty(isFirstDownloadGame)) {
            SharedPreferencesUtils.setFirstDownloadGame();
            return "new_user_add_game";
        } else {
            return "olds_user_add_game";
        }
    }


    /**
     * 检查网络和权限后,回到加速页面开始加速
     *
     * @param gameInfo2      选择的游戏信息
     * @param isNeedRestart  是否需要重启加速
     */
    public static void jumpBackAndStartAcc(Activity activity, GamesManager.GameInfo2 gameInfo2, BaseQuickAdapter adapter, int beginAccLocation, boolean isNeedRestart) {
        if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            UIUtility.showToastTopScreenDIY("当前无可用网络，无法开启加速", 3000);
            return;
        }
        if (gameInfo2 != null) {
            int accType = gameInfo2.accType;
            if (gameInfo2.isHostGame && accType == 2 && !DeviceHelper.getInstance().getNetwork().isWifiConnected()) {
                UIUtility.showToastTopScreenDIY("请先开启WiFi，再加速", 3000);
                return;
            }
        } else {
            return;
        }

        if (!checkIsAllow(activity, DolphinController.OPTION_ACC, gameInfo2, true, false, -1))
            return;
        //未成年人需要更新剩余可加速时间
        LoginResp info = SharedPreferencesUtils.getLoginInfo();
        if (info != null) {
            if (info.getAnti_addict() != null && info.getAnti_addict().getAnti_addict_switch() == 1 && info.getAnti_addict().getIdcard_auth() == 1) {
                if (info.getAnti_addict().getAdult_status() == 2) {
                    AntiAddictBean antiAddictBean = info.getAnti_addict();
                    antiAddictBean.setAllowTime(TimeHelper.getAllowTime(antiAddictBean));
                    LogUtil.e("加速剩余时间：", antiAddictBean.getAllowTime() + "");
                    DolphinController.checkLoginDataAndCheckFreeGroup(info, "设置未成年人剩余加速时间", 0);
                }

            }
        }
        if (AccelerateManager.getInstance().isGameAccing(gameInfo2.id) && !isNeedRestart) {
            jumpBack(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
        } else {
            if (gameInfo2.my_game_info != null) {
                boolean isRouterMode = DolphinController.getFinalAccMode() == 1;
                if (!gameInfo2.my_game_info.has_routes && isRouterMode) {
                    UIUtility.showToastTopScreenDIY("模拟器暂不支持该游戏", 3000);
                    return;
                }

                if (!SharedPreferencesUtils.getIsAgree()) {
                    DialogUtil.showProvisionDialog(activity, null);
                } else {
                    if (AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
                        showTipDialog(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
                    } else {
                        AccelerateManager.getInstance().resetReconnectTimes();
                        if (gameInfo2.isHostGame) {//主机游戏需要先更新路由配置
                            Updater.getInstance().updateHostGameRouteConfig(gameInfo2, new Updater.HostGameRouteConfigUpdateListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.e("下载主机路由表文件", "下载成功");
                                    DolphinController.jumpBack(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
                                }

                                @Override
                                public void onFailed() {
                                    LogUtil.e("下载主机路由表文件", "下载失败");
                                    UIUtility.showToastTopScreenDIY("主机游戏配置更新失败，无法加速", 3000);
                                }
                            });
                        } else {
                            DolphinController.jumpBack(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
                        }
                    }
                }
            }
        }
    }

    /**
     * 已有游戏加速时切换游戏的确认弹框
     */
    private static void showTipDialog(Activity activity, GamesManager.GameInfo2 gameInfo2, BaseQuickAdapter adapter, int beginAccLocation, boolean isNeedRestart) {
        CenterDialog mClosePopUpView = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        if (!activity.isFinishing()) {
            mClosePopUpView.showBottomView(true, Gravity.BOTTOM);
        }
        View view = mClosePopUpView.getView();
        TextView bottomview_title = (TextView) view.findViewById(R.id.bottomview_title);
        bottomview_title.setVisibility(View.GONE);

        TextView ms = (TextView) view.findViewById(R.id.bottomview_closr_message);
        ms.setText("当前已有游戏正在加速，切换游戏将导致掉线。");
        ms.setVisibility(View.VISIBLE);

        TextView tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        tip_tv.setVisibility(View.GONE);

        LinearLayout ll_ignore = ((LinearLayout) view.findViewById(R.id.ll_ignore));
        ll_ignore.setVisibility(View.GONE);
        ll_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView continueclose = (TextView) view.findViewById(R.id.continueclose);
        continueclose.setText("确认");
        continueclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到新游戏加速
                mClosePopUpView.dismissBottomView();
                AccelerateManager.getInstance().resetReconnectTimes();
                if (gameInfo2.isHostGame) {//主机游戏需要先更新路由配置
                    Updater.getInstance().updateHostGameRouteConfig(gameInfo2, new Updater.HostGameRouteConfigUpdateListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("下载主机路由表文件", "下载成功");
                            DolphinController.jumpBack(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
                        }

                        @Override
                        public void onFailed() {
                            LogUtil.e("下载主机路由表文件", "下载失败");
                            UIUtility.showToastTopScreenDIY("主机游戏配置更新失败，无法加速", 3000);
                        }
                    });
                } else {
                    DolphinController.jumpBack(activity, gameInfo2, adapter, beginAccLocation, isNeedRestart);
                }

            }
        });
        TextView gievup = (TextView) view.findViewById(R.id.gievup);
        gievup.setText("取消");
        gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClosePopUpView.dismissBottomView();
            }
        });
    }

    /**
     * 每次选择本地游戏信息后执行
     *
     * @param activity
     * @param gameInfo2
     * @param beginAccLocation  开启加速的来源, 为 4 时跳转后关闭当前页面
     * @param isNeedRestart 是否需要重启加速
     */
    public static void jumpBack(Activity activity, GamesManager.GameInfo2 gameInfo2, BaseQuickAdapter mBaseQuickAdapter, int beginAccLocation, boolean isNeedRestart) {
        AppExecutors.getInstance().mainThread().execute(() -> notifyDataChange(gameInfo2, mBaseQuickAdapter, isNeedRestart));

        Intent intent = new Intent(activity, SpeedActivityPlus.class);
        intent.putExtra("switch_id", R.id.speed_tv);//打开指定页面
        intent.putExtra("ACC_RESOURCE", "列表");
        intent.putExtra("NEED_RESTART_ACC", isNeedRestart);
        intent.putExtra("SELECTED_GAMEINFO2_ID", gameInfo2.id);
        activity.startActivity(intent);
        if (beginAccLocation == 4) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void goGameRoute(Activity activity, GamesManager.GameInfo2 gameInfo2, int beginAccLocation) {
        Intent intent = new Intent(activity, GameRouteActivity.class);
        intent.putExtra("SELECTED_GAMEINFO2_ID", gameInfo2.id);
        activity.startActivity(intent);
    }

    //刷新列表数据,保存选择的游戏并通知各页面刷新
    private static void notifyDataChange(GamesManager.GameInfo2 gameInfoSelected, BaseQuickAdapter adapter, boolean isNeedRestart) {
        if (!AccelerateManager.getInstance().isGameAccing(gameInfoSelected.id) || isNeedRestart) {
            if (adapter != null) {
                try {
                    List<GamesManager.GameInfo2> tempList = adapter.getData();
                    int position = adapter.getData().indexOf(gameInfoSelected);
                    tempList.set(position, gameInfoSelected);
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e("选择区服", "用户点击选择添加 : " + gameInfoSelected.name);
            if (gameInfoSelected.my_game_info != null) {
                gameInfoSelected.my_game_info.isNotShowGame = false;
                gameInfoSelected.my_game_info.recentVisitTime = System.currentTimeMillis();
            }
            SharedPreferencesUtils.setUserSelectGameServer(gameInfoSelected);
            GamesManager.getInstance().saveSingleZoneHostGameAccType(gameInfoSelected);
            //游戏选择完将会刷新游戏库
            EventMessage eventMessage = new EventMessage(1016, "EVENTBUS_REFRESH_GAME_STORE_LIST_DATA");
            EventBus.getDefault().post(eventMessage);

            EventMessage eventMessage6 = new EventMessage(1011, "EVENTBUS_ACC_GAMEGROUP_REFRESH");
            EventBus.getDefault().post(eventMessage6);

            EventMessage eventMessage9 = new EventMessage(1019, "EVENTBUS_REFRESH_SEARCH_LIST");
            EventBus.getDefault().post(eventMessage9);

            EventMessage eventMessage12 = new EventMessage(1020, "EVENTBUS_REFRESH_CLASSIFICATION_LIST_DATE");
            EventBus.getDefault().post(eventMessage12);
        }
    }

    /**
     * 增加vip时长弹框
     */
    public static void checkProlongTimeDialog(Activity activity, String prolong_left_hour, String prolong_set_hour, String noticeTip) {
        if (!TextUtils.isEmpty(prolong_left_hour) && !TextUtils.isEmpty(prolong_set_hour)) {
            int leftHour = Integer.parseInt(prolong_left_hour);
            int setHour = Integer.parseInt(prolong_set_hour);
            if (leftHour > 0 && setHour > 0) {
                DialogUtil.showProtimeDialog(activity,
                        UIUtility.getTextResource(R.string.add_viptime_notice1) + leftHour +
                                UIUtility.getTextResource(R.string.add_viptime_notice2) + setHour +
                                UIUtility.getTextResource(R.string.add_viptime_notice3), "立即续费", "取消");
            }
        }
        ApiLogUtils.e("checkProlongTimeDialog中赠送时长", "prolong_left_hour:" + prolong_left_hour);
    }

    /**
     * 获取用户特定的游戏注册信息Bean
     */
    public static RegistBean getGameRegistBean(GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2 != null) {
            ArrayList<RegistBean> list = ConfigsManager.getInstance().getRegistBeanArrayList();
            RegistBean item = getRegistBeanByGameId(list, gameInfo2.id);
            if (item != null) {
                return item;
            }
        } else {
            return null;
        }
        return null;

    }

    /**
     * 按游戏id获得游戏的注册信息
     *
     * @param list 需要过滤的列表
     */
    private static RegistBean getRegistBeanByGameId(ArrayList<RegistBean> list, int gameId) {
        if (list != null && list.size() > 0) {
            for (RegistBean item : list) {
                if (item.getGameid() == gameId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 已登录时提示安装游戏,未登录时跳转登录
     */
    public static void checkLoginStatusAndJump(Activity activity) {
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if (loginResp != null && loginResp.getUser_info() != null) {
            UIUtility.showToastTopScreenDIY(activity.getString(R.string.install_game_notice), 3000);
        } else {
            checkLoginTypeAndJump(activity, null, null, false, -1, "");
        }
    }

    /**
     * true:  已拥有安装权限 或 无需申请安装权限 ;  false : 没有权限
     */
    public static boolean checkInstallPackagePermission(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (activity != null) {
            if (sdkInt < 30 || PermissionHelper.hasInstallPackagePermission(AccelerateApplication.mContext)
                    || !ConfigsManager.getInstance().checkInstallPermission()) {
                return true;
            }
            DialogUtil.showInstallPermissionRequestDialog(activity);
        }
        return false;
    }

    /**
     * @param activity
     * @return true : 已授权 , false : 未授权
     */
    public static boolean checkWritePermission(Activity activity) {
        //未授权时申请写存储权限,请求码为1
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 加载配置
     *
     * @param isFirstLoad 是否第一次加载配置
     * @param tag
     */
    public static synchronized void loadConfigsFile(String tag, boolean isFirstLoad) {
        if (isFirstLoad) {
            ConfigsManager.getInstance().initialize("SplashActivity");
        }
        ConfigsManager.getInstance().setWebInterfaceUrl();
        // 初始化 - 包装对象
        AccelerateManager.getInstance().initialize();
        //初始化 - 拉取游戏库接口数据
        GamesManager.getInstance().loadData(tag + "    " + "Splash loadGamesConfigs");
        GamesManager.getInstance().setPackagesFiltered(ConfigsManager.getInstance().getPackagesListInFiltered());
        WebCommunicator.setRequestURL(ConfigsManager.getInstance().getUrlUserRequest());
        WebCommunicator.PostProgramInit();
        //反馈上传文件
        WebCommunicator.setUploadFileURL(ConfigsManager.getInstance().getUrlUploadFileRequest());
    }

    /**
     * 接收或发送速度低于允许的速度时返回true
     *
     * @param allowSpeed   配置的速度限制
     */
    private static boolean checkudp(long mRxKB, long mTxKB, int allowSpeed) {
        if (mRxKB < allowSpeed || mTxKB < allowSpeed) {
            return true;
        }
        return false;
    }

    /**
     * 显示带取消按钮的通用提示弹框
     */
    public static void showDialog(final Activity activity, String content, DialogListener listener) {
        showDialog(activity, "", content, true, listener);
    }

    public static void showDialog(final Activity activity, String title, String content, boolean hasCancel, DialogListener listener) {
        CenterDialog centerDialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.view_dialog_popup);
        if (!activity.isFinishing()) {
            centerDialog.showBottomView(true, Gravity.BOTTOM);
        }
        View view = centerDialog.getView();
        TextView title_tv = view.findViewById(R.id.title_tv);
        if (TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }
        TextView content_ev = view.findViewById(R.id.content_ev);
        content_ev.setText(content);
        TextView cancel_tv = view.findViewById(R.id.cancel_tv);
        View line = view.findViewById(R.id.line_tv);

        if (!hasCancel) {
            line.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);
        }

        TextView ok_tv = view.findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.positive();
                }
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.negative();
                }
                centerDialog.dismissBottomView();
            }
        });
    }

    /**
     * 按用户类型上报事件
     *
     * @param tag 大事件
     */
    public static void reportEventToWeb(String tag) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo != null && loginInfo.getUser_info() != null) {//是否登录
            //"体验版"
            String expn_type = loginInfo.getUser_info().getExpn_type();
            if (!TextUtils.isEmpty(expn_type) && expn_type.equals("1")) {
                WebCommunicator.reportEvent(tag, "experience_vip", null);
            } else {
                int vip_type = loginInfo.getUser_info().getVip_type();
                switch (vip_type) {
                    case 1:
                        WebCommunicator.reportEvent(tag, "not_vip", null);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        WebCommunicator.reportEvent(tag, "paid_up_vip", null);
                        break;
                    default:
                }
            }
        } else {
            WebCommunicator.reportEvent(tag, "not_login", null);
        }
    }


    /**
     * 根据用户的VIP类型过滤banner
     * 未登录时返回原列表
     */
    public static List<ProgramStartBean.AdListBean.GameInterfaceBean> checkBanner(List<ProgramStartBean.AdListBean.GameInterfaceBean> o) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo == null || loginInfo.getUser_info() == null) {
            return o;
        }

        /** 已登录,确定属于哪一类用户(1: 非VIP 2~5: 付费VIP) */
        int vipType = loginInfo.getUser_info().getVip_type();

        /** 按banner的用户类型分组 */
        HashMap<String, ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean>> map = devideBanner(o);

        switch (vipType) {
            case 1: {// 非VIP -- 仅展示 user_type = 1 的广告 和 user_type = 0 的广告
                ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userFreeList = new ArrayList<>();

                if (map.containsKey("1")) {
                    ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userFree = map.get("1");
                    if (userFree != null && userFree.size() > 0) {
                        userFreeList.addAll(userFree);
                    }
                }

                if (map.containsKey("0")) {
                    ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userDefaultList = map.get("0");
                    if (userDefaultList != null && userDefaultList.size() > 0) {
                        userFreeList.addAll(userDefaultList);
                    }
                }

                return userFreeList;
            }

            case 2:
            case 3:
            case 4:
            case 5: {// 付费VIP -- 仅展示 user_type = 2 的广告 和 user_type = 0 的广告
                ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userMonthList = new ArrayList<>();
                if (map.containsKey("2")) {
                    ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userFree = map.get("2");
                    if (userFree != null && userFree.size() > 0) {
                        userMonthList.addAll(userFree);
                    }
                }

                if (map.containsKey("0")) {
                    ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userDefaultList = map.get("0");
                    if (userDefaultList != null && userDefaultList.size() > 0) {
                        userMonthList.addAll(userDefaultList);
                    }
                }
                return userMonthList;
            }

            default: { //其它都不展示

            }

        }
        return null;
    }

    /**
     * 按用户类型对banner配置分组
     *
     * @param list 需要过滤的列表
     */
    private static HashMap<String, ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean>> devideBanner(List<ProgramStartBean.AdListBean.GameInterfaceBean> list) {
        HashMap<String, ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean>> temMap = new HashMap<>();
        if (list == null || list.size() < 1) {
            return temMap;
        }

        for (ProgramStartBean.AdListBean.GameInterfaceBean bean : list) {
            String currentKey = bean.getUser_type();
            if (temMap.containsKey(currentKey)) {
                ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> userTypeBeans = temMap.get(currentKey);
                if (userTypeBeans != null) {
                    userTypeBeans.add(bean);
                }
                temMap.put(currentKey, userTypeBeans);
            } else {
                ArrayList<ProgramStartBean.AdListBean.GameInterfaceBean> beanArrayList = new ArrayList<>();
                beanArrayList.add(bean);
                temMap.put(currentKey, beanArrayList);
            }
        }
        return temMap;
    }

    /**
     * 检查用户类型: 未登录 / VIP / 非VIP
     */
    public static String checkUserType() {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo == null || loginInfo.getUser_info() == null) {
            return CHECKISALLOW_RESULT_UNLOGIN;
        }

        LoginResp.UserInfoBean userInfo = loginInfo.getUser_info();
        int vipType = userInfo.getVip_type();

        String expn_type = userInfo.getExpn_type();
        int vip_left_time = userInfo.getVip_time_left();

        switch (vipType) {
            case 1://非VIP,体验期内且有剩余时长时按VIP处理
                if (!(TextUtils.isEmpty(expn_type) || !expn_type.equals("1")) && vip_left_time > 0) {
                    return CHECKISALLOW_RESULT_VIP;
                } else {//非VIP
                    return CHECKISALLOW_RESULT_UNVIP;
                }

            default:
                return CHECKISALLOW_RESULT_VIP;
        }
    }

    /**
     * 获取用户加速/下载的权限检查结果
     *
     * @param isAcc 是否是加速操作(加速时需要检查防沉迷)
     */
    public static String fetchConfig(boolean isAcc) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo == null || loginInfo.getUser_info() == null) {
            return CHECKISALLOW_RESULT_UNLOGIN;
        }
        AntiAddictBean antiAddict = loginInfo.getAnti_addict();
        if (isAcc && antiAddict != null && antiAddict.getAnti_addict_switch() == 1) {
            if (antiAddict.getIdcard_auth() == 0) {
                return CHECKISALLOW_RESULT_UNAUTHENTICATION;
            }
            if (antiAddict.getAdult_status() == 2 && !TimeHelper.betweenAllowTime(antiAddict)) {
                return CHECKISALLOW_RESULT_UNDER_AGE;
            }
        }
        LoginResp.UserInfoBean userInfo = loginInfo.getUser_info();
        int vipType = userInfo.getVip_type();
        int vipTimeLeft = userInfo.getVip_time_left();
        if (vipType != 0 && vipTimeLeft > 0) {
            return checkLeavingTime(vipTimeLeft);
        }
        return CHECKISALLOW_RESULT_UNVIP;
    }

    /**
     * 根据VIP剩余时长(秒)返回对应状态
     */
    private static String checkLeavingTime(long leftSecond) {
        if (leftSecond <= 0) {
            return VIP_EXPIRE;
        }
        if (leftSecond < 7200) {
            return VIP_LESS_THEN_2HOURS;
        }
        if (leftSecond < 129600) {
            return VIP_LESS_THEN_2DAYS;
        }
        return CHECKISALLOW_RESULT_SUCCESS;
    }

    /**
     * 保存登录信息并通知刷新免加速分组和登录状态
     *
     * @param result
     * @param from
     * @param time  服务器时间(秒),为0时不更新防沉迷时间
     */
    public static void checkLoginDataAndCheckFreeGroup(LoginResp result, String from, long time) {
        if (result == null) {//需要把数据清了
            SharedPreferencesUtils.setLoginForm(null);
            GamesManager.getInstance().setBookGameList(null, "收到后端数据时1539");
        }

        if (time != 0 && result != null) {
            if (result.getAnti_addict() != null) {
                LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
                result.getAnti_addict().setTimeZone(TimeHelper.getTimeZoneDate());
                result.getAnti_addict().setServerTime(time * 1000);
                TimeHelper.takeServerTime(time * 1000);
                if (loginInfo != null && loginInfo.getAnti_addict() != null) {
                    result.getAnti_addict().setAllowTime(loginInfo.getAnti_addict().getAllowTime());
                }
            }
        }

        SharedPreferencesUtils.setLoginInfo(result);//存储起来


        EventMessage eventMessage2 = new EventMessage(1003, "EVENTBUS_NOTYFY_REFRESH_FREEGROUP");
        eventMessage2.setStringParm("dolphinController -- " + from);
        EventMessage eventMessage1 = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
        EventBus.getDefault().post(eventMessage2);
        EventBus.getDefault().post(eventMessage1);
    }

    /**
     * 获取游戏状态列表
     * gameStatusBean
     */
    public static String jsGetGameStatusList(String message) {
        ArrayList<Integer> gameIdList = null;
        try {
            JSONObject jsonObject = JsonParser.parseString(message);
            if (jsonObject != null) {
                String key = "game_id";
                gameIdList = JsonParser.getList(jsonObject, key, Integer.class);
            }
        } catch (Exception e) {
            LogUtil.e("jsGetGameStatusList exception", e.getMessage());
        }

        List<JsGameStatusBean> mList = null;
        if (gameIdList != null && gameIdList.size() > 0) {
            mList = new ArrayList<>();
            for (int gameId : gameIdList) {
                JsGameStatusBean bean = getGameStatuBean(gameId);
                mList.add(bean);
            }
        }
        return mList != null && mList.size() > 0 ? new Gson().toJson(mList) : "";
    }

    public static JsGameStatusBean getGameStatuBean(int gameId) {
        JsGameStatusBean elementDTO = new JsGameStatusBean();

        GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(gameId);

        if (gameInfo2 != null) {
            int progress = -1;
            int status = DolphinController.UNKNOW;
            int isOrder = DolphinController.ORDER_NO;

            //通过查询服务器配置,判断是不是可以预约游戏
            boolean canBook = GamesManager.getInstance().checkBookGameTimeIsAvilable(gameInfo2);
            if (canBook) {//可预约的游戏 1: 可以预约 2: 已经预约
                if (gameInfo2.is_book == 1) {//已经预约过
                    isOrder = DolphinController.ORDER_YES_ORDER;
                } else {//没有预约
                    isOrder = DolphinController.ORDER_YES_UNORDER;
                }
            } else {
                /** 不可被预约的游戏(这里判断分类下载,加速,正常安装等等) */
                if (gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0 && gameInfo2.game_download_infos.get(0) != null && DolphinController.checkDownLoadChannel(gameInfo2)) {
                    final GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
                    switch (gameDownloadInfo.download_statue_) {
                        case 1://未在下载
                            if (gameInfo2.my_game_info == null) {
                                status = ConfigUtil.isDownloadEnableByWeb() ? DOWNLOAD : UNINSTALL;
                            } else {
                                if (AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
                                    status = AccelerateManager.getInstance().getCurrentAccGame().id == gameId ? DolphinController.ACCING : DolphinController.ACC;
                                } else {
                                    if (checkDownLoadChannel(gameInfo2) && checkHasUpdata(gameInfo2) && ConfigUtil.isUpdateEnableByWeb()) {//有更新
                                        status = DolphinController.UPDATE;
                                    } else {
                                        status = DolphinController.ACC;
                                    }
                                }
                            }
                            break;

                        case 2://下载中
                            status = DolphinController.DOWNLOADING;
                            progress = gameDownloadInfo.current_process_;
                            break;

                        case 3://下载完成,待安装
                            status = DolphinController.INSTALL;
                            break;

                        case 4://暂停
                            status = DolphinController.CONTINUE;
                            break;

                        default:
                            status = DolphinController.UNKNOW;
                            break;
                    }
                } else {
                    status = DolphinController.UNINSTALL;
                }
            }

            elementDTO.setGame_id(gameInfo2.id);
            elementDTO.setStatus(status);
            elementDTO.setProgress(progress);
            elementDTO.setIs_order(isOrder);
        }

        return elementDTO;
    }

}
