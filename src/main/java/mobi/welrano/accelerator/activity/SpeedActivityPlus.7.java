package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.UMShareAPI;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelVpnService;
import mobi.welrano.accelerator.apiplus.api.request.GetAdvertsReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.BlankFragment;
import mobi.welrano.accelerator.fragment.GameStoreFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.fragment.UserFragment;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.view.RoundProgressBar;
import mobi.welrano.accelerator.view.TabIndicatorView;

/**
 * 加速页
 */

public class SpeedActivityPlus extends AppBaseActivity implements
        View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter,
        BaseFragment.FragmentListenter, LifecycleOwner,OnRefreshLoadMoreListener {

    /**
     * 界面元素
     */
    private ImageView speed_img;
    private TabIndicatorView game_tv;
    private TabIndicatorView speed_tv;
    private TabIndicatorView me_tv;

    private FrameLayout fl_homeContent;
    private LinearLayout tab_ll;
    private ImageView logo_img;
    private ConstraintLayout speed_layout;
    private RelativeLayout accstarting_group_cl;
    private Group accstatus_group;
    private ProgressBar accstarting_pb;
    private TextView accstartingprogress_tv;
    private RoundProgressBar game_accing_logo_pb;
    private Button stopacc_btn;
    private RelativeLayout new_gamegroup_rl;
    private RelativeLayout progressAndGamelist_rl;
    private RelativeLayout ad_rl;
    private RelativeLayout ad_rl2;

    /**
     * Fragment
     */
    private GameStoreFragment gameStoreFragment;
    private UserFragment userFragment;
    private BlankFragment blankFragment;

    /**
     * 接口请求
     */
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    private static GetAdvertsReq getAdvertsReq;

    /**
     * 核心变量
     */
    private GamesManager.GameInfo2 selectGame; // 被选中的游戏对象

    private String mAcc_resource;// 加速来源

    private String selectAccGameName; // 被选中的游戏名字
    private int selectAccGameId; // 被选中的游戏ID
    private int progress = 0;

    private boolean mIsReconnect;
    private boolean isAccSwitch;

    public SpeedMessageHandler speedMessageHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the VPN permission request. tempGameInfo is read before the branches, so both
        // the success and failure reports describe the game currently held by AccelerateManager.
        if (requestCode == 70) {// VPN 授权回调
            GamesManager.GameInfo2 tempGameInfo = AccelerateManager
                    .getInstance().getCurrentAccGame();
            if (resultCode == RESULT_OK) {
                // When this check is true, acceleration is not started, even though the VPN
                // permission was granted.
                if (UIUtility.isSpeed()) {
                    UIUtils.showToast("登录数据异常，请重新登录");
                    return;
                }
                // 错误埋点管控
                HashMap<String, String> map1 = new HashMap<>();
                // The analytics events are sent only when the game has a report name. doStartAcc
                // runs either way.
                if (!TextUtils.isEmpty(tempGameInfo.report_game_name)) {
                    map1.put("name", tempGameInfo.report_game_name);
                    UMengHelper.event(this, "2.0game_accelerate", map1);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "授权成功");
                    UMengHelper.event(this, "2.0vpn_authorization", map);
                }
                doStartAcc();// 加速
                WebCommunicator.reportEvent("vpn_empower", "success", null);
            } else {// 授权失败
                HashMap<String, String> map = new HashMap<>();
                map.put("result", "授权失败");
                // The error report is posted to the thread pool, so it is not sent on the main
                // thread. The UI is reset right away, without waiting for the report.
                ThreadHelper.getThreadPool().execute(() -> {
                    WebCommunicator.reportErrorInfo(11010, "VPN授权失败",
                            2, "", tempGameInfo, true, null);
                });
                UMengHelper.event(this, "2.0vpn_authorization", map);
                setUIForAccNormal();
                WebCommunicator.reportEvent("vpn_empower", "fail", null);
            }
        } else if (requestCode == 322) {
            LogUtil.e("multi xapk install user Authorize:", resultCode+"");
        } else if (requestCode == 323) {//翻译工具弹窗
            // Below Android M, this branch does nothing, so the float window service is started
            // only after the overlay permission is confirmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    WebCommunicator.reportEvent("translation_tool", "open", null);
                    startService(new Intent(SpeedActivityPlus.this, TranslateFloatWindowService.class));
                }
            }
        } else {
            // Every request code not handled above is passed to the share SDK.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiLogUtils.e("SpeedActivityPlus生命周期", "onResume()");
        UMengHelper.resume(this);
        Reporter.reportTime(AppManager.getInstance().getAppLaunchStartTime(),
                "start_time");
        refreshRedDot();
        // The update dialog is checked only while blankFragment, the speed tab's fragment, is
        // shown.
        if(blankFragment != null&&!blankFragment.isHidden()) {
            checkToShowAppUpdateDialog();
        }
        checkUmengPush();
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        // The phone-info step runs only for a user who is not logged in, is not accelerating or
        // accelerated, and has no cached ShanYan login info.
        if ((loginResp == null || loginResp.getUser_info() == null)
                && !AccelerateManager.getInstance().isSpeedingUP()
                && !AccelerateManager.getInstance().isSpeedUP() && ConfigsManager.getInstance().getShanYanLoginInfo() == null)
            prepareToGetPhoneInfo();
    }

    private void resumeUi() {
        if (AccelerateManager.getInstance().isSpeedUP()) {
            AccelerateManager.getInstance().setMessagHandler(speedMessageHandler);
            AccelerateManager.getInstance().acc_service_intent_ = new Intent(AccelerateApplication.mContext, TunnelVpnService.class);
            // Marks acceleration as finished, so onNewIntent and onCheckToSwtichPage accept a new
            // game selection after the UI is restored.
            progress = 100;
            accstatus_group.setVisibility(View.VISIBLE);
            progressAndGamelist_rl.setVisibility(View.VISIBLE);
            accstarting_group_cl.setVisibility(View.VISIBLE);
            accstarting_pb.setVisibility(View.VISIBLE);
            accstartingprogress_tv.setVisibility(View.VISIBLE);
            game_accing_logo_pb.setVisibility(View.VISIBLE);
            stopacc_btn.setVisibility(View.GONE);
            logo_img.setVisibility(View.GONE);
            setUIForAccSuccessed();
            handleUpdateAccInfo();
        }
    }

    private void checkAdverts() {
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        // A user who is not logged in is sent as user id 0.
        int user_id = 0;
        if (loginResp != null && loginResp.getUser_info() != null) {
            user_id = loginResp.getUser_info().getUser_id();
        }
        getAdvertsReq = new GetAdvertsReq(user_id);
        getAdverts(getAdvertsReq);
    }

    private void getAdverts(GetAdvertsReq getAdvertsReq) {
        // While the presenter is not ready, no request is sent. A new presenter is built and
        // message 4016 is posted with 1000 as its second argument.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4016, 1000);
            return;
        } else {
            speedPresenter.sendRequest(this, "get_adverts", getAdvertsReq);
        }
    }

    /**
     * 友盟推送
     */
    private void checkUmengPush() {
        // This runs on every onResume against the current intent, so a jump_type extra is applied
        // again on each resume until a new intent replaces it. Unknown values are ignored, and any
        // exception is only printed.
        try {
            //获取点击的参数
            Intent intent = getIntent();
            String jumpType = "";
            //友盟推送的值
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // Bundle.getString returns null for a value that is not a String, so a
                        // jump_type of another type counts as empty.
                        String value = bundle.getString(key);
                        if ("jump_type".equals(key)) {
                            jumpType = value;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(jumpType)) {
                switch (jumpType) {
                    case "1":
                        doPageSwitch(R.id.game_tv, "");
                        break;
                    case "2":
                        doPageSwitch(R.id.me_tv, "");
                        break;
                    case "3":
                        Intent intent2 = new Intent(SpeedActivityPlus.this, CommonWebViewActivity.class);
                        startActivity(intent2);
                        break;
                    case "4":
                        doPageSwitch(R.id.game_tv, "new_game");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshRedDot() {
        me_tv.setRedDotVisible(SharedPreferencesUtils.getIsMessageRedBotVisible());
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. The task only moves to the background, so the
        // activity and any acceleration state stay alive.
        moveTaskToBack(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int switchId = intent.getIntExtra("switch_id", 0);
        // A missing extra gives id 0, and selectGame then holds whatever getGameInfoWithGameId
        // returns for 0, possibly null.
        int gameId = intent.getIntExtra("SELECTED_GAMEINFO2_ID", 0);
        selectGame = GamesManager.getInstance().getGameInfoWithGameId(gameId);
        if (switchId != 0) {
            doPageSwitch(switchId, "");
            //当前正在加速的游戏，回到加速页时直接收起游戏分组
            if (switchId == R.id.speed_tv
                    && AccelerateManager.getInstance().getCurrentAccGame() != null
                    && gameId == AccelerateManager.getInstance().getCurrentAccGame().id
                    && (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP())) {
                showGameGroupWithAnim(false);
            }
            //未处于加速过程中才能选择新游戏
            if (progress == 100 || progress == 0) {
                mAcc_resource = intent.getStringExtra("ACC_RESOURCE");
                // This defaults to true, so a game that is already accelerating is selected again
                // unless the caller passes false.
                boolean needRestartAcc = intent.getBooleanExtra("NEED_RESTART_ACC", true);
                GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(gameId);
                if (gameInfo2 != null
                        && (!AccelerateManager.getInstance().isGameAccing(gameInfo2.id) || needRestartAcc)) {
                    selectAccGameName = gameInfo2.name;
                    selectAccGameId = gameInfo2.id;
                    checkSelectGameToGroupMap(gameInfo2);
                }
            }
        }
        onCheckToSwtichPage(intent);
        // Stores this intent as the current one, so that checkUmengPush in the following onResume
        // reads its jump_type extra and not the launch intent's.
        setIntent(intent);
    }

    private void onCheckToSwtichPage(Intent intent) {
        String target = intent.getStringExtra("EXTRA_TARGET_FRAGMENT");
        if ("EXTRA_TARGET_FRAGMENT_GAME".equals(target)) {
            doPageSwitch(R.id.game_tv, "");
        }
        if ("EXTRA_TARGET_FRAGMENT_USER".equals(target)) {
            doPageSwitch(R.id.me_tv, "");
        }
        // The speed target is handled twice: once here to switch the tab, and again below to
        // select acc_game.
        if ("EXTRA_TARGET_FRAGMENT_SPEED".equals(target)) {
            doPageSwitch(R.id.speed_tv, "");
        }
        if ("EXTRA_TARGET_PAY_WEB".equals(target)) {
            Intent payIntent = new Intent(SpeedActivityPlus.this, CommonWebViewActivity.class);
            payIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
            startActivity(payIntent);
        }
        if ("EXTRA_TARGET_FRAGMENT_SPEED".equals(target)) {
            // A missing extra gives -1. A game that is already accelerating is not selected again.
            int accGameId = intent.getIntExtra("acc_game", -1);
            if (progress == 100 || progress == 0) {
                mAcc_resource = "友盟推送";
                GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(accGameId);
                if (gameInfo2 != null && !AccelerateManager.getInstance().isGameAccing(gameInfo2.id)) {
                    selectAccGameName = gameInfo2.name;
                    selectAccGameId = gameInfo2.id;
                    checkSelectGameToGroupMap(gameInfo2);
                }
            }
        }
        //通知栏跳转
        if (TextUtils.isEmpty(target)) {
            String action = intent.getAction();
            if ("android.intent.notification.action.jump_speed".equals(action)) {
                doPageSwitch(R.id.speed_tv, "");
            } else if ("android.intent.notification.action.jump_game".equals(action)) {
                doPageSwitch(R.id.game_tv, "");
            }
        }
    }

    public void checkAcc(boolean isReconnect, GamesManager.GameInfo2 game_info) {
        if (game_info == null || game_info.my_game_info == null) {
            return;
        }
        if (!SharedPreferencesUtils.getIsAgree()) {
            DialogUtil.showProvisionDialog(SpeedActivityPlus.this, null);
            return;
        }
        if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            UIUtility.showToastTopScreenDIY("当前无可用网络，无法开启加速", 3000);
            return;
        }
        // mIsReconnect stores the negation of the isReconnect argument, while startAcc still
        // receives the argument unchanged.
        mIsReconnect = !isReconnect;
        isAccSwitch = false;

        ArrayList<String> tempList = new ArrayList<>();
        // A game without routes puts its own name in tempList, so the list holds at most this one
        // name.
        if (!game_info.my_game_info.has_routes) {//不支持模拟器加速
            tempList.add(game_info.name);
        }
        // Only game id 100748 sets isAccSwitch, which makes WiFi a precondition for starting.
        if (game_info.id == 100748) {
            isAccSwitch = true;
        }
        if (isAccSwitch && !DeviceHelper.getInstance().getNetwork().isWifi()) {
            UIUtility.showToastTopScreenDIY("请连接与主机设备相同WiFi", 3000);
            // The UI is reset only when speed_img is not clickable.
            if (!speed_img.isClickable()) {
                showGameGroupWithAnim(true);
                setUIForAccNormal();
            }
        } else if (DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_ACC", game_info, true, false, -1)) {
            // In final acc mode 1, the game must also pass the simulator check. Any other mode
            // starts directly.
            if (1 == DolphinController.getFinalAccMode()) {
                if (checkIsSupportBySimulatorWhenRouterMode(game_info, tempList)) {
                    startAcc(isReconnect, game_info);
                }
            } else {
                startAcc(isReconnect, game_info);
            }
        }
    }

    private void returnToMyGameList() {
        showGameGroupWithAnim(true);
    }

    private void doPageSwitch(int switchId, String source) {
        // A finishing activity must not start fragment transactions.
        if (this.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The other fragments are hidden first, so only the tab's fragment is left visible in the
        // transaction.
        hideFragments(transaction);
        if (switchId == R.id.game_tv) {
            //默认将游戏库展示
            tab_ll.setVisibility(View.VISIBLE);
            goNewGameStore(transaction, fragmentManager);
        } else if (switchId == R.id.speed_tv) {
            //UI
            tab_ll.setVisibility(new_gamegroup_rl.getVisibility());
            fl_homeContent.setVisibility(View.GONE);
            speed_layout.setVisibility(View.VISIBLE);
            game_tv.setTabSelected(false);
            speed_tv.setTabSelected(true);
            me_tv.setTabSelected(false);
            //埋点
            UMengHelper.event(this, "点击底部加速页图标,退出删除状态");
            UMengHelper.event("2.0acc_button");
            //加载数据
            if (blankFragment == null) {
                blankFragment = new BlankFragment();
                transaction.add(R.id.fl_homeContent, blankFragment);
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                // after onSaveInstanceState, for example when the switch comes from onNewIntent.
                // The change can then be lost if the state is restored.
                transaction.commitAllowingStateLoss();
            } else {
                if (!blankFragment.isVisible()) {
                    transaction.show(blankFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
            setStatusColor(0);
        } else if (switchId == R.id.me_tv) {
            tab_ll.setVisibility(View.VISIBLE);
            fl_homeContent.setVisibility(View.VISIBLE);
            speed_layout.setVisibility(View.GONE);
            game_tv.setTabSelected(false);
            speed_tv.setTabSelected(false);
            me_tv.setTabSelected(true);
            UMengHelper.event(this, "切换至<我的>退出删除状态");
            UMengHelper.event("2.0_mine_button");
            if (userFragment == null) {
                userFragment = new UserFragment();
                transaction.add(R.id.fl_homeContent, userFragment);
                transaction.commitAllowingStateLoss();
            } else {
                if (!userFragment.isVisible()) {
                    transaction.show(userFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
            setStatusColor(getResources().getColor(R.color.color_14203a));
        }

    }

    public boolean isUserFragmentShowing() {
        // A fragment that is not added reports false here, even if it has been created.
        return userFragment != null && userFragment.isAdded() && userFragment.isVisible();
    }

    private void goNewGameStore(FragmentTransaction transaction, FragmentManager fragmentManager) {
        //UI
        fl_homeContent.setVisibility(View.VISIBLE);
        speed_layout.setVisibility(View.GONE);
        game_tv.setTabSelected(true);
        speed_tv.setTabSelected(false);
        me_tv.setTabSelected(false);
        //加载游戏库
        try {
            // A destroyed manager is replaced, together with its transaction, before anything is
            // added.
            if (fragmentManager == null || fragmentManager.isDestroyed()) {//异常兼容
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
            }
            if (gameStoreFragment == null) {
                gameStoreFragment = new GameStoreFragment();

                if (gameStoreFragment.isAdded() && fragmentManager.findFragmentByTag("gameStoreFragment") != null) {
                    transaction.show(gameStoreFragment);
                } else {
                    // Pending transactions are run first, so that an earlier add is applied before
                    // this one.
                    fragmentManager.executePendingTransactions();
                    transaction.add(R.id.fl_homeContent, gameStoreFragment, "gameStoreFragment");
                    transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
            } else {
                if (!gameStoreFragment.isVisible()) {
                    transaction.show(gameStoreFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
            setStatusColor(0);
        } catch (Exception e) {
            // A failure here is only logged. The tab UI above has already been switched.
            AccelerateApplication.sendToDqLog("FragmentManager has been destroyed异常 : " + e.getMessage());
        }

        UMengHelper.event(this, "切换至游戏库退出删除状态");
        UMengHelper.event("2.0game_button");
    }

    /**
     * 广告栏
     */
    private void showSpeedupInterfaceAd(boolean isShow) {
        if (isShow) {
            ad_rl.setVisibility(View.VISIBLE);
        } else {
            ad_rl.setVisibility(View.GONE);
        }
    }

    private void showSpeedupInterfaceAd2(boolean isShow) {
        if (isShow) {
            ad_rl2.setVisibility(View.VISIBLE);
        } else {
            ad_rl2.setVisibility(View.GONE);
        }
    }

    /**
     * 广告栏End
     */

    @Override
    public void onSuccess(String responseString, WebInterfaceEnum webType) {
        super.onSuccess(responseString, webType);
    }

    @Override
    public void onFailure(String errCode, String errMsg, WebInterfaceEnum webType) {
        super.onFailure(errCode, errMsg, webType);
        Log.e("123456", "onFailure == webType == ");

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (gameStoreFragment != null) {
            transaction.hide(gameStoreFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }

    public SpeedPresenter getSpeedPresenter() {
        return speedPresenter;
    }

    /**
     * 判断是否支持模拟器
     */
    private boolean checkIsSupportBySimulatorWhenRouterMode(GamesManager.GameInfo2 gameInfo2, ArrayList<String> tipNameList) {
        if (gameInfo2 == null)
            return false;
        // A null or empty list means nothing is unsupported, so the start can go ahead.
        if (tipNameList == null || tipNameList.size() < 1)
            return true;

        if (tipNameList.size() == 1) {
            //只有一个
            UIUtility.showToastTopScreenDIY(tipNameList.get(0) + "不支持模拟器加速", 3000);
            return false;
        }
        String tipContent = "";
        for (String name : tipNameList) {
            tipContent += name + ",";
        }
        // This drops the trailing comma and removes newlines. For example, the names "A" and "B"
        // give "A,B,", which becomes "A,B".
        tipContent = tipContent.substring(0, tipContent.length() - 1).replaceAll("\\n", "");
        UIUtility.showToastTopScreenDIY(tipContent + "不支持模拟器加速,请将游戏移除分组在开启加速", 3000);
        return false;
    }

    private void startAcc(boolean isReconnect, GamesManager.GameInfo2 gameInfo2) {
        //部分多开应用需关闭开发者模式
        if (gameInfo2 != null && gameInfo2.is_need_close_developer_mode) {
            if (DeviceHelper.isDevelopmentMode()) {
                startAcc(isReconnect);
            } else {
                DialogUtil.showCloseDevelopModeDialog(this, "去关闭", "取消");
            }
        } else startAcc(isReconnect);
    }
}
