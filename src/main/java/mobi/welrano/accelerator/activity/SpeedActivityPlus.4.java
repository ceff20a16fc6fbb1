package mobi.welrano.accelerator.activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.welrano.www.DQAccelerator.HostProxyInfo;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.Tunnel.TunnelManager;
import mobi.welrano.accelerator.adapter.BaseNativeAdAdapter;
import mobi.welrano.accelerator.adapter.LocalGameListAdapter;
import mobi.welrano.accelerator.adapter.NativeAdAdapter;
import mobi.welrano.accelerator.apiplus.api.request.DetectionsBean;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.LocalService;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.view.RoundProgressBar;
import mobi.welrano.accelerator.view.adsuyiwidget.MySmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter,
        BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {

    private Group accstatus_group;

    private RelativeLayout accstarting_group_cl;

    private TextView runningtime_tv;

    private TextView accstartingprogress_tv;

    private Button stopacc_btn;

    private TextView netstable_tv;
    private TextView netstableunit_tv;

    private TextView packlost_tv;

    private TextView quality_tv;

    private TextView netdelay_tv;

    private TextView route_game_tv;

    private RelativeLayout progressAndGamelist_rl;

    private RecyclerView localGameListRv;

    private LocalGameListAdapter localGameListAdapter;

    private GamesManager.GameInfo2 selectGame;

    private ImageView speed_img;

    public SpeedMessageHandler speedMessageHandler;

    private volatile boolean accelerate_end_ = false;
    public volatile int update_acc_info_timeout_count_ = 0;

    private ProgressBar accstarting_pb;

    private RoundProgressBar game_accing_logo_pb;

    private ImageView logo_img;

    private TextView current_game_name_tv;


    /**
     * 游戏logo视图列表
     */
    private ArrayList<ImageView> gameLogoViewList;

    private boolean netWorkRecord_iswifi;

    private int current_network_state;

    private ImageView batteryImg;

    private ImageView batteryTipImg;
    private TextView batteryTip;

    private boolean showHostGameTip = true;

    private boolean getDownloadAuthFromWeb;

    private GetAdvertsResp.AdvertBean welcomeAdvertBean;

    private RecyclerView adsuyi_recyclerView;
    private MySmartRefreshLayout adsuyi_refreshLayout;
    private BaseNativeAdAdapter nativeAdAdapter;


    /**
     * 设置加速的UI
     */
    private void setUIForAccStarting() {
        accstatus_group.setVisibility(View.VISIBLE);
        progressAndGamelist_rl.setVisibility(View.VISIBLE);

        accstarting_group_cl.setVisibility(View.VISIBLE);
        accstarting_pb.setVisibility(View.VISIBLE);
        accstartingprogress_tv.setVisibility(View.VISIBLE);
        stopacc_btn.setVisibility(View.GONE);
        game_accing_logo_pb.setVisibility(View.VISIBLE);
        runningtime_tv.setVisibility(View.VISIBLE);
        // 2秒后显示专线通道提示
        runningtime_tv.postDelayed(() -> {
            GamesManager.GameInfo2 current_acc_game = AccelerateManager.getInstance().getCurrentAccGame();
            runningtime_tv.setText(current_acc_game.acc_line_id == 1 ? "进入国服专线通道" : "进入外服专线通道");
        },2000);

        showGameGroupWithAnim(false);
        current_game_name_tv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(AccelerateManager.getInstance().getCurrentAccGame().name)) {
            current_game_name_tv.setText(AccelerateManager.getInstance().getCurrentAccGame().name.replace("\n", " "));
        }
        logo_img.setVisibility(View.VISIBLE);
        gameLogoViewList.get(0).setVisibility(View.GONE);
        gameLogoViewList.get(1).setVisibility(View.GONE);

        // Drops pending 2004 messages before switching to the starting UI.
        speedMessageHandler.removeMessages(2004);
        // The speed button cannot be tapped while acceleration is starting.
        speed_img.setClickable(false);
        speed_img.setImageResource(mobi.welrano.accelerator.R.mipmap.tabbar_icon_js_selected);

        if (!ApkTool.isIgnoringBatteryOptimizations()) {
            batteryImg.setVisibility(View.VISIBLE);
            // An unset flag counts as a first open, so the battery tip shows.
            boolean isFirstOpen = PreferencesUtil.getSettingBoolean("isFirstOpen", true);
            batteryTipImg.setVisibility(isFirstOpen ? View.VISIBLE : View.GONE);
            batteryTip.setVisibility(isFirstOpen ? View.VISIBLE : View.GONE);
        } else {
            batteryImg.setVisibility(View.GONE);
            batteryTipImg.setVisibility(View.GONE);
            batteryTip.setVisibility(View.GONE);
            Reporter.reportBatterySettings("allow");
        }
    }

    //加速过程中出现错误，停止加速。
    private void handleErrorMessage() {
        // Acts only while accelerating or starting, so an error in any other state does not report
        // or stop twice.
        if (AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
            WebCommunicator.reportStopAcc("broadcast_error");
            doStopAcc(false, 0, "");
        }
    }

    /**
     * 加速结束，上报加速信息。
     */
    private void handleAccelerateEndMessage() {
        // 标记加速已结束
        accelerate_end_ = true;

        // Reports the final acceleration info once the end is flagged.
        reportAccInfo(AccelerateManager.getInstance().getAccelerateInfo(), false);
        PreferencesUtil.setSettingBoolean("game_speed_up", true);
    }

    //加速过程中接收到加速服务器发来的数据，加速服务器接收到数据了。
    private void handleRecvAccInfo(String jsonString) {
        // Any data from the server resets the timeout counter to 0.
        update_acc_info_timeout_count_ = 0;
    }

    //显示流量和延时等信息。
    private void showAccelerateInfo(AccelerateManager.AccelerateInfo acc_info) {
        if (acc_info == null) {
            return;
        }
        // 网络稳定和丢包等信息
        if (netstable_tv == null) {
            netstableunit_tv = findViewById(mobi.welrano.accelerator.R.id.netstableunit_tv);
        }
        String acc_data_size = String.valueOf(acc_info.acc_data_size);
        netstable_tv.setText(acc_data_size);

        GamesManager.GameInfo2 acc_game = AccelerateManager.getInstance().getCurrentAccGame();
        // The host-game tip shows at most once per activity instance, and only after some data has
        // gone through. Only accType 1 (hotspot) and 2 (LAN) show a dialog.
        if (acc_game.isHostGame && showHostGameTip && acc_info.acc_data_size != 0) {
            showHostGameTip = false;
            if (acc_game.accType == 1) {
                //热点加速方式：提示用户打开热点
                DialogUtil.showHostGameHotSpotAccTipDialog(true);
            } else if (acc_game.accType == 2) {
                //局域网加速方式：提示代理地址和端口
                HostProxyInfo hostProxyInfo = TunnelManager.getHostProxyInfo(acc_game.accType);
                DialogUtil.showHostGameWifiAccTipDialog(true, hostProxyInfo.proxy_ip, hostProxyInfo.proxy_port);
            }
        }
        if (!TextUtils.isEmpty(acc_info.acc_data_size_unit)) {
            netstableunit_tv.setText(acc_info.acc_data_size_unit);
        } else {
            netstableunit_tv.setText("");
        }

        packlost_tv.setText(String.valueOf(acc_info.acc_node_loss));
        quality_tv.setText(String.valueOf(acc_info.score));

        // 加速节点名称
        if (selectGame != null && AccelerateManager.getInstance().isGameAccing(selectGame.id))
            route_game_tv.setText(acc_info.acc_node_name);
        else
            route_game_tv.setText("");
        // 延时
        if (acc_info.acc_node_ping > 0)
            netdelay_tv.setText(String.valueOf(acc_info.acc_node_ping));
        else
            netdelay_tv.setText("- -");

    }

    /**
     * 更新加速的时间显示
     *
     * @return 返回加速的时间是否到达上限，如果到达上限返回false，否则返回true
     */
    private boolean updateTime(AccelerateManager.AccelerateInfo acc_info) {
        // Elapsed seconds since start_time, which is in epoch seconds. For example, t = 3725 gives
        // hour 1, minute 2, second 5, shown as 01:02:05.
        int t = (int) ((System.currentTimeMillis() / 1000) - acc_info.start_time);
        int hour = t / 3600;
        int minute = 0;
        int second = 0;
        minute = ((t - hour * 3600) / 60);
        second = ((t - hour * 3600) % 60);
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo != null && loginInfo.getAnti_addict() != null) {
            if (loginInfo.getAnti_addict().getAnti_addict_switch() == 1 && loginInfo.getAnti_addict().getAdult_status() == 2) {
                // Rebuilds the same value as t, for comparison with the allowed time.
                long addTime = hour * 3600 + minute * 60 + second;
                LogUtil.e("加速时间：" + addTime, "加速剩余时间：" + loginInfo.getAnti_addict().getAllowTime());
                // Once the allowed time is used up, it returns early, so the clock text, the
                // detection save, the notification and the list are not updated on this tick.
                if (addTime >= loginInfo.getAnti_addict().getAllowTime()) {
                    //超过加速时间
                    checkAntiAddictionAllowTime();
                    return false;
                }
            }
        }
        String strTime = TimeHelper.getFormattedStr(hour) + ":" + TimeHelper.getFormattedStr(minute) + ":" + TimeHelper.getFormattedStr(second);
        runningtime_tv.setText(strTime);
        checkToSaveDetectionsInfo(t, acc_info);
        updateAccNotification(strTime);
        refreshGameGroupListAccTime(strTime);
        return true;
    }

    /**
     * 判断是否要把加速信息保存到本地。
     */
    private void checkToSaveDetectionsInfo(int acc_time, AccelerateManager.AccelerateInfo acc_info) {
        int save_interval = ConfigsManager.getInstance().getDetections_save_time();
        //不保存
        if (save_interval == 0) {
            return;
        }
        // 每隔这些单位的分钟保存一下加速日志
        if (acc_time != 0 && acc_time % (save_interval * 60) == 0) {
            saveDetectionsInfo(acc_info);
        }
    }

    /*
     * 保存信息到本地
     */
    private void saveDetectionsInfo(AccelerateManager.AccelerateInfo acc_info) {
        if (acc_info == null) {
            return;
        }
        DetectionsBean detectionsBean = new DetectionsBean();
        ArrayList<Integer> g = new ArrayList<>();
        // The saved record lists only the current accelerating game.
        g.add(AccelerateManager.getInstance().getCurrentAccGame().id);
        detectionsBean.setGame_id(g);
        detectionsBean.setDelay(acc_info.acc_delay);
        detectionsBean.setLoss(acc_info.acc_node_loss);
        detectionsBean.setNetwork(DeviceHelper.getInstance().getNetwork().getNetworkStateString());
        detectionsBean.setNode_name(acc_info.acc_node_name);
        // Timestamp in epoch seconds, matching start_time.
        detectionsBean.setTimestamp(System.currentTimeMillis() / 1000);
        // 网络切换
        boolean current_iswifi = DeviceHelper.getInstance().getNetwork().isWifi();
        // Compares with the network type of the previous save. The field starts as false, so a
        // first save on wifi is reported as a switch (1). Codes: 0 no change, 1 to wifi, 2 from
        // wifi.
        if (netWorkRecord_iswifi == current_iswifi) {
            detectionsBean.setNetwork_switched(0);
            LogUtil.e("记录加速信息", "网络无切换");
        } else if (current_iswifi) {
            detectionsBean.setNetwork_switched(1);
            LogUtil.e("记录加速信息", "4G -> wifi");
        } else {
            detectionsBean.setNetwork_switched(2);
            LogUtil.e("记录加速信息", "wifi -> 4G");

        }
        // Stores this save's network type, so the next save compares against it.
        netWorkRecord_iswifi = current_iswifi;

        SharedPreferencesUtils.setDetectionsBean(detectionsBean);

    }

    /**
     * 刷新正在加速的游戏"加速中"的时间，时间为空时恢复所有游戏的初始显示
     */
    private void refreshGameGroupListAccTime(String time) {
        List<GamesManager.GameInfo2> gameList = localGameListAdapter.getData();
        if (gameList != null && gameList.size() > 0) {
            if (!TextUtils.isEmpty(time)) {
                for (int i = 0; i < gameList.size(); i++) {
                    GamesManager.GameInfo2 game = gameList.get(i);
                    if (game == null) continue;
                    // 如果该游戏是在加速中
                    if (AccelerateManager.getInstance().isGameAccing(game.id)) {
                        // getChildAt indexes the views currently attached to the list, and returns
                        // null when there are fewer children than i.
                        View adapterView = localGameListRv.getChildAt(i);
                        if (adapterView != null) {
                            TextView time_tv = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_state_tv);
                            if (time_tv != null) {
                                time_tv.setText(time);
                            }
                            TextView accing_tv = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_style_tv);
                            if (accing_tv != null) {
                                accing_tv.setText(mobi.welrano.accelerator.R.string.game_accing);
                            }
                            ImageView accing_sign_img = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_accing_sign_img);
                            if (accing_sign_img != null) {
                                accing_sign_img.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only the first accelerating game found gets the running time.
                        break;
                    }
                }
            } else {
                RecyclerView.Adapter adapter = localGameListRv.getAdapter();
                for (int i = 0; i < gameList.size(); i++) {
                    GamesManager.GameInfo2 game = gameList.get(i);
                    if (game == null) continue;
                    View adapterView = localGameListRv.getChildAt(i);
                    if (adapterView != null) {
                        TextView time_tv = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_state_tv);
                        if (time_tv != null) {
                            time_tv.setText("加速");
                            LogUtil.e("SpeedActivityPlus", game.name + "设置为 加速");
                        }
                        TextView accing_tv = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_style_tv);
                        if (accing_tv != null) {
                            accing_tv.setText(JsonParser.parseArrayToString(game.game_category_array, "  "));
                        }
                        ImageView accing_sign_img = adapterView.findViewById(mobi.welrano.accelerator.R.id.game_accing_sign_img);
                        if (accing_sign_img != null) {
                            accing_sign_img.setVisibility(View.GONE);
                        }
                    }
                    // Rebinds every row after the reset, so the adapter redraws them.
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 更新前台服务通知中的加速信息
     */
    private void updateAccNotification(String time) {
        Intent intent = new Intent(AccelerateApplication.mContext, LocalService.class);
        intent.putExtra("gamename", AccelerateManager.getInstance().getCurrentAccGame().name);
        intent.putExtra("gamesize", 1);
        // Delay and loss are read back from the text views, so they carry whatever
        // showAccelerateInfo last wrote, including "- -".
        intent.putExtra("delay", netdelay_tv.getText().toString().trim());
        intent.putExtra("lost", packlost_tv.getText().toString().trim());
        intent.putExtra("acctime", time);
        // From Android O on, a service started from the background must use
        // startForegroundService. This runs on every timer tick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AccelerateApplication.mContext.startForegroundService(intent);
        } else {
            AccelerateApplication.mContext.startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("===================2", System.currentTimeMillis() + "");
        LogUtil.e("SpeedActivityPlus生命周期", "onCreate()");
        // The handler is created before the calls below, which may send it messages.
        speedMessageHandler = new SpeedMessageHandler(this);
        current_network_state = DeviceHelper.getInstance().getNetwork().getNetworkState();

        TunnelLog.log("当前渠道 : " + ApkTool.getCurrentChannelName());
        TunnelLog.log("当前当前版本Code : " + ApkTool.getCurrentVersionCode());
        TunnelLog.log("当前当前版本Name : " + ApkTool.getCurrentAppVersion());

        Intent intent = getIntent();
        if (intent != null) {
            onCheckToSwtichPage(intent);
        }
        EventBus.getDefault().register(this);
        initBroadcastReiceiver();
        initVersionUpdata();
        getProgramStart();
        checkToLogin();// 检查登录
        startReport();// 开始信息上报
        resumeUi();

        initAdReport();

        // 初始化广告
        if (ConfigsManager.getInstance().initSDK() && ConfigsManager.getInstance().showADSuyiNativeAd() && DolphinController.checkShowForVip(ConfigsManager.getInstance().isShow_for_vip())) {
            initADSuyiAd();
        }

        // Handles the advert passed from the welcome screen after the rest of setup.
        checkJumpFromWelcomAct(intent);
    }

    private void checkJumpFromWelcomAct(Intent intent) {
        if (intent != null) {
            Serializable serializableExtra = intent.getSerializableExtra("EXTRA_TARGET_ADVERT_BEAN");
            // Only an AdvertBean extra is handled; a missing extra or any other type is ignored.
            if (serializableExtra instanceof GetAdvertsResp.AdvertBean) {
                GetAdvertsResp.AdvertBean advertBean = (GetAdvertsResp.AdvertBean) serializableExtra;
                if (advertBean != null) {
                    welcomeAdvertBean = advertBean;
                    checkJumpType();
                }
            }
        }
    }

    /**
     * 跳转类型
     */
    private void checkJumpType() {
        SharedPreferencesUtils.setScreenAdClick(welcomeAdvertBean);
        // An advert with a game id above 0 goes through the game lookup. Otherwise it jumps
        // straight to the advert target.
        int giftLink = welcomeAdvertBean.getAcc_game_id();
        try {
            if (giftLink > 0) {
                GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(giftLink);
                // An unknown game id does nothing.
                if (gameInfo != null) {
                    // A game with my_game_info jumps directly; one without takes the download
                    // path.
                    if (gameInfo.my_game_info != null) {
                        DolphinController.checkUserTypeAndJump(this, welcomeAdvertBean, true, "enter_recharge_from_launch_ad");
                    } else {
                        checkDownloadGame();
                    }
                }
            } else {
                DolphinController.checkUserTypeAndJump(this, welcomeAdvertBean, true, "enter_recharge_from_launch_ad");
            }
        } catch (Exception e) {
            AccelerateApplication.sendToDqLog("闪屏广告跳转问题：+" + e.getMessage() + "游戏id：" + giftLink);
        }

    }

    private void checkDownloadGame() {
        // Until the download flag is set, this retries through message 4020 every 1000 ms. This
        // method sets no limit on the retries.
        if (getDownloadAuthFromWeb) {
            LogUtil.e("闪屏下载", "getDownloadAuthFromWeb : " + getDownloadAuthFromWeb + "    开始下载/更新");
            DolphinController.checkUserTypeAndJump(this, welcomeAdvertBean, false, "enter_recharge_from_launch_ad");
        } else {
            LogUtil.e("闪屏下载", "getDownloadAuthFromWeb : " + getDownloadAuthFromWeb + "    1秒后重试");
            sendMessage(4020, 1000);
        }
    }

    private void initADSuyiAd() {
        initADSuyiView();
        initNativeAdapter();
        initListener();
        initData();
    }

    private void initADSuyiView() {
        adsuyi_recyclerView = findViewById(mobi.welrano.accelerator.R.id.adsuyi_recyclerView);
        adsuyi_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adsuyi_refreshLayout = findViewById(mobi.welrano.accelerator.R.id.adsuyi_refreshLayout);
        // The refresh layout is disabled; only the listener is attached to it.
        adsuyi_refreshLayout.setEnabled(false);
    }

    private void initNativeAdapter() {
        nativeAdAdapter = new NativeAdAdapter();
        adsuyi_recyclerView.setAdapter((NativeAdAdapter) nativeAdAdapter);
        // Starts the ad list empty.
        nativeAdAdapter.clearData();
    }

    private void initListener() {
        adsuyi_refreshLayout.setOnRefreshLoadMoreListener(this);
    }

}
