package mobi.welrano.accelerator.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportBookGameReq;
import mobi.welrano.accelerator.apiplus.api.response.AdStatisResp;
import mobi.welrano.accelerator.apiplus.api.response.CouponPopoupResp;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.api.response.HeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.IpinfoResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.LogoutResp;
import mobi.welrano.accelerator.apiplus.api.response.OtherBean;
import mobi.welrano.accelerator.apiplus.api.response.ReportBookGameResp;
import mobi.welrano.accelerator.apiplus.api.response.ReportDeviceTokensResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SingleHeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.UserSearchResp;
import mobi.welrano.accelerator.apiplus.api.response.WeakUpdateCheckResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.allgame.ProgramStartBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.util.UpdateDialog;
import mobi.welrano.accelerator.view.TabIndicatorView;

import org.greenrobot.eventbus.EventBus;

/**
 * Main speed-up screen. Every presenter reply arrives at onPresenterResult and is dispatched by
 * data type, with login, VIP and acceleration state updated from heartbeat results.
 */
public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    private boolean mLogonFinished = false;
    private GetGameTagsResp getGameTagsResp;
    public SpeedMessageHandler speedMessageHandler;
    private TabIndicatorView me_tv;
    /**
     * Reset to 0 by every successful full or single heartbeat.
     */
    private int mHeartBeatCountOut;
    private ProgramStartBean programStartBean;
    private boolean getDownloadAuthFromWeb;
    /**
     * Static, so it is shared by every instance. It is read only to name the booked game when a
     * booking result arrives.
     */
    private static ReportBookGameReq reportBookGameReq;
    private GamesManager.GameInfo2 recommondGame;
    private LinearLayout game_recommend_ll;
    private boolean isForCheckLogin;
    private boolean isForWXPay;
    private boolean isForZFBPay;
    private boolean mIsNoticeNoNet;
    private boolean netWorkRecord_iswifi;
    /**
     * These stay 0 or empty until the startup or IP response fills them, and they are passed to
     * startAcc.
     */
    int ip_area = 0;
    int ip_provider = 0;
    String ip = "";
    String ip_description = "";

    @Override
    public void onPresenterResult(Object obj) {
        // Only Response objects are handled. The loading dialog is dismissed before success or
        // error is checked.
        if (obj instanceof Response) {
            dissmissDialog();
            Response response = (Response) obj;
            String Method = response.getMethod();
            int errorId = response.getErrorId();

            // An errorId of 0 means success. The data type, not the method name, selects the
            // handler below, except for book_game_list.
            if (errorId == 0) {
                Object data = response.getData();
                // Matched by method name rather than data type because the data is a plain list.
                // Null or empty data clears the booking list with null.
                if (Method.equals("book_game_list")) {
                    if (data == null || "".equals(data)) {
                        GamesManager.getInstance().setBookGameList(null, "收到后端数据时3825");
                    } else {
                        ArrayList<GamesManager.GameInfo2> list = (ArrayList<GamesManager.GameInfo2>) data;
                        GamesManager.getInstance().setBookGameList(list, "收到后端数据时3823");
                    }
                }
                if (data instanceof ProgramStartBean) {
                    programStartBean = (ProgramStartBean) data;
                    // Set on every startup response, whether or not its fields are usable.
                    getDownloadAuthFromWeb = true;
                    if (programStartBean != null) {
                        LogUtil.e("APP更新条件", "后端返回更新条件了 <-----------------");

                        int game_limit_free_version = programStartBean.getGame_limit_free_version();
                        int oldVersion = SharedPreferencesUtils.getFreeLimitVersion();
                        // A changed free-limit version triggers a fresh fetch, and the new version
                        // is stored at once. An unchanged version reuses the cached response.
                        // Example: server 5, stored 4: fetch and store 5; the next start with 5
                        // uses the cache.
                        if (game_limit_free_version != SharedPreferencesUtils.getFreeLimitVersion()) {
                            getGameFreeLimit();
                            SharedPreferencesUtils.setFreeLimitVersion(programStartBean.getGame_limit_free_version());
                        } else {
                            GameLimitFreeResp gameLimitFreeResp = SharedPreferencesUtils.getGameFreeLimitResp();
                            if (gameLimitFreeResp != null)
                                GamesManager.getInstance().setGameLimitFree(gameLimitFreeResp.getGame_limit_free(), speedMessageHandler);
                        }

                        long top_notice_pub_time = programStartBean.getTop_notice_pub_time();//获取最近一次公告时间（时间戳）

                        // The server time is always saved. The red dot is shown only when it is
                        // newer than the locally read time, whose default 0 makes any positive
                        // server time count as new. Example: server 1700, local 1600 shows the
                        // dot.
                        PreferencesUtil.setSettingLong("notice_server_latest_time", top_notice_pub_time);//存放最近一次公告时间（时间戳）
                        long noticeLocalLatestTime = PreferencesUtil.getSettingLong("notice_latest_time", 0L);
                        if (top_notice_pub_time > noticeLocalLatestTime) {
                            me_tv.setRedDotVisible(true);
                            SharedPreferencesUtils.setIsMessageRedBotVisible(true);
                        } else {
                            me_tv.setRedDotVisible(false);
                            SharedPreferencesUtils.setIsMessageRedBotVisible(false);
                        }


                        int allowGameDownload = programStartBean.getAllow_game_download();
                        TunnelLog.log("屏蔽配置","allow_game_download : " + allowGameDownload);
                        // A value of 1 enables both download and update and ignores
                        // download_config. Otherwise type 1 enables only update and type 2 only
                        // download. Any other type, or a null config, leaves both flags as they
                        // were, since this method never sets them false.
                        if (allowGameDownload == 1) {//如果这个字段等于1 ，直接打开下载和更新通道，其他的字段都不用进行解析
                            ConfigUtil.setDownloadEnableByWeb(true);
                            ConfigUtil.setUpdateEnableByWeb(true);
                        } else {
                            ProgramStartBean.DownLoadConfigBean downLoadConfig = programStartBean.getDownload_config();
                            if (downLoadConfig != null) {
                                int downLoadType = downLoadConfig.getType();
                                LogUtil.e("屏蔽配置", "download_config -> type : " + downLoadType);
                                if (downLoadType == 1) {
                                    ConfigUtil.setUpdateEnableByWeb(true);
                                } else if (downLoadType == 2) {
                                    ConfigUtil.setDownloadEnableByWeb(true);
                                }
                            } else {
                                LogUtil.e("屏蔽配置","download_config is Null !!!");
                            }
                        }

                        LogUtil.e("屏蔽结果","下载 : " + ConfigUtil.isDownloadEnableByWeb()+ "\t\t更新 : " + ConfigUtil.isUpdateEnableByWeb());




                        ProgramStartBean.IpInfoBean ip_info = programStartBean.getIp_info();
                        if (ip_info != null) {
                            ip = ip_info.getIp();

                            ip_area = ip_info.getArea();
                            ip_provider = ip_info.getProvider();
                            ip_description = ip_info.getDescription();
                            // A provider of 0 falls back to getSP, so ip_provider stays 0 only
                            // when both are 0.
                            if (ip_provider == 0) {
                                ip_provider = ip_info.getSP();
                            }
                            WebCommunicator.getInstance().setUserArea(ip_area);

                            AccelerateApplication.sendToDqLog("speedactivity_通过启动接口获取到的ip初始值 : ip_provider:" + ip_provider + ",    ip_area:" + ip_area + ",    ip:" + ip);
                            ApiLogUtils.e("SpeedActivityPlus启动接口获取", "ip_area:" + ip_area + "\tip_provider:" + ip_provider + "\tip:" + ip);

                            UMengHelper.event("open_region_success");
                            WebCommunicator.reportEvent("open_interface_region", "success", null);

                            if (TextUtils.isEmpty(PreferencesUtil.getSettingString("first_speed_data", ""))) {
                                PreferencesUtil.setSettingString("first_speed_data", TimeHelper.getCurrentDate());
                            }

                        } else {
                            UMengHelper.event("open_region_fail");
                            WebCommunicator.reportEvent("open_interface_region", "fail", null);
                        }
                    }
                    // Runs even when ip_info is absent, so the game list and recommendation
                    // refresh on every startup response.
                    showLocalGameGroup(true, false, "获取启动接口后刷新", false);
                    initRecommondGameData();
                }

                if (data instanceof GetAdvertsResp) {

                    // Ads are filtered and saved before message 2013 and the slot refreshes below.
                    CommonAdUtil.exludeAndSaveAd((GetAdvertsResp) data);

                    sendMessage(2013, 0);
                    showSpeedUpInterface();
                    showSpeedUpInterface2();
                    showSpeedUpBottom();
                    showSpeedUpBulletin();
                    checkToAddSpeedTopAd();
                }

                if (data instanceof GetGameTagsResp) {
                    getGameTagsResp = (GetGameTagsResp) data;
                    showLocalGameGroup(false, true, "获取游戏标签配置后刷新", false);
                }
                if (data instanceof GameLimitFreeResp) {
                    GameLimitFreeResp gameLimitFreeResp = (GameLimitFreeResp) data;
                    SharedPreferencesUtils.setGameFreeLimitResp(gameLimitFreeResp);
                    GamesManager.getInstance().setGameLimitFree(gameLimitFreeResp.getGame_limit_free(), speedMessageHandler);
                    showLocalGameGroup(true, false, "获取限免接口后刷新", false);
                }
                if (data instanceof WeakUpdateCheckResp) {
                    int isMustUpdate = ((WeakUpdateCheckResp) data).getAllow();
                    if (isMustUpdate == 1) {
                        if (me_tv != null)
                            me_tv.setRedDotVisible(true);
                        if (!SharedPreferencesUtils.getRefuseUpdateVersion().equals(Updater.getInstance().getNewVersionInfo().version)){

                            UpdateDialog.getInstance().showUpdateDialog(this, Updater.getInstance().getNewVersionInfo().version);
                        }
                        Updater.getInstance().setAllowUpdateByWeb(true);
                    } else {
                        Updater.getInstance().setAllowUpdateByWeb(false);
                    }
                }
                if (data instanceof UserSearchResp) {
                    UserSearchResp searchResp = (UserSearchResp) data;
                }
                // The IP response overwrites the ip fields taken from the startup response. The
                // last one received is what startAcc uses.
                if (data instanceof IpinfoResp) {
                    //获取表单信息
                    SharedPreferencesUtils.getLoginForm();
                    SharedPreferencesUtils.getLoginInfo();
                    // When UIUtility.isSpeed() is true, a toast is shown and none of the IP data
                    // is applied or used to start acceleration.
                    if (UIUtility.isSpeed()) {
                        UIUtils.showToast("登录数据异常，请重新登录");
                        return;
                    }
                    Reporter.reportTime(AppManager.getInstance().getQueryIPStartTime(), "ip_query_time");
                    //获取ipArea,用作接口
                    IpinfoResp ipinfoResp = (IpinfoResp) data;
                    ip_area = ipinfoResp.getArea();
                    ip = ipinfoResp.getIp();
                    ip_provider = ipinfoResp.getProvider();
                    ip_description = ipinfoResp.getDescription();

                    //保存用户地区信息
                    WebCommunicator.getInstance().setUserArea(ip_area);

                    AccelerateApplication.sendToDqLog("speedactivity_通过ip接口获取到新值 : ip_provider:" + ip_provider + ",    ip_area:" + ip_area + ",    ip:" + ip);
                    ApiLogUtils.e("SpeedActivityPlus_IP获取", "ip_area:" + ip_area + "\tip_provider:" + ip_provider + "\tip:" + ip);
                    //检测用户是否允许进行加速
                    if (DolphinController.checkIsAllow(this, "OPTION_ACC", AccelerateManager.getInstance().getCurrentAccGame(), false, false, -1)) {
                        AccelerateManager.getInstance().startAcc(ip, ip_area, ip_provider, speedMessageHandler);
                        netWorkRecord_iswifi = DeviceHelper.getInstance().getNetwork().isWifi();
                    } else {
                        doStopAcc(false, 0,"doStopAcc 开启加速后,获取到IP后启动加速时再次检测会员权限时不允许");
                    }
                }
                if (data instanceof HeartBeatResp) {
                    // Runs before the login check below, so the manual-stop record is cleared even
                    // when no login is stored and the method returns early.
                    SharedPreferencesUtils.setDetectionsBean(null);    //无论成功返回心跳数据,是否VIP,都要清除手动终止加速

                    HeartBeatResp heartBeatResp = (HeartBeatResp) data;
                    HeartBeatResp.UserInfoBean userInfo = heartBeatResp.getUser_info();

                    //获取登录信息
                    LoginResp serverLoginForm = SharedPreferencesUtils.getLoginInfo();
                    // With no stored login nothing else from the heartbeat is applied, including
                    // the counter reset. Returning leaves the whole callback, which is harmless
                    // because data holds only one response type.
                    if (serverLoginForm == null || serverLoginForm.getUser_info() == null)
                        return;

                    OtherBean otherBean = heartBeatResp.getOther();
                    if (otherBean != null && otherBean.getWelfare_type() == 14) {
                        checkToShowProtimeDialog2();
                    }
                    checkToShowPopWindows(heartBeatResp.getPop_windows());

                    // These edits mutate the LoginResp returned by getLoginInfo. The merged object
                    // is then handed to checkLoginDataAndCheckFreeGroup with the server timestamp.
                    serverLoginForm.setHeartbeat_interval(heartBeatResp.getHeartbeat_interval());
                    LoginResp.UserInfoBean oldUserInfo = serverLoginForm.getUser_info();

                    //设置最新的js_data
                    serverLoginForm.setJs_data(heartBeatResp.getJs_data());

                    //更新LoginResp里的UserInfo
                    oldUserInfo.setUser_id(userInfo.getUser_id());
                    oldUserInfo.setExpire_date(userInfo.getExpire_date());
                    oldUserInfo.setExpire_date_show(userInfo.getExpire_date_show());
                    oldUserInfo.setPhone_bind_status(userInfo.getPhone_bind_status());
                    oldUserInfo.setShow_name(userInfo.getShow_name());
                    oldUserInfo.setVip_type(userInfo.getVip_type());
                    oldUserInfo.setExpn_type(userInfo.getExpn_type());
                    oldUserInfo.setHt_user_name(userInfo.getHt_user_name());
                    // Any vip_type other than 0 or 1 marks the user as ever-VIP. Nothing here
                    // clears that mark.
                    if (userInfo.getVip_type() != 0 && userInfo.getVip_type() != 1)
                        SharedPreferencesUtils.setIsEverVIP(true);

                    oldUserInfo.setVip_type_desc(userInfo.getVip_type_desc());      //会员类型例如：免费到期
                    oldUserInfo.setUser_points(userInfo.getUser_points());
                    oldUserInfo.setVip_time_left(userInfo.getVip_time_left());      //会员有效截止时间剩余，小时为单位
                    LoginResp.UserTranslateBean userTranslateBean = serverLoginForm.get_user_translate();
                    if (userTranslateBean != null) {
                        userTranslateBean.set_expn_type(heartBeatResp.get_user_translate().get_expn_type());
                        userTranslateBean.set_translate_num(heartBeatResp.get_user_translate().get_translate_num());
                    }

                    // A rise in remaining VIP hours means the account was renewed, so all three
                    // "ignore reminder" flags and the stored expiry mark are cleared and the
                    // reminders can show again. Example: last stored 10, now 730, flags reset; 10
                    // then 9 keeps them. The new value is always stored for the next comparison.
                    int userLeftTime = oldUserInfo.getVip_time_left();
                    if (userLeftTime > SharedPreferencesUtils.getLastVipTimeLeft()) {
                        SharedPreferencesUtils.setIgnorChargeNotify_expire(false);
                        SharedPreferencesUtils.setIgnorChargeNotify_0To2(false);
                        SharedPreferencesUtils.setIgnorChargeNotify_2To36(false);
                        SharedPreferencesUtils.removeVipExpired(userInfo.getUser_id());
                    }
                    SharedPreferencesUtils.setLastVipTimeLeft(userLeftTime);


                    //微信绑定情况
                    oldUserInfo.setWechat_bind_status(userInfo.getWechat_bind_status());
                    oldUserInfo.setHeadimg_url(userInfo.getHeadimg_url());
                    oldUserInfo.setMobile_phone(userInfo.getMobile_phone());    //设置手机号

                    //设置剩余延时时间 ，单位：小时
                    oldUserInfo.setProlong_hour(userInfo.getProlong_hour());
                    oldUserInfo.setProlong_left_hour(userInfo.getProlong_left_hour());


                    serverLoginForm.setAnti_addict(heartBeatResp.getAnti_addict());

                    serverLoginForm.setUser_info(oldUserInfo);

                    //刷新免费分组
                    DolphinController.checkLoginDataAndCheckFreeGroup(serverLoginForm, "定时心跳保存", response.getTimestamp());

                    //检测用户是否为会员
                    String usrState = DolphinController.fetchConfig(false);
                    // Maps the state string to the case numbers used below: 0 non-member, 1
                    // expired, 2 under two hours, 3 under two days, 4 valid VIP.
                    int flag = -1;
                    GamesManager.GameInfo2 game = AccelerateManager.getInstance().getCurrentAccGame();
                    switch (usrState) {
                        case "CHECKISALLOW_RESULT_SUCCESS": {
                            flag = 4;
                            break;
                        }
                        case "VIP_EXPIRE": {
                            flag = 1;
                            break;
                        }
                        case "VIP_LESS_THEN_2HOURS": {
                            flag = 2;
                            break;
                        }
                        case "VIP_LESS_THEN_2DAYS": {
                            flag = 3;
                            break;
                        }
                        case "CHECKISALLOW_RESULT_UNVIP": {
                            flag = 0;
                            break;
                        }
                    }

                    // The flag stays -1 when fetchConfig returns a state not listed above. No case
                    // then runs, and only the refresh event and the VIP-time update below follow.
                    switch (flag) {
                        // 最新是非会员
                        case 0: {
                            //如果处于加速状态,就执行停止加速
                            if ((AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) && SharedPreferencesUtils.getIsAccInternalGame() && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                doStopAcc(false, 0,"doStopAcc 心跳返回用户状态,判断返回非会员");
                            }
                            WebCommunicator.reportStopAcc("heartbeat_not_vip");
                            DolphinController.checkHasShowVipExpiredDialog(this);
                            break;
                        }
                        // 最新是免费会员过期或者vip到期
                        case 1: {
                            //如果处于加速状态,就执行停止加速

                            if ((AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                doStopAcc(false, 0,"doStopAcc 心跳返回用户状态,判断剩余时间小于0,过期");
                                DolphinController.checkHasShowVipExpiredDialog(this);
                                WebCommunicator.reportStopAcc("vip_expire");
                            }
                            //VIP到期弹出续费对话框
                            if (!SharedPreferencesUtils.getIgnorChargeNotify_expire() && !AccelerateManager.getInstance().isSpeedUP() && !AccelerateManager.getInstance().isSpeedingUP() && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                SharedPreferencesUtils.setIgnorChargeNotify_expire(true);
                                DolphinController.checkHasShowVipExpiredDialog(this);
                            }
                            break;
                        }
                        // 最新是VIP,剩余时间小于2小时
                        case 2: {
                            // Only records the flag; no dialog is shown for this state.
                            SharedPreferencesUtils.setIgnorChargeNotify_0To2(true);
                            break;
                        }
                        // 最新是VIP,即将到期
                        case 3: {
                            // The renewal dialog appears once, then stays suppressed until renewal
                            // clears the flag.
                            if (!SharedPreferencesUtils.getIgnorChargeNotify_2To36()) {
                                SharedPreferencesUtils.setIgnorChargeNotify_2To36(true);
                                DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_RECHARGE", "您的VIP加速特权即将到期，请及时续费，以免影响游戏体验", "立即续费", "关闭", "enter_recharge_from_login_manager");
                            }
                            break;
                        }
                        // 最新是VIP,无需处理
                        case 4: {
                            break;
                        }

                    }
                    //发送通知刷新个人信息界面
                    EventMessage eventMessage = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
                    EventBus.getDefault().post(eventMessage);
                    sendVipTimeLeftToVpn();

                    //延时时间弹窗
                    DolphinController.checkProlongTimeDialog(this, userInfo.getProlong_left_hour(), userInfo.getProlong_hour(), "heartbeatresp");
                    // A successful heartbeat resets the missed-heartbeat count and re-arms the
                    // no-network notice.
                    mHeartBeatCountOut = 0;

                    AccelerateApplication.sendToDqLog("Get HeartBeat! Clear mHeartBeatCountOut! mHeartBeatCountOut = " + mHeartBeatCountOut);
                    mIsNoticeNoNet = false;// 标识为false，以便下一次网络不好时弹出提示

                }

                if (data instanceof SingleHeartBeatResp) {
                    SharedPreferencesUtils.setDetectionsBean(null);    //无论成功返回心跳数据,是否VIP,都要清除手动终止加速
                    SingleHeartBeatResp singleHeartBeatResp = (SingleHeartBeatResp) data;
                    SingleHeartBeatResp.UserInfoBean userInfo = singleHeartBeatResp.getUser_info();
                    OtherBean otherBean = singleHeartBeatResp.getOther();
                    if (otherBean != null && otherBean.getWelfare_type() == 14) {
                        checkToShowProtimeDialog2();
                    }
                    checkToShowPopWindows(singleHeartBeatResp.getPop_windows());

                    // Unlike the full heartbeat, pop windows and the welfare dialog are handled
                    // before the stored login is checked, so they appear even when no login
                    // exists.
                    LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                    if (loginResp == null || loginResp.getUser_info() == null)
                        return;
                    loginResp.setHeartbeat_interval(singleHeartBeatResp.getHeartbeat_interval());
                    LoginResp.UserInfoBean oldUserInfo = loginResp.getUser_info();
                    //设置最新的js_data
                    loginResp.setJs_data(singleHeartBeatResp.getJs_data());

                    if (oldUserInfo != null) {
                        //更新LoginResp里的UserInfo
                        oldUserInfo.setUser_id(userInfo.getUser_id());
                        oldUserInfo.setExpire_date(userInfo.getExpire_date());
                        oldUserInfo.setExpire_date_show(userInfo.getExpire_date_show());

                        oldUserInfo.setPhone_bind_status(userInfo.getPhone_bind_status());
                        oldUserInfo.setShow_name(userInfo.getShow_name());
                        oldUserInfo.setVip_type(userInfo.getVip_type());
                        oldUserInfo.setExpn_type(userInfo.getExpn_type());

                        oldUserInfo.setHt_user_name(userInfo.getHt_user_name());
                        if (userInfo.getVip_type() != 0 && userInfo.getVip_type() != 1) {
                            SharedPreferencesUtils.setIsEverVIP(true);
                        }
                        oldUserInfo.setVip_type_desc(userInfo.getVip_type_desc());      //会员类型例如：免费到期
                        oldUserInfo.setVip_time_left(userInfo.getVip_time_left());      //会员有效截止时间剩余，小时为单位

                        // Same renewal rule as the full heartbeat. A rise in remaining hours
                        // clears the reminder flags and the expiry mark, and the latest value is
                        // always stored.
                        int userLeftTime = oldUserInfo.getVip_time_left();
                        if (userLeftTime > SharedPreferencesUtils.getLastVipTimeLeft()) {
                            SharedPreferencesUtils.setIgnorChargeNotify_expire(false);
                            SharedPreferencesUtils.setIgnorChargeNotify_0To2(false);
                            SharedPreferencesUtils.setIgnorChargeNotify_2To36(false);
                            SharedPreferencesUtils.removeVipExpired(userInfo.getUser_id());
                        }
                        SharedPreferencesUtils.setLastVipTimeLeft(userLeftTime);

                        oldUserInfo.setWechat_bind_status(userInfo.getWechat_bind_status());
                        oldUserInfo.setHeadimg_url(userInfo.getHeadimg_url());
                        oldUserInfo.setMobile_phone(userInfo.getMobile_phone());      //设置手机号

                        oldUserInfo.setUser_points(userInfo.getUser_points());

                        oldUserInfo.setProlong_hour(userInfo.getProlong_hour());
                        oldUserInfo.setProlong_left_hour(userInfo.getProlong_left_hour());


                        loginResp.setAnti_addict(singleHeartBeatResp.getAnti_addict());

                        loginResp.setUser_info(oldUserInfo);
                    }


                    LoginResp.UserTranslateBean userTranslateBean = loginResp.get_user_translate();
                    if (userTranslateBean != null) {
                        userTranslateBean.set_expn_type(singleHeartBeatResp.get_user_translate().get_expn_type());
                        userTranslateBean.set_translate_num(singleHeartBeatResp.get_user_translate().get_translate_num());
                    }


                    DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "独立心跳获取最新loginResp", response.getTimestamp());

                    // Reset on every single heartbeat, including login-check and payment ones.
                    mHeartBeatCountOut = 0;
                    AccelerateApplication.sendToDqLog("Get SingleHeartBeatResp! Clear mHeartBeatCountOut! mHeartBeatCountOut = " + mHeartBeatCountOut);

                    sendVipTimeLeftToVpn();
                    DolphinController.checkProlongTimeDialog(this, userInfo.getProlong_left_hour(), userInfo.getProlong_hour(), "singleHeartBeatResp");

                    /**
                     * 登录检查和支付状态刷新的心跳不走这里
                     */
                    if (!isForWXPay && !isForCheckLogin && !isForZFBPay) {
                        GamesManager.GameInfo2 game = AccelerateManager.getInstance().getCurrentAccGame();
                        //检测用户是否为会员
                        String usrState = DolphinController.fetchConfig(false);

                        int flag = -1;
                        switch (usrState) {
                            case "CHECKISALLOW_RESULT_SUCCESS": {
                                flag = 4;
                                break;
                            }
                            case "VIP_EXPIRE": {
                                flag = 1;
                                break;
                            }
                            case "VIP_LESS_THEN_2HOURS": {
                                flag = 2;
                                break;
                            }
                            case "VIP_LESS_THEN_2DAYS": {
                                flag = 3;
                                break;
                            }
                            case "CHECKISALLOW_RESULT_UNVIP": {
                                flag = 0;
                                break;
                            }
                        }

                        switch (flag) {
                            // 最新是非会员
                            case 0: {
                                //如果处于加速状态,执行停止加速
                                if ((AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) && SharedPreferencesUtils.getIsAccInternalGame() && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                    doStopAcc(false, 0,"doStopAcc 单次心跳返回用户状态,判断为非会员");
                                }
                                DolphinController.checkHasShowVipExpiredDialog(this);
                                WebCommunicator.reportStopAcc("heartbeat_not_vip");

                                break;
                            }
                            // 最新是免费会员过期或者vip到期
                            case 1: {
                                //如果处于加速状态,执行停止加速
                                if ((AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) && SharedPreferencesUtils.getIsAccInternalGame() && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                    doStopAcc(false, 0,"doStopAcc 单次心跳返回用户状态,判断剩余时间小于0,过期,原始数据:");
                                    DolphinController.checkHasShowVipExpiredDialog(this);
                                    WebCommunicator.reportStopAcc("vip_expire");
                                }
                                //VIP到期弹出对话框续费
                                if (!SharedPreferencesUtils.getIgnorChargeNotify_expire() && !AccelerateManager.getInstance().isSpeedUP() && !AccelerateManager.getInstance().isSpeedingUP() && !DolphinController.checkSpecielAuto(game, "OPTION_ACC")) {
                                    SharedPreferencesUtils.setIgnorChargeNotify_expire(true);
                                    DolphinController.checkHasShowVipExpiredDialog(this);
                                }
                                break;
                            }
                            // 最新是VIP,剩余时间小于2小时
                            case 2: {
                                SharedPreferencesUtils.setIgnorChargeNotify_0To2(true);
                                break;
                            }
                            // 最新是VIP,即将到期
                            case 3: {
                                if (!SharedPreferencesUtils.getIgnorChargeNotify_2To36()) {
                                    SharedPreferencesUtils.setIgnorChargeNotify_2To36(true);
                                    DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_RECHARGE", "您的VIP加速特权即将到期，请及时续费，以免影响游戏体验", "立即续费", "关闭", "enter_recharge_from_login_manager");
                                }
                                break;
                            }
                            case 4: {
                                break;
                            }
                        }

                        //发送通知刷新个人信息界面
                        EventMessage eventMessage = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
                        EventBus.getDefault().post(eventMessage);

                    } else {
                        //登录情况下的心跳
                        if (isForCheckLogin) {
                            //需要通知登录页面，登录结束
                            EventMessage eventMessage = new EventMessage(1009, "EVENTBUS_SPEEDACT_NOTIFY_LOGINED");
                            EventBus.getDefault().post(eventMessage);
                        }
                        //刷新微信支付状态的心跳
                        if (isForWXPay) {
                            EventMessage eventMessage = new EventMessage(1007, "EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_SUCCESS");
                            EventBus.getDefault().post(eventMessage);
                        }
                        //刷新支付宝支付状态
                        if (isForZFBPay) {
                            EventMessage eventMessage = new EventMessage(1010, "EVENTBUS_SPEEDACT_NOTIFY_ZFBPAY_REFRESH_SUCCESS");
                            EventBus.getDefault().post(eventMessage);
                        }
                    }


                }

                if (data instanceof LogoutResp) {
                    if ("success".equals(((LogoutResp) data).getResult())) {
                        localLogOut();
                        //发送通知让我的界面刷新状态
                        EventMessage eventMessage = new EventMessage(1003, "EVENTBUS_REFRESH_LOGINSTATUS");
                        EventBus.getDefault().post(eventMessage);
                    }
                }
                if (data instanceof AdStatisResp) {
                    String ad_statis_result = ((AdStatisResp) data).getResult();
                    if (!TextUtils.isEmpty(ad_statis_result)) {
                        if ("success".equals(ad_statis_result)) {
                            ApiLogUtils.e("广告上报", "成功");
                        } else {
                            ApiLogUtils.e("广告上报", ad_statis_result);
                        }
                    }
                }

                if (data instanceof ReportBookGameResp) {
                    ReportBookGameResp reportBookGameResp = (ReportBookGameResp) data;
                    String result = reportBookGameResp.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        if ("success".equals(result)) {
                            if (reportBookGameReq != null) {
                                WebCommunicator.reportEvent("game_reserve", reportBookGameReq.getBook_game_id() + "", null);
                            }
                            //预约的是推荐游戏时隐藏推荐栏
                            if (recommondGame != null && reportBookGameReq != null && reportBookGameReq.getBook_game_id() == recommondGame.id) {
                                game_recommend_ll.setVisibility(View.GONE);
                            }
                            //后端给的消息是预约成功就需要弹窗，否则就是toast
                            String msg = reportBookGameResp.getMsg();
                            // An exact "预约成功" message gets the dialog. Any other success message
                            // is shown as a toast.
                            if ("预约成功".equalsIgnoreCase(msg)) {
                                DialogUtil.showBookGameSuccessDialog();
                            } else {
                                UIUtility.showToastTopScreenDIY(msg, 3000);
                            }
                            notifyGameStoreRefresh();
                        } else {
                            WebCommunicator.reportEvent("game_reserve", " reserve_fail", null);
                            UIUtility.showToastTopScreenDIY("预约失败", 3000);
                        }
                    }
                }

                if (data instanceof LoginResp) {
                    //获取表单信息
                    LoginReq loginReq = SharedPreferencesUtils.getLoginForm();
                    LoginResp loginResp = (LoginResp) data;
                    // The new auto-login token is copied into the stored login form only when both
                    // the form and user info exist.
                    if (loginReq != null && loginResp != null && loginResp.getUser_info() != null) {
                        loginReq.setAuto_login_token(loginResp.getUser_info().getAuto_login_token());
                        SharedPreferencesUtils.setLoginForm(loginReq);

                    }
                    // A non-empty key marks a completed login. Only then are the events and
                    // dialogs handled, mLogonFinished set and the heartbeat start event posted.
                    // Otherwise the free group is checked with no login data.
                    if (!TextUtils.isEmpty(loginResp.getKey())) {
                        SharedPreferencesUtils.setLoginForm(loginReq);

                        HashMap<String, String> params = new HashMap<>();
                        LoginReq userLoginForm = SharedPreferencesUtils.getLoginForm();
                        if (userLoginForm != null) {
                            // Only login types "1" and "3" set a source. Other types still send
                            // the success event, with empty params.
                            if ("1".equals(userLoginForm.getLogin_type())) {
                                params.put("source", "海豚帐号");
                            } else if ("3".equals(userLoginForm.getLogin_type())) {
                                params.put("source", "微信帐号");
                            }
                            UMengHelper.event(this, "2.0login_success", params);      //登录成功
                        }
                        OtherBean otherBean = loginResp.getOther();
                        if (otherBean != null && otherBean.getWelfare_type() == 14) {
                            checkToShowProtimeDialog2();
                        }
                        checkToShowPopWindows(loginResp.getPop_windows());

                        DolphinController.checkProlongTimeDialog(this, loginResp.getUser_info().getProlong_left_hour(), loginResp.getUser_info().getProlong_hour(), "loginResp");

                        //检测免费限免组
                        DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "自动登录时检测限免", response.getTimestamp());
                        //登录完成后设置登录完成
                        mLogonFinished = true;
                        //通知开始心跳
                        EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(eventMessage);
                    } else {
                        DolphinController.checkLoginDataAndCheckFreeGroup(null, "Setting259", 0L);
                    }
                }

                if (data instanceof CouponPopoupResp) {
                    CouponPopoupResp couponPopoupResp = (CouponPopoupResp) data;
                    final int is_popup = couponPopoupResp.getIs_popup(); //是否需要弹窗 0不弹  1弹出
                    final int coupon_count = couponPopoupResp.getCoupon_count(); //优惠券总数量

                    // The coupon popup needs both the config switch and is_popup equal to 1. The
                    // count is passed through unchanged.
                    if (ConfigsManager.getInstance().isIs_coupon_popoup_dialog() && is_popup == 1) {
                        UMengHelper.event("Coupon_Popup_Number");
                        showCouponPopoupAd("CENTER_AD_COUPON", ConfigsManager.getInstance().getUrl_coupon_popoup(), coupon_count, false);
                    }
                }
                if (data instanceof ReportDeviceTokensResp) {
                    String report_result = ((ReportDeviceTokensResp) data).getResult();
                    if (!TextUtils.isEmpty(report_result)) {
                        if ("success".equals(report_result)) {

                        }
                    }

                    ApiLogUtils.e("上传device_tokens", "结果:" + report_result);
                }
            } else {//errorId != 0
                ApiLogUtils.e("SpeedActivityPlus接口获取", "Method:" + Method + "\terrorId:" + errorId);
                // Every handled error code calls localLogOut first. For code 58 the dialog is
                // skipped while isForCheckLogin is set, so a login-check heartbeat logs out
                // without a popup.
                if (errorId == 58) {//异地登录
                    localLogOut();
                    if (!isForCheckLogin) {
                        DialogUtil.showNoticeDialog(this, "DIALOG_ACCOUNTBAN", response.getErrorMsg(), "确认", "", "");
                    }

                    WebCommunicator.reportStopAcc("remote_login");
                } else if (errorId == 420 || errorId == 421) {
                    localLogOut();
                } else if (errorId == 444) {
                    localLogOut();
                } else if (errorId == 445) {
                    localLogOut();
                } else if (errorId == 446) {
                    localLogOut();
                    UIUtility.showToastTopScreenDIY(response.getErrorMsg(), 3000);
                } else if (errorId == 7 || errorId == 4) {
                    localLogOut();
                    DialogUtil.showNoticeDialog(this, "DIALOG_ACCOUNTBAN", response.getErrorMsg(), "确认", "", "");
                    WebCommunicator.reportStopAcc("account_closure");
                } else {
                    String errorMsg = response.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ApiLogUtils.e("onpresenterresult", "errorId : " + response.getErrorId() + "\t\terrorMsg : " + response.getErrorMsg());
                    } else {
                        if (AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
                            DialogUtil.showNoticeDialog(this, "DIALOG_ACCOUNTBAN", "您当前的账号存在异常，加速已被关闭", "确认", "", "");
                        }
                    }
                    WebCommunicator.reportStopAcc("account_closure");
                }
                // A failure from any method not in this list also calls stopAccIn2Second, so an
                // error on login, heartbeat or other core calls ends acceleration. Failures of the
                // listed calls (search, adverts, tags, articles, ad statistics, coupon popup,
                // booking list, device tokens) are logged and handled above but leave acceleration
                // running.
                if (!(Method.equals("user_search") || Method.equals("get_adverts") || Method.equals("report_device_tokens") || Method.equals("get_game_tags") || Method.equals("get_game_article") || Method.equals("ad_statis") || Method.equals("screen_advert") || Method.equals("coupon_popoup") || Method.equals("book_game_list"))) {
                    stopAccIn2Second();
                }
            }
        }
    }

}
