package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.welrano.www.DQAccelerator.HostProxyInfo;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelManager;
import mobi.welrano.accelerator.adapter.LocalGameListAdapter;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.receiver.VPNReceiver;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.SobotHelper;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.customBanner2.AdvertBannerAdapter;

import org.greenrobot.eventbus.EventBus;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter,
        LifecycleOwner, OnRefreshLoadMoreListener {
    public SpeedMessageHandler speedMessageHandler;
    private RecyclerView localGameListRv;
    private LinearLayout nogame_notice_ll;
    private boolean isUserStop = false;
    private int progress = 0;
    private Banner top_banner;
    private RelativeLayout bottom_ad_rl;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd2;
    private GetAdvertsResp.AdvertBean speedupBulletin;
    private GetAdvertsResp.AdvertBean speedUpBottomAd;

    private LinearLayout bullentin_ad_ll;
    private GamesManager.GameInfo2 recommondGame;
    private GetGameTagsResp getGameTagsResp;
    private TextView mask_tv;
    private ImageView batteryTipImg;
    private TextView batteryTip;
    private VPNReceiver vpnServiceReciver;
    private LinearLayout game_recommend_ll;
    private Button bt_download_btn;
    private Button bt_book_game_btn;
    private LinearLayout regist_ll;
    private ImageView close_game_recommend_img;
    private ConstraintLayout single_game_mask_cl;
    private boolean isShowMask = false;

    /**
     * 展示游戏最新数据 必须要在主线程处理，并且有同步锁
     */
    private synchronized void refreshLocalGameListUI(String from, boolean forceToMeFragment) {
        if (localGameList == null || localGameList.size() == 0) {
            LogUtil.e("配置更新优化", "refreshLocalGameListUI" + "空,跳转游戏库" + "  from : " + from);
            localGameListRv.setVisibility(View.GONE);
            nogame_notice_ll.setVisibility(View.VISIBLE);
            doPageSwitch(R.id.game_tv, "");
        } else {
            LogUtil.e("配置更新优化", "refreshLocalGameListUI" + "  localGameList大小 : " + localGameList.size() + "  from : " + from);
            localGameListRv.setVisibility(View.VISIBLE);
            nogame_notice_ll.setVisibility(View.GONE);
            localGameListAdapter.setNewData(localGameList);
            if (forceToMeFragment) {
                doPageSwitch(R.id.speed_tv, "");
            }
            LogUtil.e("===================2", System.currentTimeMillis() + "");
        }
    }

    private ArrayList<GamesManager.GameInfo2> localGameList;//最新游戏列表
    private LocalGameListAdapter localGameListAdapter;

    private synchronized void refreshLocalGameListData() {
        try {
            // On any exception, localGameList keeps its previous value, which may still be null on
            // the first load.
            localGameList = GamesManager.getInstance().sortLocalGameList(SharedPreferencesUtils.getLocalGameList(), getGameTagsResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
            loadingDialog = null;
        }
    }

    /**
     * Static, so it outlives a single activity instance. Dismissing it clears the field, so a
     * second dismissDialog() call does nothing.
     */
    private static CenterDialog loadingDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 顶部广告的展示
     */
    private void checkToAddSpeedTopAd() {
        List<GetAdvertsResp.AdvertBean> list = CommonAdUtil.getAdList("ANROID_SPEEDUP_INTERFACE_TOP_AD", true);
        // The banner is shown only when at least one top advert exists and
        // UIUtils.isshow_game_message() is false; otherwise it is collapsed with GONE.
        boolean showTopBanner = list.size() > 0 && !UIUtils.isshow_game_message();

        if (showTopBanner) {
            RectangleIndicator indicator = new RectangleIndicator(this);

            top_banner.setVisibility(View.VISIBLE);
            // Fixed at 109 dp, converted to pixels for the current screen density.
            top_banner.getLayoutParams().height = PixelUtils.dp2px(109);
            top_banner.setAdapter(new AdvertBannerAdapter(this, list));
            top_banner.setIndicator(indicator);
            top_banner.setIndicatorNormalColor(getResources().getColor(R.color.white));
            top_banner.setIndicatorSelectedColor(getResources().getColor(R.color.color_30b0fe));
            top_banner.setIndicatorGravity(1);
            top_banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, (int) BannerUtils.dp2px(11)));
            top_banner.setIndicatorHeight((int) BannerUtils.dp2px(4));
            top_banner.setIndicatorNormalWidth((int) BannerUtils.dp2px(4));
            top_banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
            // The selected indicator is 8 dp wide against 4 dp for the others, so the current page
            // is twice as wide as the rest.
            top_banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(8));
            top_banner.setIndicatorRadius(5);
            top_banner.setBannerGalleryEffect(0, 0, 1.0f);
        } else {
            top_banner.setVisibility(View.GONE);
        }
    }

    private void initVersionUpdata() {
        if (ConfigsManager.getInstance().isUpDataFormalVersion()) {
            CenterDialog dialog = new CenterDialog(this, R.style.BottomViewTheme_Defalut, R.layout.updata_popup);
            // The dialog is skipped if the activity is finishing, but its views are still filled
            // in below.
            if (!isFinishing()) dialog.showBottomView(false, Gravity.BOTTOM);
            boolean isinstall = checkPackInfo("mobi.welrano.accelerator");

            View view = dialog.getView();
            TextView tv = (TextView) view.findViewById(R.id.bottomview_closr_message);
            tv.setVisibility(View.VISIBLE);

            View view_line = view.findViewById(R.id.line_view);
            TextView tv_confirm = (TextView) view.findViewById(R.id.comfirm_tv);
            tv_confirm.setText("确定");
            // When the package is missing, the confirm button and its divider line are hidden, so
            // the dialog only shows the download message.
            if (isinstall) {
                tv.setText("正式版本已上线，是否立即升级");
                tv_confirm.setVisibility(View.VISIBLE);
            } else {
                tv.setText("您未安装海豚手游加速器正式版\n请先到应用市场下载");
                tv_confirm.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
            tv_confirm.setOnClickListener(v -> {
                // Launching needs the package, so the click does nothing unless it was found when
                // the dialog was built.
                if (isinstall) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("mobi.welrano.accelerator"));
                }
            });
        }

    }

    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    protected void onDestroy() {
        // All unregistrations share one try block, so the first one that throws skips the rest.
        // super.onDestroy() still always runs after the catch.
        try {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(AccelerateApplication.myBroadcastReciver);
            unregisterReceiver(vpnServiceReciver);
            unregisterReceiver(netStateReceiver);
            unregisterReceiver(localGameOperateReceiver);
            unregisterReceiver(multiXapkInstallReceiver);
            if (localGameListAdapter != null) localGameListAdapter.unregisterReceiver();

            ApiLogUtils.e("SpeedActivityPlus生命周期", "onDestroy()");
            //移除静默下载的广播接收者
            GameDownloadManager.unRegisterReceiver(this, gamedownlod_receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private Drawable changeBtnTop(int resID) {
        Drawable drawable = getResources().getDrawable(resID);
        // Bounds are set to the drawable's own minimum size because setCompoundDrawables() does
        // not set them, and a drawable without bounds would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private boolean showHostGameTip = true;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The request goes out first, and then the calling thread is blocked for 500 ms before
        // loadData() runs.
        AccelerateManager.getInstance().sendBroadcastToGetAccelerateInfo();
        ThreadHelper.Sleep(500);
        loadData();
    }

    @Override
    protected void loadData() {
        // The handler is created only once and then reused, so later calls to loadData() keep the
        // same instance.
        if (speedMessageHandler == null) {
            speedMessageHandler = new SpeedMessageHandler(this);
        }

        //刷新列表
        GamesManager.getInstance().refreshLocalGameListFromConfigs(speedMessageHandler);

        AccelerateManager.getInstance().setMessagHandler(speedMessageHandler);
        AccelerateManager.getInstance().loadData();
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped while progress is strictly between 0 and 100; only the idle value
        // 0 and the finished value 100 let a click through.
        if ((progress == 0 || progress == 100) != true) return;
        bt_book_game_btn.setOnClickListener(this);
        close_game_recommend_img.setOnClickListener(this);
        bt_download_btn.setOnClickListener(this);
        mask_tv.setOnClickListener(this);
        switch (view.getId()) {
            case R.id.logo_img:
            case R.id.game_accing_logo0_img:
            case R.id.game_accing_logo1_img:
                GamesManager.GameInfo2 gameInfo2 = AccelerateManager.getInstance().getCurrentAccGame();
                if (gameInfo2 != null) {
                    if (gameInfo2.isHostGame) {
                        // accType 1 shows the hotspot tip, and 2 shows the Wi-Fi tip with the
                        // proxy address. Any other value shows nothing.
                        if (gameInfo2.accType == 1) {
                            // showHostGameTip is passed negated.
                            DialogUtil.showHostGameHotSpotAccTipDialog(!showHostGameTip);
                        } else if (gameInfo2.accType == 2) {
                            HostProxyInfo wifiProxyInfo = TunnelManager.getHostProxyInfo(gameInfo2.accType);
                            DialogUtil.showHostGameWifiAccTipDialog(!showHostGameTip, wifiProxyInfo.proxy_ip, wifiProxyInfo.proxy_port);
                        }
                    } else {
                        boolean noAcc = false;
                        // noAcc becomes true as soon as any one of the game's package names equals
                        // the configured value. A null or empty package array leaves it false.
                        if (null != gameInfo2.package_name && gameInfo2.package_name.length > 0) {
                            for (String pck : gameInfo2.package_name) {
                                if (pck.equals(ConfigsManager.getInstance().getNopackageNameAcc())) {
                                    noAcc = true;
                                    break;
                                }
                            }
                        }
                        if (noAcc && !gameInfo2.h5game) {
                            // Only non-H5 games that match get the registration check. The game is
                            // launched only when checkRegist() returns false.
                            boolean result = checkRegist(gameInfo2, 0);
                            if (!result) {
                                startLaunchGame(gameInfo2);
                            }
                        } else {
                            startLaunchGame(gameInfo2);
                        }
                    }
                }
                break;
            case R.id.stopacc_btn:
                if (AccelerateManager.getInstance().isSpeedUP()) {
                    // Set before stopAcc() so the stop can be told apart from one the user did not
                    // ask for.
                    isUserStop = true;
                    stopAcc();
                    AccelerateApplication.sendToDqLog("onclick_stopacc_btn");
                    int count_translate = SharedPreferencesUtils.getEachAccTranslateCount();
                    // The translation count is reported only when it is non-zero, and then it is
                    // reset.
                    if (count_translate != 0) {
                        WebCommunicator.reportEvent("translation_ball", count_translate + "", null);
                        SharedPreferencesUtils.setEachAccTranslateCount(true);
                    }
                }
                break;
            case R.id.route_game_tv:
                GamesManager.GameInfo2 curgameInfo2 = AccelerateManager.getInstance().getCurrentAccGame();
                if (curgameInfo2 != null) {
                    WebCommunicator.reportEvent("node_select_from_acc_detail", curgameInfo2.name, null);//"游戏加速页-->点击节点选择可切换节点"
                    DolphinController.goGameRoute(SpeedActivityPlus.this, curgameInfo2, -1);
                }
                break;
            case R.id.speed_img:
                startTest();//测试网速
                break;
            case R.id.speed_tv:
                WebCommunicator.reportEvent("acc_page", "", null);
                doPageSwitch(view.getId(), "");
                // The 60 ms vibration is the same for all three tab buttons.
                UIUtility.setVibrate(SpeedActivityPlus.this, 60);
                break;
            case R.id.game_tv:
                WebCommunicator.reportEvent("game_page", "", null);
                doPageSwitch(view.getId(), "");
                UIUtility.setVibrate(SpeedActivityPlus.this, 60);
                break;
            case R.id.me_tv:
                WebCommunicator.reportEvent("my_page", "", null);
                doPageSwitch(view.getId(), "");
                UIUtility.setVibrate(SpeedActivityPlus.this, 60);
                break;
            case R.id.back_img:
                batteryTip.setVisibility(View.GONE);
                batteryTipImg.setVisibility(View.GONE);
                returnToMyGameList();
                break;
            case R.id.translate_img:
                // If the floating translate service is already running, a close dialog is offered
                // instead of starting it again.
                if (UIUtility.isServiceRunning("mobi.welrano.accelerator.service.TranslateFloatWindowService")) {
                    DialogUtil.showTranslateCloseDialog();
                    return;
                }
                // Below API 23 this does nothing. From API 23 on, the overlay permission is needed
                // before the service is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(SpeedActivityPlus.this)) {
                        DialogUtil.showTranslateTipDialog();
                    } else {
                        WebCommunicator.reportEvent("translation_tool", "open", null);
                        startService(new Intent(SpeedActivityPlus.this, TranslateFloatWindowService.class));
                    }
                }
                break;
            case R.id.battery_img:
                // If the app already ignores battery optimizations, the user is sent to system
                // settings and the tip stays visible.
                if (ApkTool.isIgnoringBatteryOptimizations()) {
                    UIUtility.showToastTopScreenDIY("请从手机系统设置，将海豚移除忽略电池优化", 3000);
                    return;
                }
                DialogUtil.showBatteryOptimizationConfirmDialog(this);
                batteryTip.setVisibility(View.GONE);
                batteryTipImg.setVisibility(View.GONE);
                Reporter.reportBatterySettings("battery_settings_Icon");
                break;
            case R.id.jumptogamestore_tv:
                doPageSwitch(R.id.game_tv, "");
                //上报事件
                Reporter.reportGoNowButton();
                break;
            case R.id.bullentin_ad_close_img://公告广告关闭按钮
                bullentin_ad_ll.setVisibility(View.GONE);
                break;
            case R.id.bottom_ad_close_img://底部图片广告关闭按钮
                bottom_ad_rl.setVisibility(View.GONE);
                break;
            case R.id.bt_download://游戏推荐
                startDownload();
                game_recommend_ll.setVisibility(View.GONE);
                break;
            case R.id.bt_book_game:
                onBtBookGameClick();
                break;
            case R.id.close_game_recommend_img:
                game_recommend_ll.setVisibility(View.GONE);
                // The close is counted in preferences before it is reported.
                SharedPreferencesUtils.setClosePushCount();
                //上报事件
                Reporter.reportRecommendGameClose(recommondGame.report_game_name);
                break;
            case R.id.mask:
                onMaskClick();
                //上报事件
                Reporter.reportRecommendGameAcc(recommondGame.report_game_name);
                break;
            case R.id.ad_img:
                if (speedupInterfaceAd != null) {
                    //跳转
                    DolphinController.checkUserTypeAndJump(this, speedupInterfaceAd, true, "acc_small_icons_ad");
                }
                break;
            case R.id.ad_close_img://不显示插屏广告
                showSpeedupInterfaceAd(false);
                break;
            case R.id.bullentin_ad_tv:
                DolphinController.checkUserTypeAndJump(this, speedupBulletin, true, "加速列表公告上报事件");
                break;
            case R.id.bottom_ad_img:
                DolphinController.checkUserTypeAndJump(this, speedUpBottomAd, true, "底部广告上报事件");
                break;
            case R.id.ad_img2:
                if (speedupInterfaceAd2 != null) {
                    //跳转
                    DolphinController.checkUserTypeAndJump(this, speedupInterfaceAd2, true, "acc_small_icons_ad");
                }
                break;
            case R.id.ad_close_img2:
                showSpeedupInterfaceAd2(false);
                break;

            case R.id.traffic_question_mark:
                UIUtility.showMessagePop(this, getString(R.string.stable), getString(R.string.illustrate_traffic));
                break;
            case R.id.delay_question_mark:
                UIUtility.showDelayStableStatement(this, getString(R.string.net_delay), getString(R.string.illustrate_delay));
                break;
            case R.id.customer_img:
                HashMap<String, String> paraMap = new HashMap<>();
                paraMap.put("source", "首页客服icon");
                UMengHelper.event(this, "2.0CS", paraMap);
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                // The customer service session gets the user name only when a login with a
                // non-empty name is stored; otherwise it is labelled as not logged in.
                if (loginResp != null && loginResp.getUser_info() != null && !TextUtils.isEmpty(loginResp.getUser_info().getHt_user_name())) {
                    SobotHelper.startaApi("" + loginResp.getUser_info().getHt_user_name());
                } else {
                    SobotHelper.startaApi("未登录用户");
                }
                break;
            case R.id.game_icon_rl:
            case R.id.game_info_ll:
                DolphinController.checkToGoGameDetailWeb(this, recommondGame);
                break;
            case R.id.close_regist_img:
                regist_ll.setVisibility(View.GONE);
                break;
            case R.id.regist_title_tv:
                GamesManager.GameInfo2 game_game = AccelerateManager.getInstance().getCurrentAccGame();
                goRegistWeb(game_game, 0);
                break;
            case R.id.single_game_mask_cl:
                // Clearing the flag and storing it in preferences keeps the single-game mask from
                // coming back.
                isShowMask = false;
                single_game_mask_cl.setVisibility(View.GONE);
                SharedPreferencesUtils.setHasShowSingleGameMask();
                break;
        }
    }

    private void startDownload() {
        GameDownloadManager.getInstance().startDownloadGame(this, speedMessageHandler, recommondGame);
    }

    private void onMaskClick() {
        DolphinController.jumpBackAndStartAcc(this, recommondGame, null, -1, false);
    }

    private void onBtBookGameClick() {
        // Nothing happens without a recommended game.
        if (recommondGame == null) return;
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        // Booking needs a stored login with user info; without one, the user is sent to log in.
        if (loginInfo == null || loginInfo.getUser_info() == null) {
            DolphinController.noticeAndJumpToLogin(this, recommondGame, UIUtility.getTextResource(R.string.notice_book_need_login), null, false, -1);
        } else {
            // Only is_book == 0 can be booked; any other value leaves it unchanged.
            if (recommondGame.is_book != 0) return;
            DolphinController.bookGame(recommondGame, -1);
        }
    }
}
