package mobi.welrano.accelerator.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.Tunnel.TunnelVpnService;
import mobi.welrano.accelerator.apiplus.api.request.GetGameTagsReq;
import mobi.welrano.accelerator.apiplus.api.request.ProgramStartReq;
import mobi.welrano.accelerator.apiplus.api.request.ScreenAdReq;
import mobi.welrano.accelerator.apiplus.api.request.WeakUpdateCheckReq;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SimulatorChecker;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UpdateDialog;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.RoundProgressBar;

import org.greenrobot.eventbus.EventBus;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener,  DlophinView, ListenerFragment.FragmentListenter , BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener  {

    public SpeedMessageHandler speedMessageHandler;
    private ProgressBar accstarting_pb;
    private TextView accstartingprogress_tv;
    private ArrayList<ImageView> gameLogoViewList;
    private RoundProgressBar game_accing_logo_pb;
    private TextView netdelay_tv;
    private ImageView translateImg;
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    private int progress = 0;
    private volatile boolean accelerate_end_ = false;
    public volatile int update_acc_info_timeout_count_ = 0;
    private int broadcast_counter = 0;
    int jump_int = 0;
    int seriesValue = 0;
    int ip_area = 0;
    int ip_provider = 0;
    String ip = "";
    String ip_description = "";

    private synchronized void refresh(final String reason, boolean jumpToSpeedLy) {
        GamesManager.getInstance().refreshLocalGameListFromConfigs2(true,
                () -> showLocalGameGroup(true, true, "用户" + reason + "时刷新分组列表", jumpToSpeedLy), reason
        );
    }

    private int selectAccGameId; //临时保存选中的加速游戏id

    ///////////////////////////////////
    private void handleUpdateProgressMessage() {
        // The progress animation runs while progress is between 0 and 99. Each tick adds 1 and
        // posts 2002 again after 30 ms, so reaching 95 takes at least 95 × 30 ms = 2850 ms. Once
        // progress reaches 100, the next tick falls into the success branch.
        if (progress >= 0 && progress < 100) {
            // At 95 the bar holds still and polls every 50 ms without advancing until
            // accelerate_end_ is set. The last few percent therefore never finish before
            // acceleration has reported its end.
            if (progress >= 95) {
                if (!accelerate_end_) {
                    sendMessage(2002, 50);
                    return;
                } else {
                    AccelerateManager.AccErrorInfo info = AccelerateManager.getInstance().getErrorInfo();
//						确保加速成功后错误码存在则断开链接
                    if (info.error_code > 0) {
                        UIUtility.showToastTopScreenDIY("加速失败，错误码" + info.error_code, 3000);
                        reportError(info.error_code);
                        doStopAcc(false, 0, "doStopAcc 加速失败，错误码" + info.error_code);
                        WebCommunicator.reportStopAcc(info.error_code + "");
                    } else if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {//加速成功后添加网络判断
                        UIUtility.showToastTopScreenDIY("当前无可用网络，无法开启加速", 3000);
                        doStopAcc(false, 0, "doStopAcc 当前无可用网络，无法开启加速");
                        WebCommunicator.reportStopAcc("open_acc_no_network");
                    }
                }
            }

            // Progress starts at 0, so this runs on the second tick, once per acceleration start.
            // It loads the logo of the current game and stops the change animation.
            if (progress == 1) {
                GamesManager.GameInfo2 game = AccelerateManager.getInstance().getCurrentAccGame();
                if (game != null) {
                    if (game.translate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//大于6.0才有文字识别
                        translateImg.setVisibility(View.VISIBLE);
                    }
                }
                loadGameLogo();
                stopGameLogoChangeAnim();
            }

            // Only reachable after accelerate_end_ is set, because the bar is held at 95 until
            // then.
            if (progress == 96) {
                startGameLogoChangeAnim();
            }
            progress += 1;
            // Clamps to 100 so the success branch sees exactly 100 on the next tick.
            if (progress > 100) {
                progress = 100;
            }
            game_accing_logo_pb.setProgress(progress);
            accstarting_pb.setProgress(progress);
            accstartingprogress_tv.setText(getProText());
            // This is always true after the clamp, so one more tick is always scheduled, and that
            // tick runs the success branch.
            if (progress <= 100) {
                sendMessage(2002, 30);
            }
        } else if (progress >= 100) {
            setUIForAccSuccessed();
            // The periodic info refresh starts only if the manager reports the speed-up as active.
            if (AccelerateManager.getInstance().isSpeedUP()) {
                handleUpdateAccInfo();
            }

//				检测当前是否为模拟器
            if (DolphinController.IsEmulator()) {
                String s = SimulatorChecker.getmSimulatorMainEvent();
                if (!"other_simulator".equals(s)) {
                    WebCommunicator.reportEvent(s, "acc_success", null);
                    ApiLogUtils.e("模拟器识别", "上报:大事件:" + s + "\t子事件:acc_success");
                }
            }

        }
    }

    private void notifyGameStoreRefresh() {
        EventMessage event = new EventMessage(1016, "EVENTBUS_REFRESH_GAME_STORE_LIST");
        EventBus.getDefault().post(event);
        EventMessage event2 = new EventMessage(1020, "EVENTBUS_REFRESH_CLASSIFICATION_LIST_DATE");
        EventBus.getDefault().post(event2);
    }

    private void getProgramStart() {
        // Until the presenter's Retrofit setup is ready, the presenter is rebuilt and message 2007
        // is posted after one second. No request is sent on this pass.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            sendMessage(2007, 1000);
        } else {
            ProgramStartReq programStart = new ProgramStartReq();
            speedPresenter.sendRequest(this, "program_start", programStart);
            ScreenAdReq soreenAd = new ScreenAdReq();
            speedPresenter.sendRequest(this, "screen_advert", soreenAd);
            GetGameTagsReq getGameTagsReq = new GetGameTagsReq();
            speedPresenter.sendRequest(this, "get_game_tags", getGameTagsReq);
        }
    }

    private void getWeakUpdateCheck() {
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            sendMessage(4019, 1000);
        } else {
            // The weak update request carries the version reported by Updater as the new version.
            WeakUpdateCheckReq weakUpdateCheckReq = new WeakUpdateCheckReq(Updater.getInstance().getNewVersionInfo().version);
            speedPresenter.sendRequest(this, "weak_update_check", weakUpdateCheckReq);
        }
    }

    /**
     * 发送消息到handler
     *
     * @param what  消息类型
     * @param delay 延迟发消息
     */
    public void sendMessage(int what, int delay) {
        // The handler is created lazily, so messages can be posted before any other setup has
        // created it.
        if (speedMessageHandler == null) {
            speedMessageHandler = new SpeedMessageHandler(this);
        }
        Message message = new Message();
        message.what = what;
        speedMessageHandler.sendMessageDelayed(message, delay);
    }

    //检测显示app更新弹窗
    private void checkToShowAppUpdateDialog() {
        // Update prompts are shown only while no acceleration is starting or running. A forced
        // update shows its dialog at once, while a weak update goes through message 4019 without
        // delay.
        if (!AccelerateManager.getInstance().isSpeedingUP() && !AccelerateManager.getInstance().isSpeedUP()) {
            if (Updater.getInstance().hasNewVersion()) {
                if (Updater.getInstance().getNewVersionInfo().force_update) {//强制更新直接弹窗
                    TunnelLog.log("配置更新优化 强制更新,直接弹窗 <-----------------");
                    UpdateDialog.getInstance().showUpdateDialog(this, Updater.getInstance().getNewVersionInfo().version);
                } else{
                    TunnelLog.log("配置更新优化 弱更新,获取升级次数弹窗 <----------------- ");
                    sendMessage(4019, 0);
                }
            }
        }
    }

    //	显示中央广告,加速中或更新弹窗显示时延后重试
    private void handleAdvertMessage() {
        // Postponing by 2 s needs both isSpeedingUP and isSpeedUP to be true. Otherwise only an
        // open update dialog delays the ad.
        if (AccelerateManager.getInstance().isSpeedingUP() && AccelerateManager.getInstance().isSpeedUP()) {
            sendMessage(2013, 2000);
        } else if (UpdateDialog.getInstance().isUpdataBottonViewShow()) {
            sendMessage(2013, 2000);
        } else {
            showAndroidMiddleAd("CENTER_AD_MIDDLE",true);
        }
    }

    //中央广告
    private static CenterDialog couponAdDialog;

    private void showCouponPopoupAd(String desc, String url, int type, boolean clickable) {
        // An empty or null url shows nothing and logs no event. The dialog is kept in a static
        // field, so it outlives this activity instance.
        if (!TextUtils.isEmpty(url)) {
            ApiLogUtils.e("中间广告", url);
            couponAdDialog = UIUtility.showCenterADWeb(this, url, type, clickable);
            UMengHelper.event(this, "2.0adPop");
        }
    }

    //中央广告 android
    private static AlertDialog middleAdDialog;

    private void showAndroidMiddleAd(String type, boolean clickable) {
        List<GetAdvertsResp.AdvertBean> adLists = CommonAdUtil.getAdList("ANROID_MIDDLE_AD", true);
        // Only the first ad of the list is used. The event is logged even when BuildMiddleAd
        // returns null.
        if (adLists.size() > 0) {
            if (adLists.get(0) != null) {
                middleAdDialog = DialogUtil.BuildMiddleAd(this, adLists.get(0));
                if (middleAdDialog != null) {
                    if (!middleAdDialog.isShowing()) {
                        middleAdDialog.show();
                    }
                }
                UMengHelper.event(this, "2.0adPop");
            }
        }
    }

    /**
     * 到市场评论
     */
    private void handleCommentsMessageToMarket() {
        ConfigsManager.getInstance().getFirstCommentsCount();
    }

    /**
     * 弹出评论窗
     */
    private void handleCommentsMessage() {
        int firstCount = ConfigsManager.getInstance().getFirstSpeedEffectCount();
        int days = ConfigsManager.getInstance().getSecondSpeedEffectTime();
        int speedTime = PreferencesUtil.getSettingInt("speed_up_times", 0);
        boolean firstSpeedEffect = PreferencesUtil.getSettingBoolean("first_speed_effect", false);
        boolean secondSpeedEffect = PreferencesUtil.getSettingBoolean("second_speed_effect", false);

        // No prompt is posted while the first-effect flag is unset and the speed-up count has
        // reached the configured first count.
        if (!firstSpeedEffect && firstCount <= speedTime) {
            return;
        } else {
            if (!secondSpeedEffect) {
                // After the first prompt, a second one is suppressed once the configured number of
                // days has passed since the stored first date. Both dates are parsed the same way
                // from "y-m-d" strings.
                String firstData = PreferencesUtil.getSettingString("first_speed_data", "");
                if (!TextUtils.isEmpty(firstData)) {
                    try {
                        String temp[] = TimeHelper.getCurrentDate().split("-");
                        Calendar presentDate = Calendar.getInstance();
                        presentDate.set(Integer.valueOf(temp[0]), Integer.valueOf(temp[1]), Integer.valueOf(temp[2]));
                        String temp0[] = firstData.split("-");
                        Calendar formerDate = Calendar.getInstance();
                        formerDate.set(Integer.valueOf(temp0[0]), Integer.valueOf(temp0[1]), Integer.valueOf(temp0[2]));
                        int betweenTime = TimeHelper.getDaysBetween(presentDate, formerDate);
                        if (betweenTime >= days) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Message 2001 is posted 200 ms later whenever none of the checks above returned.
        sendMessage(2001, 200);
    }

    /**
     * 检查是否需要弹出网络异常提示窗口
     */
    private void checkNetDelayNotice(AccelerateManager.AccelerateInfo accelerateInfo) {
        ///ping值连续大于200次数
        if (accelerateInfo.acc_node_ping > 200) {
            // The counter depends on the ping text shown on screen as well as on the new value. A
            // value of 0 or less resets the run of high pings. Text that is not a number throws
            // here, and handleUpdateAccInfo catches it.
            String pingMs = netdelay_tv.getText().toString();
            ApiLogUtils.e("网络异常提示窗口", "ping值大于200!");
            if (Integer.valueOf(pingMs) > 0) {
                seriesValue += 1;
                ApiLogUtils.e("网络异常提示窗口", "ping值大于200的连续值计数:" + seriesValue);
                DolphinController.saveNetDelayExceptionCountAndNetwork(seriesValue, DeviceHelper.getInstance().getNetwork().getNetworkState());//记录连续值和网络
            } else {
                seriesValue = 0;
            }
        }
        //弹窗通知
        if (seriesValue == 3 && DolphinController.checkIsShowNetDelayNoticeCurrentDay()) {
            ApiLogUtils.e("网络异常提示窗口", "弹出通知");
            if (!UIUtility.isTopActivity(AccelerateApplication.mContext.getPackageName())) {
                UIUtility.showToastTopScreenDIY("当前节点延时过高，请检查网络是否正常。", 3000);
            }
            AccelerateManager.AccelerateInfo gameOpenInDeskInfo = AccelerateManager.getInstance().getAccelerateInfo();
            setGameOpenInDeskToAllLanchGameList(gameOpenInDeskInfo);
            DialogUtil.showNetDelayNoticeDialog(SpeedActivityPlus.this, gameOpenInDeskInfo.acc_node_name, gameOpenInDeskInfo.acc_node_ping, accelerateInfo.game_id_array);
            SharedPreferencesUtils.setShowNetDelayNoticeDay(TimeHelper.getCurrentDate2());//记录弹出时间
        }
    }

    //加载当前加速游戏的图标
    private void loadGameLogo() {
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
        if (currentAccGame != null) {
            GlideUtil.loadLogo(gameLogoViewList.get(0), currentAccGame.icon_big_logo_url);
        }
    }

    //获取进度文字
    private String getProText() {
        // The dots cycle every 20 steps. 0–19 shows ".", 20–39 shows "..", 40–59 shows "...",
        // 60–79 shows "." again, and 80–99 shows "..".
        if (progress >= 100) {
            return "停止加速";
        }
        switch (progress / 20 % 3) {
            case 2:
                return "加速中...";
            case 1:
                return "加速中..";
            default:
                return "加速中.";
        }
    }

    /**
     * 初始化网络指标
     */
    private void initNetDelayNoticeParm() {
        //重置计数
        seriesValue = 0;
        SharedPreferencesUtils.setNetDelayExceptionReportGameName(null);
    }

    private void handleUpdateAccInfo() {
        try {
            // After 16 counted updates, error 11020 is reported and handleRecvAccInfo is called
            // with a reset reason.
            if (update_acc_info_timeout_count_ == 16) {
                reportError(11020);
                TunnelLog.log("11020上报 -> 上报错误码11020",
                        "计数器 update_acc_info_timeout_count_" + update_acc_info_timeout_count_);
                handleRecvAccInfo("上报后重置");
            }
            if (speedMessageHandler == null) {
                speedMessageHandler = new SpeedMessageHandler(SpeedActivityPlus.this);
            }
            AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
            // Work happens only when updateTime accepts the info. Only then is the next refresh,
            // 2003, scheduled 1 s later.
            if (updateTime(accelerateInfo)) {
                sendMessage(2003, 1000);
                SharedPreferencesUtils.setUDPThreadCount(accelerateInfo.used_udp_thread_count, AccelerateManager.getInstance().getCurrentAccGame().name);
                broadcast_counter++;
                //3次更新
                if (broadcast_counter > 2) {
                    broadcast_counter = 0;
                    AccelerateManager.getInstance().sendBroadcastToGetAccelerateInfo();
                    showAccelerateInfo(accelerateInfo);
                    /**
                     * 网络异常提醒:ping值大于200连续3次时提醒
                     * 调用本方法主要是为了刷新时统计当前ping值
                     */
                    checkNetDelayNotice(accelerateInfo);
                    checkFreeGameTime(AccelerateManager.getInstance().getCurrentAccGame());
                }
//					定时记录游戏时间
                update_acc_info_timeout_count_++;
//					上次计数为5的倍数 且 超过15次
                int lastJump = jump_int++;
                if (lastJump % 5 == 0 && jump_int > 15) {
                    AccelerateManager.AccelerateInfo info = AccelerateManager.getInstance().getAccelerateInfo();
                    // start_time is compared in seconds. For example, a speed_duration of 3725
                    // gives hour 1, min 2 and sec 5, because hour × 60 is a multiple of 60 and
                    // drops out of the remainder.
                    info.speed_duration = (int) (System.currentTimeMillis() / 1000 - info.start_time);
                    int hour = info.speed_duration / 3600;
                    int min = (info.speed_duration - hour * 3600) / 60;
                    int sec = (info.speed_duration - hour * 60) % 60;
                    for (String gameName : AccelerateManager.getInstance().open_game_.values()) {
                        // Names are appended to whatever open_game already holds, separated by
                        // commas, with no comma before the first entry.
                        info.open_game = info.open_game + (TextUtils.isEmpty(info.open_game) ? "" : ",") + gameName;
                    }
                    info.group_game = AccelerateManager.getInstance().group_game_;
                    PreferencesUtil.putObject(AccelerateApplication.mContext, info);
                    if (ConfigsManager.getInstance().isIs_report_pubg_delay()) {
                        saveGameDelayReport(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次刷新加速信息时检测游戏是否允许继续加速,不允许则停止加速
     */
    private void checkFreeGameTime(GamesManager.GameInfo2 gameInfo) {
        // A null game skips the check. If the game is not allowed, acceleration stops and the
        // store and classification lists are told to refresh.
        if (gameInfo != null) {
            boolean results = DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_CHECK_FREE_GAME_TIME", gameInfo, true, false, -1);
            if (!results) {
                doStopAcc(false, 0, gameInfo.name + " 加速后每次刷新加速信息时检测后关闭");
                notifyGameStoreRefresh();
            }
        }
    }

    protected boolean prepareVpnService() {
        Intent intent;
        try {
            // A non-null intent means the user must still grant VPN consent, so the result arrives
            // later through request code 70. Null means consent already exists, so the success
            // result is delivered directly and the method returns true.
            intent = TunnelVpnService.prepare(this);
            if (intent != null) {
                intent.putExtra("SELECTED_GAMEINFO2_ID", selectAccGameId);
                startActivityForResult(intent, 70);
                return false;
            }
            onActivityResult(70, RESULT_OK, null);
            return true;
        } catch (Exception e) {
            UIUtility.showToastTopScreenDIY("加速失败，模块异常\n错误码：1107", 3000);
            AccelerateApplication.sendToDqLog("start acc error : 1107 : " + e.toString());
            AccelerateApplication.sendToDqLog("start acc error : 1107 : " + e.getMessage());
            LogUtil.e("start acc error : 1107 : ", e.getMessage());
        }
        return false;
    }


    private String getAllLanchGame() {
        String gameOpenInDeskResource = "";
        String gameOpenInDeskResource2 = "";
        ArrayList<String> games = SharedPreferencesUtils.getNetDelayExceptionReportGameName();
        // A null or empty list yields "". Otherwise every name is followed by a comma, including
        // the last one.
        if (games != null && games.size() > 0) {
            for (String item : games) {
                gameOpenInDeskResource += item + ",";
            }
        }
        // The regex "\n" removes every newline from the joined names.
        gameOpenInDeskResource2 = gameOpenInDeskResource.replaceAll("\\n", "");  //去掉所有换行符
        ApiLogUtils.e("异常反馈", "收集到的所有打开过的游戏" + gameOpenInDeskResource2);
        return gameOpenInDeskResource2;
    }

    //保存桌面打开过的游戏名
    private void setGameOpenInDeskToAllLanchGameList(AccelerateManager.AccelerateInfo gameOpenInDeskInfo) {
        String gameOpenInDeskResource = "";
        if (!TextUtils.isEmpty(gameOpenInDeskInfo.game_name_array)) {
            // The names arrive joined by ";;;". Each one is saved, and the joined form built here
            // is only logged.
            String[] names = gameOpenInDeskInfo.game_name_array.split(";;;");
            if (names.length > 0) {
                for (String item : names) {
                    DolphinController.saveNetDelayExceptionReport(item);
                    gameOpenInDeskResource += item + ",";
                }
            }
        }
        ApiLogUtils.e("异常反馈", "收集到的桌面打开过的游戏" + gameOpenInDeskResource);
    }

    /**
     * 记录延时指标,等待上报
     */
    private void saveGameDelayReport(AccelerateManager.AccelerateInfo info) {
        SharedPreferencesUtils.setGameDelayReport(info);
    }

    private void setUIForAccNormal() {
        showLocalGameGroup(false, true, "结束加速时刷新分组列表", false);
        setUIForAccNormal2();
    }

}
