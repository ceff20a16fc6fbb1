package mobi.welrano.accelerator.activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.response.AntiAddictBean;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.LocalService;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SimulatorChecker;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that starts and stops acceleration for the current game. Delayed steps are posted to
 * speedMessageHandler as numeric message codes (2002, 2003, 2004, 2006, 2009, 4002).
 */
public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    private String mAcc_resource;
    private ImageView speed_img;
    private TextView prepareTextView;
    private TextView quality_tv;
    private TextView route_game_tv;
    private boolean mIsReconnect;
    private CountDownTimer mAccCounter;
    private TextView current_game_name_tv;
    private ArrayList<GamesManager.GameInfo2> localGameList;
    private GamesManager.GameInfo2 recommondGame;
    private LinearLayout game_recommend_ll;
    private LinearLayout regist_ll;

    private Button stopacc_btn;

    public SpeedMessageHandler speedMessageHandler;
    private volatile boolean accelerate_end_ = false;
    private volatile Date start_acc_time_ = null;
    int jump_int = 0;
    String ip = "";

    /**
     * Starting while acceleration is already up is handled as a restart with code 1834, after the
     * reconnect counter is reset.
     */
    private void startAcc(boolean is_auto) {
        doPageSwitch(mobi.welrano.accelerator.R.id.speed_tv, "");
        AccelerateManager manager = AccelerateManager.getInstance();
        if(manager.isSpeedUP()){
            manager.resetReconnectTimes();
            doRestart(1834);
            return;
        }

        if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            UIUtility.showToastTopScreenDIY("当前无可用网络，无法开启加速", 3000);
            // Re-enables the start image so the user can try again once the network is back.
            speed_img.setClickable(true);
            manager.resetReconnectTimes();
            setUIForAccNormal();
            showGameGroupWithAnim(true);
            return;
        }

        GamesManager.GameInfo2 currentAccGame = manager.getCurrentAccGame();
        if (this.recommondGame != null && currentAccGame.id == this.recommondGame.id) {
            game_recommend_ll.setVisibility(View.GONE);
        }

        initNetDelayNoticeParm();
        // Records this game's visit time on a pool thread. An event then tells the game group list
        // to re-sort by most recent acceleration.
        sortGroupMap();//按照加速时间从新排序
        prepareVpnService();
    }

    /**
     * Guards startup with a one-shot timeout of getAuto_acctotal_time() milliseconds. Any earlier
     * timer is cancelled first, so only one countdown runs at a time.
     */
    private void startGetIpTimeLimit() {
        long auto_acctotal_time = ConfigsManager.getInstance().getAuto_acctotal_time();
        ApiLogUtils.e("IP请求_默认时长限制",  "auto_acctotal_time" + auto_acctotal_time);

        if (mAccCounter != null) {
            mAccCounter.cancel();
        }

        mAccCounter = new CountDownTimer(auto_acctotal_time, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Polled once a second. The first tick that sees acceleration up cancels the
                // timer, so onFinish never reports a timeout.
                boolean speedUp = AccelerateManager.getInstance().isSpeedUP();
                if (speedUp) {
                    // Elapsed seconds. For example, a 30000 ms limit with 21000 ms left logs 9.
                    ApiLogUtils.e("获取IP信息_加速代理成功", "收到启动时长:" + (auto_acctotal_time - millisUntilFinished) / 1000);
                    mAccCounter.cancel();
                }
            }

            @Override
            public void onFinish() {
                ApiLogUtils.e("获取IP信息_加速代理成功", "计时" + auto_acctotal_time / 1000 + "秒结束:");
                // The timeout code depends on getFinalAccMode(): 11008 for mode 0, 11011 for any
                // other mode.
                int error_code =  DolphinController.getFinalAccMode() ==0 ? 11008 : 11011;
                reportError(error_code);
                String f = "doStopAcc 开启加速超时: error_code = " + error_code;
                // is_reconnect is true here, so doStopAcc passes 11008/11011 straight to
                // checkToRestartAcc instead of reading the manager's error info.
                doStopAcc(true, error_code, f);
                String reason = "open_acc_overtime";
                WebCommunicator.reportStopAcc(reason);

                AccelerateApplication.sendToDqLog("计时" + auto_acctotal_time / 1000 + "秒结束,启动加速超时" + error_code);
            }
        }.start();
    }

    private void sortGroupMap() {
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
                SharedPreferencesUtils.setLocalGameItemRecentVisitTime(currentAccGame.id);
                EventMessage eventMessage = new EventMessage(1011, "EVENTBUS_ACC_GAMEGROUP_REFRESH");
                EventBus.getDefault().post(eventMessage);
            }
        });

    }

    /**
     * Does nothing when no game is selected. A restart also needs DolphinController's permission
     * check to pass; otherwise the screen returns to its normal state.
     */
    private void doRestart(int errorCode) {
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
        if (currentAccGame != null) {
            ApiLogUtils.e("自动重开加速", "" + errorCode);
            boolean isAllow = DolphinController.checkIsAllow(this, "OPTION_ACC", currentAccGame, true, false, -1);
            if (isAllow) {
                // Drops pending periodic messages so that no stale update from the old session
                // runs after the restart.
                speedMessageHandler.removeMessages(2003);
                speedMessageHandler.removeMessages(2002);
                speedMessageHandler.removeMessages(2004);
                regist_ll.setVisibility(View.GONE);
                current_game_name_tv.setVisibility(View.GONE);
                AccelerateManager.getInstance().stopAcc();
                stopService(new Intent(this, LocalService.class));

                AccelerateManager.getInstance().forceKillVpnService();

                if (UIUtility.isServiceRunning(TranslateFloatWindowService.class.getName())) {
                    stopService(new Intent(this, TranslateFloatWindowService.class));
                }
                quality_tv.setText("0");
                setUIForRestart(currentAccGame);
            } else {
                setUIForAccNormal();
            }
        }
    }

    /**
     * Resets the jump counter, the start time and the end flag before the delayed messages are
     * posted. Message 2002 follows after 10 ms and 4002 after 15 s. mIsReconnect selects the
     * "prepare again" text for a retry.
     */
    private void doStartAcc() {
        AccelerateApplication.sendToDqLog("doStartAcc");

        setUIForAccStarting();

        if(!mIsReconnect){
            prepareTextView.setText(mobi.welrano.accelerator.R.string.prepare_now);
        }else{
            prepareTextView.setText(mobi.welrano.accelerator.R.string.prepare_again);
        }

        jump_int = 0;
        start_acc_time_ = new Date();
        accelerate_end_ = false;

        sendMessage(2002, 10);
        sendMessage(4002, 15000);

        getIpInfoAndStartAcc(true);

        Reporter.reportUDPThread();
    }
    private void getIpInfoAndStartAcc(boolean is_reconnect4) {
        // The timeout starts before the IP request, so it covers the whole request and the proxy
        // startup.
        startGetIpTimeLimit();
        getIpInfo();
    }

    private void doStopAcc(boolean is_reconnect, int error_code, String message) {
        // Returns early unless acceleration is up or starting. Once a stop has gone through, later
        // calls from the timer, the user or anti-addiction do nothing.
        if (!AccelerateManager.getInstance().isSpeedUP() && !AccelerateManager.getInstance().isSpeedingUP()) {
            return;
        }

        if (!TextUtils.isEmpty(message)) {
            AccelerateApplication.sendToDqLog("doStopAcc = " + message);
        }

        LogUtil.e("doStopAcc", "调用doStopAcc:" + message);

        // The thread is created but never started.
        new Thread(() -> {
            if (start_acc_time_ != null) {
                Date now = new Date();
                int tran_time = (int) (now.getTime() - start_acc_time_.getTime()) / 1000;
                // Splits the seconds into hours and leftover minutes. For example, 660 s gives
                // h=0, m=11 and qualifies, while 600 s gives m=10 and does not. Anything of an
                // hour or more qualifies.
                int tran_time_h = tran_time / 3600;
                int tran_time_m = (tran_time - tran_time_h * 3600) / 60;
                if (tran_time_m > 10 || tran_time_h > 0) {
                    speedMessageHandler.sendEmptyMessageDelayed(2006, 200);
                }
            }
        });

        speedMessageHandler.removeMessages(2003);
        speedMessageHandler.removeMessages(2002);
        regist_ll.setVisibility(View.GONE);

        stopacc_btn.setText(mobi.welrano.accelerator.R.string.acc_stopping);
        route_game_tv.setVisibility(View.GONE);
        route_game_tv.setText("");

        AccelerateManager.getInstance().stopAcc();

        //关闭加速，开关状态为关
        PreferencesUtil.setSettingBoolean("game_speed_up", false);
        Reporter.reportUDPThread();

        // Cancels the startup countdown so that a stop during startup is not later reported as a
        // timeout.
        if (mAccCounter != null) {
            mAccCounter.cancel();
            ApiLogUtils.e("关闭加速时_关闭启动计时", "当加速被执行关闭时,如果还在计时,则退出计时");
        }

        if (UIUtility.isServiceRunning(TranslateFloatWindowService.class.getName())) {
            stopService(new Intent(this, TranslateFloatWindowService.class));
        }
        stopService(new Intent(this, LocalService.class));

        AccelerateManager.getInstance().forceKillVpnService();

        // Traffic is reported and error info is read only after stopAcc and the service teardown
        // above.
        AccelerateManager.getInstance().handleReportTraffic();
        AccelerateManager.AccErrorInfo accErrorInfo = AccelerateManager.getInstance().getErrorInfo();

        ApiLogUtils.e("自动重开加速判断", "accErrorInfo.error_code:" + accErrorInfo.error_code);

        // An explicit reconnect request takes precedence over the stored error. An error code of 0
        // means a normal stop with no retry.
        if (is_reconnect) {
            checkToRestartAcc(error_code);
        } else if (accErrorInfo.error_code == 0) {
            setUIForAccNormal2();
        } else {
            // These four codes get the same retry path as a timeout. All other non-zero codes end
            // the session with a toast and a reconnect-count reset.
            if (accErrorInfo.error_code == -10009 || accErrorInfo.error_code == -10024
                    || accErrorInfo.error_code == 11004 || accErrorInfo.error_code == 11002) {
                checkToRestartAcc(accErrorInfo.error_code);
            } else {
                if (accErrorInfo.error_code == 11007 || accErrorInfo.error_code == -10023) {
                    // Math.abs shows negative codes as positive numbers to the user. For example,
                    // -10023 is shown as 10023.
                    UIUtility.showToastTopScreenDIY("开启加速失败，请重新开启(错误码：" + Math.abs(accErrorInfo.error_code) + ")", 3000);
                } else if (accErrorInfo.error_code == 11003) {
                    UIUtility.showToastTopScreenDIY("开启加速失败，请重新开启(错误码：" + accErrorInfo.error_code + ")", 3000);
                } else {
                    UIUtility.showToastTopScreenDIY("网络异常。错误码：(" + Math.abs(accErrorInfo.error_code) + ")", 3000);
                }
                reportError(accErrorInfo.error_code);
                AccelerateManager.getInstance().resetReconnectTimes();

                setUIForAccNormal2();
            }

            // Both bounds are exclusive, so -10009 uploads the log while -10000 and -11000 do not.
            if (-10000 > accErrorInfo.error_code && accErrorInfo.error_code > -11000) {
                WebCommunicator.UploadErrorLog("", WebInterfaceEnum.URL_BUG_LOG.getUrl());
            }

            if (DolphinController.IsEmulator()) {
                String mSimulatorMainEvent = SimulatorChecker.getmSimulatorMainEvent();
                // The emulator event is sent for every detected emulator type except
                // "other_simulator".
                if (!"other_simulator".equals(mSimulatorMainEvent)) {
                    GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
                    if (currentAccGame != null) {
                        WebCommunicator.reportEvent(mSimulatorMainEvent, currentAccGame.report_game_name, null);
                        ApiLogUtils.e("模拟器识别", "上报:" + "大事件:" + mSimulatorMainEvent + "\t子事件:" + currentAccGame.report_game_name + "\t错误码:" + accErrorInfo.error_code);
                    }
                }
            }

            WebCommunicator.reportEvent("open_acc", accErrorInfo.error_code + "", null);
        }
    }

    /**
     * Applies only while accelerating or starting, and only to accounts with adult_status 2.
     * Outside the allowed time, acceleration is stopped without a retry and a dialog is shown.
     */
    private void checkAntiAddictionAllowTime() {
        AccelerateManager manager = AccelerateManager.getInstance();
        if (manager.isSpeedUP() || manager.isSpeedingUP()) { //开启了加速时
            LoginResp login_info = SharedPreferencesUtils.getLoginInfo();
            if (login_info != null) {
                AntiAddictBean anti_addict = login_info.getAnti_addict();
                if (anti_addict != null && anti_addict.getAdult_status() == 2) {
                    if (!TimeHelper.betweenAllowTime(anti_addict)) {
                        doStopAcc(false, 0, "超过未成年的游戏时间，停止游戏加速服务");
                        DialogUtil.showAntiAddictionDialog("防沉迷提示", "您已超过未成年的游戏时间，已暂停游戏加速服务", "确 认");
                    }
                }
            }
        }
    }

    /**
     * Does nothing when checkSpecielAuto reports true for the current game. Otherwise it
     * broadcasts the remaining VIP time only while accelerating an internal game with charge
     * binding on.
     */
    private void sendVipTimeLeftToVpn() {
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
        boolean checkIsAllow = DolphinController.checkSpecielAuto(currentAccGame, "OPTION_ACC");
        if (checkIsAllow) {
            return;
        }

        AccelerateManager manager = AccelerateManager.getInstance();

        if (manager.isSpeedUP() || manager.isSpeedingUP()) {
            boolean is_bind_charge = ConfigsManager.getInstance().isIs_bind_charge();
            if (SharedPreferencesUtils.getIsAccInternalGame() && is_bind_charge) {
                LoginResp login_info = SharedPreferencesUtils.getLoginInfo();
                if (login_info != null && login_info.getUser_info() != null) {
                    LoginResp.UserInfoBean user_info = login_info.getUser_info();

                    Intent intent = new Intent();
                    intent.setAction("mobi.welrano.accelerator.dq_vip_timer");
                    // Limits delivery of the broadcast to receivers inside this app's own package.
                    intent.setPackage(this.getPackageName());
                    String finalkey = ConfigsManager.getInstance().getHeartbeatkey();
                    // The encrypted value is not used; the plain value is sent.
                    encryptVipTimeLeft(String.valueOf(user_info.getVip_time_left()), finalkey);
                    intent.putExtra("mobi.welrano.accelerator.dq_vip_timer_ext", user_info.getVip_time_left());
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Acts only when acceleration is fully up, so a tap while it is still starting is ignored
     * here. The first stop shows a dialog and sets is_ignore_ask, so every later stop skips the
     * dialog. On the dialog path, this method itself does not stop acceleration.
     */
    private void stopAcc() {
        AccelerateManager manager = AccelerateManager.getInstance();
        if (manager.isSpeedUP()) {
            if (!PreferencesUtil.getSettingBoolean("is_ignore_ask", false)) {
                DialogUtil.showBackTipDialog(this, speedMessageHandler);
                PreferencesUtil.setSettingBoolean("is_ignore_ask", true);
            } else {
                UMengHelper.event(this, "2.0game_accelerate_stop");
                doStopAcc(false, 0, "doStopAcc 用户点击关闭加速(无弹框)");
                String reason = "user_close_acc";
                WebCommunicator.reportStopAcc(reason);
            }
        }
    }

    /**
     * Allows one automatic retry. The first failure with the network up sets mIsReconnect and
     * schedules message 2009 after getAutoReconnectTime() milliseconds. A failure while
     * mIsReconnect is already set, or with no network, tears everything down instead.
     */
    private void checkToRestartAcc(int error_code) {
        if (mAccCounter != null) {
            mAccCounter.cancel();
            ApiLogUtils.e("获取IP信息_加速代理_启动计时", "mAccCounter在checkToRestartAcc中被cancel()");
        }

        if (!mIsReconnect && ((DeviceHelper.getInstance().getNetwork().isNetConnected()))) {
            mIsReconnect = true;
            int wait_time = (int) ConfigsManager.getInstance().getAutoReconnectTime();
            sendMessage(2009, wait_time);
        } else {
            AccelerateManager.getInstance().stopAcc();
            //关闭加速，开关状态为关
            PreferencesUtil.setSettingBoolean("game_speed_up", false);
            stopService(new Intent(this, LocalService.class));
            AccelerateManager.getInstance().forceKillVpnService();

            if (UIUtility.isServiceRunning(TranslateFloatWindowService.class.getName())) {
                stopService(new Intent(this, TranslateFloatWindowService.class));
            }
            setUIForAccNormal2();

            // Only the listed codes show a toast and are reported. Any other code ends silently.
            switch (error_code) {
                case -10009:
                    String f = " 网络异常，请检查当前网络环境，或更换网络。错误码: (" + Math.abs(error_code) + ")";
                    UIUtility.showToastTopScreenDIY(f, 3000);
                    reportError(error_code);
                    break;
                case 11002:
                case 11004:
                    f = "开启加速失败，请重新开启(错误码：" + error_code + ")";
                    UIUtility.showToastTopScreenDIY(f, 3000);
                    reportError(error_code);
                    break;
                case 11008:
                case 11011:
                    f = "开启加速超时，请重新开启加速\r\n错误码：(" + error_code + ")";
                    UIUtility.showToastTopScreenDIY(f, 3000);
                    reportError(error_code);
                    break;
                case -10024:
                    f = "当前的网络环境延迟过高，请更换网络。错误码：(" + Math.abs(error_code) + ")";
                    UIUtility.showToastTopScreenDIY(f, 3000);
                    reportError(error_code);
                    break;
                default:
            }

        }
    }

    private void initEmulatorNotice() {
        if (1 == DolphinController.getFinalAccMode()) {
            String f = "当前使用模拟器进行加速";
            UIUtility.showToastTopScreenDIY(f, 3000);
        }

    }


    /**
     * Reports run on a pool thread, and the code is sent as its absolute value, so -10009 is
     * reported as 10009.
     */
    private void reportError(int error_code) {
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
                String str = "加速失败";
                WebCommunicator.reportErrorInfo(Math.abs(error_code), str, 2, "",
                        currentAccGame, true, null);
                WebCommunicator.reportErrorInfo_old(Math.abs(error_code), currentAccGame, "", true);
            }
        });
    }

    /**
     * Does nothing when no game is selected. It records the game as the current group game and
     * clears open_game_ before reporting.
     */
    private void reportAccInfo(AccelerateManager.AccelerateInfo accelerate_info, boolean is_restart) {
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();

        if (null != currentAccGame) {

            HashMap<String, Object> params = new HashMap<>();

            final StringBuilder sb = new StringBuilder();
            AccelerateManager.getInstance().group_game_ = currentAccGame.report_game_name;//目前启动加速的游戏名字
            AccelerateManager.getInstance().open_game_.clear();
            params.put("game_name", currentAccGame.report_game_name);//目前启动加速的游戏名字

            params.put("group_id", currentAccGame.group_id);
            params.put("user_report_ip", ip);
            JSONObject config_versions = new JSONObject();

            String self_servers_fileversion = GamesManager.getInstance().getFileVersion();
            JsonParser.setValueforKey(config_versions, "games", self_servers_fileversion);
            JsonParser.setValueforKey(config_versions, "servers", ConfigsManager.getInstance().getServerFileVersion());
            JsonParser.setValueforKey(config_versions, "configs", ConfigsManager.getInstance().getFileVersion());
            params.put("config_version", config_versions);
            JSONObject group_games = new JSONObject();
            String group_names = "";
            if (localGameList != null && localGameList.size() > 0) {
                for (int i = 0; i < localGameList.size(); i++) {
                    GamesManager.GameInfo2 gameInfo2 = localGameList.get(i);
                    if (i == 0) {
                        // group_names is a comma-joined list of group ids in list order. For
                        // example, groups 3 and 7 give "3,7".
                        group_names += gameInfo2.group_id;
                    } else {
                        group_names += ("," + gameInfo2.group_id);
                    }
                    JSONObject games_info = new JSONObject();
                    try {
                        games_info.put(gameInfo2.id + "", gameInfo2.report_game_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each group id maps to an object of game id to report name.
                    JsonParser.setValueforKey(group_games, String.valueOf(gameInfo2.group_id), games_info);
                }
            }
            params.put("group_names", group_names);
            params.put("group_games", group_games);

            WebCommunicator.reportEvent("speed_up", "group_info", params);

            String finalGroup_keys = group_names;
            (new Thread(new Runnable() {
                @Override
                public void run() {

                    WebCommunicator.reportAccInfo(accelerate_info, sb.toString(), 0, finalGroup_keys, group_games,
                            currentAccGame, is_restart, ip);
                }
            })).start();

            HashMap<String, String> acc_report = new HashMap<String, String>();
            acc_report.put("source", mAcc_resource);

            UMengHelper.event(this, "2.0game_accelerate_success", acc_report);
        }
    }

}
