package mobi.welrano.accelerator.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.LogoutReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportGameDownloadReq;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.event.ListenerEvent;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedActivityPlus extends AppBaseActivity
        implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter,
        BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    public SpeedMessageHandler speedMessageHandler;
    private boolean getDownloadAuthFromWeb;
    private boolean netWorkRecord_iswifi;

    private GetAdvertsResp.AdvertBean speedupInterfaceAd;
    private LinearLayout bullentin_ad_ll;
    private ViewFlipper bullentinAdVf;
    private ImageView ad_img;
    private ImageView ad_close_img;


    private GetAdvertsResp.AdvertBean speedupInterfaceAd2;
    private ImageView ad_img2;
    private ImageView ad_close_img2;


    private GetAdvertsResp.AdvertBean speedupBulletin;
    private GetAdvertsResp.AdvertBean speedUpBottomAd;
    private ImageView bottom_ad_img;

    private RelativeLayout bottom_ad_rl;




    private void getGameFreeLimit() {
        speedPresenter.sendRequest(this, "game_limit_free",
                null);
    }

    /**
     * A null game is ignored. Otherwise the game is first made visible in the local list and its
     * visit time is recorded, whether or not acceleration starts.
     */
    private void checkSelectGameToGroupMap(GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2 == null) {
            return;
        }
        SharedPreferencesUtils.setMyGameListItemNotVisible(gameInfo2.id, false,
                "checkSelectGameToGroupMap");
        SharedPreferencesUtils.setLocalGameItemRecentVisitTime(gameInfo2.id);
        // Both the running and the starting states count as accelerating, so a new pick restarts
        // the session instead of starting a second one.
        if (AccelerateManager.getInstance().isSpeedUP()
                || AccelerateManager.getInstance().isSpeedingUP()) {
            AccelerateManager.getInstance().resetReconnectTimes();
            // For game 100748 off Wi-Fi, the current session is stopped and no restart is tried.
            if (gameInfo2.id == 100748 && !DeviceHelper.getInstance().getNetwork().isWifi()) {
                String reason = "用户从游戏库选择Switch加速,但非Wifi网络,关闭加速";
                doStopAcc(false, 0, reason);
                UIUtility.showToastTopScreenDIY("请连接与主机设备相同WiFi", 3000);
                return;
            } else {
                // The special-auto check takes priority over the general permission check. If
                // neither passes, the current game and session stay as they are.
                if (gameInfo2 != null && DolphinController
                        .checkSpecielAuto(gameInfo2, "OPTION_ACC")) {
                    AccelerateManager.getInstance().setCurrentAccGame(gameInfo2);
                    doRestart(3702);
                } else if (gameInfo2 != null && DolphinController
                        .checkIsAllow(SpeedActivityPlus.this, "OPTION_ACC", gameInfo2, true, false,
                                -1)) {
                    AccelerateManager.getInstance().setCurrentAccGame(gameInfo2);
                    doRestart(3706);
                }
            }
        } else {
            // The group list is refreshed before the game is made current, and checkAcc runs last.
            showLocalGameGroup(true, true,
                    "游戏库添加游戏时刷新分组列表", false);
            AccelerateManager.getInstance().setCurrentAccGame(gameInfo2);
            checkAcc(true, gameInfo2);
        }
    }

    private void checkToShowProtimeDialog2() {
        DialogUtil.showProtimeDialog2(this);
    }

    private void showSpeedUpInterface() {
        try {
            List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                    .getAdList("ANROID_SPEEDUPINTERFACE_AD", true);
            // Only the first ad in the list is shown. Any exception while loading it is caught, so
            // the ad is simply skipped.
            if (listRight.size() > 0) {
                speedupInterfaceAd = listRight.get(0);
                if (speedupInterfaceAd != null) {
                    GlideUtil.showRoundImage(ad_img, speedupInterfaceAd.getAd_img(), -1);
                    GlideUtil.showRoundImage(ad_close_img, R.mipmap.hd_icon_close, -1);
                    if (speedupInterfaceAd != null) {
                        showSpeedupInterfaceAd(true);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpeedUpInterface2() {
        try {
            List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                    .getAdList("ANROID_SPEEDUPINTERFACE_AD2", true);
            if (listRight.size() > 0) {
                speedupInterfaceAd2 = listRight.get(0);
                if (speedupInterfaceAd2 != null) {
                    GlideUtil.showRoundImage(ad_img2, speedupInterfaceAd2.getAd_img(), -1);
                    GlideUtil.showRoundImage(ad_close_img2, R.mipmap.hd_icon_close, -1);
                    if (speedupInterfaceAd2 != null) {
                        showSpeedupInterfaceAd2(true);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showSpeedUpBulletin() {
        try {
            List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                    .getAdList("ANROID_SPEEDUP_BULLENTIN", true);
            if (listRight.size() > 0) {
                speedupBulletin = listRight.get(0);
                if (speedupBulletin != null) {
                    bullentin_ad_ll.setVisibility(View.VISIBLE);

                    // The flipper is cleared first, so calling this again does not duplicate
                    // entries.
                    bullentinAdVf.removeAllViews();
                    for (GetAdvertsResp.AdvertBean ad : listRight) {
                        // Ads without a title get no entry, but they still count toward the size
                        // check below.
                        if (ad != null && !TextUtils.isEmpty(ad.getTitle())) {
                            TextView textView = new TextView(AccelerateApplication.mContext);
                            textView.setText(ad.getTitle());
                            textView.setTextColor(
                                    getResources().getColor(R.color.color_1E9EEF));
                            textView.setTextSize(11.0f);
                            textView.setOnClickListener((v) -> DolphinController
                                    .checkUserTypeAndJump(SpeedActivityPlus.this, ad, true,
                                            "加速列表公告上报事件"));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            bullentinAdVf.addView(textView, layoutParams);

                        }
                    }
                    // Flipping starts only when there is more than one ad.
                    if (!ListUtil.isEmpty(listRight) && listRight.size() > 1) {
                        bullentinAdVf.startFlipping();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpeedUpBottom() {
        List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                .getAdList("ANROID_SPEEDUP_BOTTOM", true);
        // Unlike the methods above, this one is not guarded by try/catch.
        if (listRight.size() > 0) {
            speedUpBottomAd = listRight.get(0);
            if (speedUpBottomAd != null) {
                GlideUtil.showImage(bottom_ad_img, speedUpBottomAd.getAd_img(),
                        R.drawable.game_store_bottom_ad);
                bottom_ad_rl.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * The sleep runs on a worker thread so the caller is not blocked. Message 4011 is then handled
     * on the handler's own thread, so speedMessageHandler must be set by then.
     */
    private void stopAccIn2Second() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadHelper.Sleep(2000L);
                speedMessageHandler.sendEmptyMessage(4011);
            }
        }).start();
    }

    /**
     * 加密/解密共用
     */
    // 加密算法，与解密算法相同
    private String encryptVipTimeLeft(String source, String key) {
        byte[] text = source.getBytes();
        byte[] textKey = key.getBytes();
        if (source.length() > 0 && key.length() > 0) {
            for (byte i = 0; i < source.length(); i++) {
                // The key is cycled by position: with a 3-byte key, position 4 uses key byte 1.
                byte keyIndex = (byte) (i % (byte) key.length());
                text[i] ^= textKey[keyIndex];
            }
            String newstr = new String(text);
            return newstr;
        }
        return source;
    }

    private void checkToLogout() {
        LoginResp loginRoot = SharedPreferencesUtils.getLoginInfo();
        if (loginRoot != null) {
            LoginResp.UserInfoBean userInfoBean = loginRoot.getUser_info();
            String session_id = loginRoot.getSession_id();
            if (userInfoBean != null) {
                int user_id = userInfoBean.getUser_id();
                LogoutReq logoutReq = new LogoutReq(user_id + "", session_id);
                requstToLogOut(logoutReq);
            }
        }
    }

    private void localLogOut() {
        DolphinController
                .checkLoginDataAndCheckFreeGroup(null, "SpeedActivity4050", 0L);
    }

    private void requstToLogOut(LogoutReq logoutReq) {
        // When Retrofit is not ready, the presenter is rebuilt and message 4001 is posted after
        // 1000 ms. This logoutReq is not kept for that later attempt.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            // The 1000 ms delay gives the new presenter time to become ready before message 4001
            // is handled.
            sendMessage(4001, 1000);
        } else {
            speedPresenter.sendRequest(this, "logout",
                    logoutReq);
        }
    }

    /**
     * These are the fallback values for starting acceleration when the new_ipinfo request fails.
     * They are 0, 0 and "" until set.
     */
    int ip_area = 0;
    int ip_provider = 0;
    String ip = "";

    @Override
    public void onPresenterError(Object error_code) {
        if (error_code == null) {
            return;
        }
        ApiLogUtils.e("SpeedActivityPlus接口获取onPresenterError", error_code.toString());
        // Errors are told apart by a substring of the error code, checked in this order, so the
        // first match wins.
        if (error_code.toString().contains("new_ipinfo")) {
            AccelerateApplication.sendToDqLog(
                    "SpeedActivityPlus接口获取onPresenterError_通过ip接口获取失败,使用旧值 : ip_provider:" + ip_provider + ",    ip_area:"
                            + ip_area + ",    ip:" + ip);
            GamesManager.GameInfo2 gameInfo = AccelerateManager.getInstance().getCurrentAccGame();
            // Permission is checked again before falling back to the old IP values. If it is
            // refused, acceleration is stopped.
            if (DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_ACC", gameInfo,
                    false, false, -1)) {
                // If a session is already running, only a toast is shown, so a second session is
                // not started.
                if (UIUtility.isSpeed()) {
                    UIUtils.showToast("登录数据异常，请重新登录");
                } else {
                    AccelerateManager.getInstance()
                            .startAcc(ip, ip_area, ip_provider, speedMessageHandler);
                    netWorkRecord_iswifi = DeviceHelper.getInstance().getNetwork().isWifi();
                }
            } else {
                doStopAcc(false, 0, "doStopAcc 开启加速后,获取IP后失败后启动加速时再次检测会员权限时不允许");
            }
        } else if (error_code.toString().contains("program_start")) {
            getDownloadAuthFromWeb = true;
        } else if (error_code.toString().contains("game_limit_free")) {
            // When the request fails, the last cached response is used. If nothing is cached, the
            // limit-free list stays as it was.
            GameLimitFreeResp g = SharedPreferencesUtils.getGameFreeLimitResp();
            if (g != null) {
                GamesManager.getInstance().setGameLimitFree(g.getGame_limit_free(), speedMessageHandler);
            }
        }

    }




    /***
     *   收到添加游戏事件时上报游戏下载
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListenerEvent event) {
        // Because the subscription is sticky, an event posted before registration is still
        // delivered here on the main thread.
        int type = event.getType();
        if (type == 0) {
            getReportGameDownload((GamesManager.GameInfo2) event.getItem());
        }
    }

    private void getReportGameDownload(GamesManager.GameInfo2 gameInfo2) {
        // When Retrofit is not ready, only the presenter is rebuilt and this report is not sent.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
        } else {
            ReportGameDownloadReq res = new ReportGameDownloadReq();
            res.setGame_id(gameInfo2.id);
            res.setGameName(gameInfo2.name);
            LoginResp loginRoot = SharedPreferencesUtils.getLoginInfo();
            if (loginRoot != null) {
                res.setUser_id(loginRoot.getUser_info().getUser_id());
                res.setPhone(loginRoot.getUser_info().getMobile_phone());
            }
            // Brand and model are sent as Unicode escapes, so non-ASCII device names are
            // preserved.
            res.setPhone_brand(StringHelper.stringToUnicode(Build.BRAND));
            res.setEquip_type(ConfigUtil.cnToUnicode(Build.MODEL));
            speedPresenter.sendRequest(SpeedActivityPlus.this,
                    "app_report_game_download", res);
        }
    }
}
