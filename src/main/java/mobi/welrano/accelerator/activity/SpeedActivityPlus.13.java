package mobi.welrano.accelerator.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.BookGameListReq;
import mobi.welrano.accelerator.apiplus.api.request.CouponPopoupReq;
import mobi.welrano.accelerator.apiplus.api.request.GetAdvertsReq;
import mobi.welrano.accelerator.apiplus.api.request.HeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.request.LogoutReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportBookGameReq;
import mobi.welrano.accelerator.apiplus.api.request.UserSearchReq;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.TabIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView,
        ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    /**
     * Not final: the retry paths replace the presenter when its Retrofit side is not ready.
     */
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);

    private TabIndicatorView speed_tv;
    private TabIndicatorView game_tv;
    private TabIndicatorView me_tv;
    private LinearLayout game_recommend_ll;
    /**
     * These request objects are static so the static handler can resend them when it replays
     * message codes 4001, 4013, 4016 and 4000. Every instance of this activity shares them.
     */
    private static LogoutReq logoutReq;
    private static ReportBookGameReq reportBookGameReq;
    private static GetAdvertsReq getAdvertsReq;
    private static HeartBeatReq heartBeatReq;
    private GetAdvertsResp.AdvertBean welcomeAdvertBean;
    private GamesManager.GameInfo2 recommondGame;
    /**
     * Shared across instances. The 1012 event dismisses whichever of these ad dialogs exists
     * before switching pages.
     */
    private static AlertDialog middleAdDialog;
    private static CenterDialog loadingDialog;
    private static CenterDialog couponAdDialog;

    private boolean isForCheckLogin;
    private boolean isForWXPay;
    private boolean isForZFBPay;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed_plus;
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Static nested handler holding the activity through a WeakReference, so queued messages do
     * not keep a finished activity alive. Each branch assumes the reference is still set, which
     * the early return checks once per message.
     */
    public static class SpeedMessageHandler extends Handler {
        private final WeakReference<SpeedActivityPlus> mActivity;

        private SpeedMessageHandler(SpeedActivityPlus activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            // A cleared reference means the activity is gone. The message is dropped rather than
            // acted on.
            if(mActivity.get()==null)return;
            switch (what) {
                // Starts the download for recommondGame, then hides the recommendation banner.
                case 1:
                    // start downloading the recommended game and hide its banner
                    DolphinController.toStartDownloadGame(mActivity.get(),
                            GamesManager.getInstance().getDownloadInfo(mActivity.get().recommondGame),
                            mActivity.get().recommondGame, false);
                    mActivity.get().game_recommend_ll.setVisibility(View.GONE);
                    break;
                case 3003:
                    mActivity.get().handleErrorMessage();
                    break;
                case 3000:
                    mActivity.get().handleAccelerateEndMessage();
                    break;
                case 2003:
                    mActivity.get().handleUpdateAccInfo();
                    break;
                case 2004://还原加速的UI
                    mActivity.get().setUIForAccNormal();
                    break;
                case 2006:
                    mActivity.get().handleCommentsMessage();
                    break;
                case 2002:
                    mActivity.get().handleUpdateProgressMessage();
                    break;
                case 2001:
                    mActivity.get().handleCommentsMessageToMarket();
                    break;
                case 2007:
                    mActivity.get().getProgramStart();
                    break;
                case 4019:
                    mActivity.get().getWeakUpdateCheck();
                    break;
                case 2008:
                    mActivity.get().showLocalGameGroup(false,false, "\u6536\u5230\u9650\u514d\u6e38\u620f\u540e\u5237\u65b0",false);
                    mActivity.get().notifyGameStoreRefresh();
                    break;
                case 2009:
                    mActivity.get().doRestart(419);
                    break;
                case 2013:
                    mActivity.get().handleAdvertMessage();
                    break;
                case 4011:
                    mActivity.get().doStopAcc(false,0,"\u5f02\u5730\u767b\u5f55,\u5f02\u5e38\u767b\u5f55,\u5206\u90e8\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u7b49\u60c5\u51b5\u65f6\u5f3a\u5236\u5173\u95ed");
                    break;
                case 3006:
                    mActivity.get().handleRecvAccInfo("\u7f51\u7edc\u53d8\u52a8\u540e");
                    break;
                case 3001:
                    mActivity.get().handleRecvAccInfo("\u6bcf\u79d2\u4e00\u6b21\u91cd\u7f6e");
                    break;
                case 3005:
                    mActivity.get().handleRecvAccInfo("\u91cd\u8fde\u540e");
                    break;
                case 3004:
                    mActivity.get().reportAccInfo(AccelerateManager.getInstance().getAccelerateInfo(),true);
                    break;
                case 4000:
                    // Uses the static heartBeatReq, so the request last stored there is sent.
                    mActivity.get().getHeartBeat(heartBeatReq);
                    break;
                case 4002:
                    mActivity.get().getSingleHeartBeat();
                    break;
                case 4012:
                    mActivity.get().getBookGameList();
                    break;
                case 4009:
                    mActivity.get().getCouponPopoup();
                    break;
                case 4013:
                    mActivity.get().reportBookGame(reportBookGameReq);
                    break;
                case 4010:
                    mActivity.get().setDeviceToken();
                    break;
                case 4014:
                    mActivity.get().checkSwitchDialog(true,true,"handler");
                    break;
                case 4001:
                    mActivity.get().requstToLogOut(logoutReq);
                    break;
                case 4007:
                    mActivity.get().checkToLogin();
                    break;
                case 4015:
                    mActivity.get().getIpInfo();
                    break;
                case 4016:
                    mActivity.get().getAdverts(getAdvertsReq);
                    break;
                case 4020:
                    // The download check runs only after a welcome advert has been received.
                    // Without one, this message does nothing.
                    if (mActivity.get().welcomeAdvertBean != null) {
                        mActivity.get().checkDownloadGame();
                    }
                    break;
                case 4021:
                    mActivity.get().initRecommondGameUI();
                    break;
                case 4006:
                    DolphinController.checkHasShowVipExpiredDialog(mActivity.get());
                    mActivity.get().setUIForAccNormal();
                    // A user area of 1 is reported as internaluser, and any other value as
                    // externaluser.
                    if (WebCommunicator.getInstance().getUserArea() == 1) {
                        WebCommunicator.reportEvent("accspeeding","check_result_novip_internaluser",null);
                    } else {
                        WebCommunicator.reportEvent("accspeeding","check_result_novip_externaluser",null);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Sticky delivery means an event posted before this activity registers is still delivered when
     * it registers. EventBus keeps only the latest sticky EventMessage, and only the 1023 branch
     * removes it. Any other sticky event stays and is delivered again on each later registration.
     * MAIN makes the UI calls below run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The type checks are independent ifs, not else-ifs. Each event is tested against every
        // type, and one event matches at most one of them.
        if (1020 == event.getType()) {
            if ("EVENTBUS_REPORT_USER_SEARCH_EVENT".equals(event.getMessage())) {
                reportUserSearch((UserSearchReq) event.getObj());
            }
        }
        if (1100 == event.getType()) {
            if ("EVENTBUS_CHECK_TO_START_ACC_GAME".equals(event.getMessage())) {
                DolphinController.checkToStartAcc(this,event.getIntParm(),event.getStringParm(),event.isBooleanParm());
            } else if ("EVENTBUS_CHECK_TO_START_BIGPLAYER_PAGE".equals(event.getMessage())) {
                DolphinController.jumpToBigPlayerPage(this);
            }
        }

        if (1014 == event.getType()) {
            if ("EVENTBUS_SHOW_PROLONG_DIALOG".equals(event.getMessage())) {
                JSONObject jsonObject = ((JSONObject) event.getObj());
                // Missing keys fall back to "0". Note that the left hours are passed before the
                // total hours.
                String total_hour = JsonParser.getString(jsonObject, "EVENTBUS_EXTRA_PROLONG_HOUR", "0");
                String left_hour = JsonParser.getString(jsonObject, "EVENTBUS_EXTRA_PROLONG_LEFT_HOUR", "0");
                DolphinController.checkProlongTimeDialog(this,left_hour,total_hour,"loginActivity_loginResp");
            }
        }

        if (1000 == event.getType()) {
            if ("EVENTBUS_DELETEGAMEFROMEGAMEGROUP".equals(event.getMessage())) {
                EventMessage.deleteBean deleteBean = event.getDeleteBean();
                SharedPreferencesUtils.setMyGameListItemNotVisible(deleteBean.getGame_id(), deleteBean.getIsNotVisible(),"EVENTBUS_DELETEGAMEFROMEGAMEGROUP");
                showLocalGameGroup(true,false, "\u7528\u6237\u79fb\u9664\u6e38\u620f\u65f6\u5237\u65b0\u5206\u7ec4\u5217\u8868",false);
            }
        }
        if (1015 == event.getType()) {
            if ("EVENTBUS_UPDATA_AD_STATIS_UPDATE".equals(event.getMessage())) {
                startUpDataAdStatis((AdReportBean) event.getObj());
            }
        }
        if (1001 == event.getType()) {
            // All three purpose flags are cleared for every 1001 event. At most one is set again
            // below, so a flag never outlives the heartbeat request it was set for.
            isForWXPay = false;
            isForCheckLogin = false;
            isForZFBPay = false;
            if ("EVENTBUS_START_HEART_BEAT".equals(event.getMessage())) {
                tryHeartBeat();
                getCouponPopoup();
                setDeviceToken();
                getBookGameList();
            }
            if ("EVENTBUS_SINGLE_HEART_BEAT".equals(event.getMessage())) {
                getSingleHeartBeat();
            }
            if ("EVENTBUS_SINGLE_HEART_BEAT_FOR_WXPAY".equals(event.getMessage())) {
                isForWXPay =true;
                getSingleHeartBeat();
            }
            if ("EVENTBUS_SINGLE_HEART_BEAT_FOR_ZFBPAY".equals(event.getMessage())) {
                isForZFBPay = true;
                getSingleHeartBeat();
            }
            if ("EVENTBUS_SINGLE_HEART_BEAT_FOR_CHECKLOGIN".equals(event.getMessage())) {
                isForCheckLogin =true;
                // With no stored user info there is no session to check. The user is sent to login
                // instead of sending a heartbeat.
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null && loginResp.getUser_info() != null) {
                    getSingleHeartBeat();
                } else {
                    DolphinController.checkLoginTypeAndJump(this, null, null, false,-1,"");
                }
            }
        }
        if (1002 == event.getType()) {
            if ("EVENTBUS_STOP_ACC_AND_CHECKOUT".equals(event.getMessage())) {
                UMengHelper.event(this, "2.0logout");
                // Logout and the stop report happen only while accelerating or speeding up.
                // Otherwise this event only records the analytics event.
                if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                    doStopAcc(false,0,"doStopAcc \u7528\u6237\u6ce8\u9500\u767b\u5f55\u540e\u5173\u95ed\u52a0\u901f");
                    WebCommunicator.reportStopAcc("cancellation_close_acc");
                    checkToLogout();
                }
            }
            if ("EVENTBUS_STOP_ACC_AND_EXIT".equals(event.getMessage())) {
                // Acceleration is stopped before System.exit ends the process. The exit happens
                // whether or not acceleration was running.
                if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                    doStopAcc(false,0,"doStopAcc \u9000\u51fa\u7528\u6237\u9690\u79c1\u534f\u8bae\u540e\u5173\u95ed\u52a0\u901f");
                }
                System.exit(0);
            }
            if ("EVENTBUS_JUMP_TO_LOGIN".equals(event.getMessage())) {
                DolphinController.checkLoginTypeAndJump(this, null, null, false,-1,"");
            }

            if ("EVENTBUS_STOP_ACC".equals(event.getMessage())) {
                if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                    doStopAcc(false,0,"doStopAcc \u672a\u4f7f\u7528\u5230\u7684\u903b\u8f91\u6761\u4ef6");
                }
            }


        }
        if (1009 == event.getType()) {
            if ("EVENTBUS_SPEEDACT_NOTIFY_REMOTE".equals(event.getMessage())) {
                if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                    doStopAcc(false,0,"doStopAcc \u652f\u4ed8\u9875\u9762\u68c0\u67e5\u5230\u5f02\u5730\u767b\u5f55 isForCheckLogin = "+isForCheckLogin);
                    WebCommunicator.reportStopAcc("remote_login");
                    checkToLogout();
                }
            }
        }
        if (1011 == event.getType()) {
            if ("EVENTBUS_ACC_GAMEGROUP_REFRESH".equals(event.getMessage())) {
                showLocalGameGroup(true,true,"\u542f\u52a8\u6e38\u620f\u65f6\u5237\u65b0\u5206\u7ec4\u5217\u8868",false);
            }
        }
        if (1010 == event.getType()) {
            if ("EVENTBUS_SPEEDACT_NOTIFY_PROTIMEDIALOG2".equals(event.getMessage())) {
                checkToShowProtimeDialog2();
            }
        }
        if (1018 == event.getType()) {
            if ("EVENTBUS_SPEEDACT_NOTIFY_POP_WINDOWS2".equals(event.getMessage())) {
                PopWindowsBean popWindowsBean = (PopWindowsBean) event.getObj();
                checkToShowPopWindows(popWindowsBean);
            }
        }
        if (1012 == event.getType()) {
            // Any 1012 message first dismisses the shared ad dialogs, even if it matches none of
            // the jump targets below.
            if (middleAdDialog != null) {
                middleAdDialog.dismiss();
            }
            if (couponAdDialog != null) {
                couponAdDialog.dismissBottomView();
            }
            if ("EVENTBUS_JUMPTYPE_GAME".equals(event.getMessage())) {
                doPageSwitch(R.id.game_tv, "");
            }
            if ("EVENTBUS_JUMPTYPE_USER".equals(event.getMessage())) {
                doPageSwitch(R.id.me_tv, "");
            }
            if ("EVENTBUS_JUMPTYPE_SPEED".equals(event.getMessage())) {
                doPageSwitch(R.id.speed_tv, "");
            }
            if ("EVENTBUS_JUMPTYPE_PAY".equals(event.getMessage())) {
                Intent mIntent = new Intent(this, CommonWebViewActivity.class);
                mIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
                startActivity(mIntent);
            }
        }

        if (1003 == event.getType()) {
            if ("EVENTBUS_NOTYFY_REFRESH_FREEGROUP".equals(event.getMessage())) {
                showLocalGameGroup(false,true,"\u767b\u5f55/\u767b\u51fa/\u5fc3\u8df3\u65f6\u5237\u65b0\u5206\u7ec4\u5217\u8868:"+event.getStringParm(),false);
            }
        }
        if (1006 == event.getType()) {
            if ("EVENTBUS_REPORT_BOOK_GAME".equals(event.getMessage())) {
                Object object = event.getObj();
                if (object instanceof ReportBookGameReq) {
                    // Kept in the static field so the 4013 retry in reportBookGame resends this
                    // same request.
                    reportBookGameReq = (ReportBookGameReq)object;
                    reportBookGame(reportBookGameReq);
                }
            }
        }
        if (1017 == event.getType()) {
            if ("EVENTBUS_HANDLE_UMENG_PUSH_MESSAGE".equals(event.getMessage())) {
                DolphinController.handleUmengPushMessage(this,(Map) event.getObj());
            }
        }
        if (1023 == event.getType() && "EVENTBUS_REFRESH_LOCAL_GAME_LIST_STR".equals(event.getMessage())) {
            refresh("\u914d\u7f6e\u66f4\u65b0\u4f18\u5316, \u6536\u5230\u914d\u7f6e\u66f4\u65b0\u7684EventBust\u6d88\u606f,\u5f00\u59cb\u66f4\u65b0\u672c\u5730\u5217\u8868" , true);
            // Removing the sticky event stops this refresh from running again when the activity
            // registers next time. Any Exception or Error from the removal is printed and ignored.
            if(event!=null) {
                try {
                    EventBus.getDefault().removeStickyEvent(event);
                }catch (Exception | Error e){
                    e.printStackTrace();
                }
            }
        }
    }




    private void checkToShowPopWindows(PopWindowsBean popWindowsBean) {
        if (popWindowsBean != null) {
            String close_jump = popWindowsBean.getClose_jump();
            String pop_content = popWindowsBean.getPop_content();
            // The popup is shown only when both close_jump and pop_content are non-empty. A null
            // bean is ignored.
            if (!TextUtils.isEmpty(close_jump) && !TextUtils.isEmpty(pop_content)) {
                DialogUtil.showPopWindows(this,popWindowsBean);
            }
        }
    }

    //用户搜索上报
    private void reportUserSearch(UserSearchReq userSearchReq) {
        speedPresenter.sendRequest(this,"user_search",userSearchReq);
    }

    //获取iP
    private void getIpInfo() {
        // Retry pattern: build a fresh presenter and post 4015 again. The handler routes 4015 back
        // here, so this repeats with no limit until isRetorfitReady is true. The code passed to
        // sendMessage must match this method's handler case.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4015,1000);
        } else {
            // The start time is stamped just before the request goes out.
            AppManager.getInstance().setQueryIPStartTime(System.currentTimeMillis());
            speedPresenter.sendRequest(this,"new_ipinfo",null);
        }

    }

    private void reportBookGame(ReportBookGameReq reportBookGameReq) {
        // A retry through 4013 resends the static reportBookGameReq, not this argument. A caller
        // must store its request in that field first, as the 1006 event does, or the retry sends
        // an older or null request.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4013,1000);
        } else {
            // The first call builds the loading dialog. Later calls reuse the shared instance and
            // only show it again when it is hidden.
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.buildConfigLoadingDialog(this);
            } else {
                if(!loadingDialog.isShowing()){
                    loadingDialog.showBottomView(false,100);
                }
            }
            speedPresenter.sendRequest(this,"report_bookgame",reportBookGameReq);
        }
    }

    private void getBookGameList() {
        // Same retry pattern as getIpInfo, looping through message 4012.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4012,1000);
        } else {
            BookGameListReq bookGameListReq = new BookGameListReq();
            speedPresenter.sendRequest(this,"book_game_list",bookGameListReq);
        }
    }

    private void getCouponPopoup() {
        // Same retry pattern, looping through message 4009.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4009,1000);
        } else {
            CouponPopoupReq couponPopoupReq = new CouponPopoupReq();
            speedPresenter.sendRequest(this,"coupon_popoup",couponPopoupReq);
        }
    }


    private void startTest() {
        getProgramStart();
    }



    @Override
    public void fragmentCallBack(Object data) {
    }

}
