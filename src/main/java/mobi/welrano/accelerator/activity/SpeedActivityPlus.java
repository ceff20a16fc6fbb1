package mobi.welrano.accelerator.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.adapter.BaseNativeAdAdapter;
import mobi.welrano.accelerator.adapter.GuideViewPagerAdapter;
import mobi.welrano.accelerator.adapter.LocalGameListAdapter;
import mobi.welrano.accelerator.apiplus.api.request.GetAdvertsReq;
import mobi.welrano.accelerator.apiplus.api.request.HeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.request.LogoutReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportBookGameReq;
import mobi.welrano.accelerator.apiplus.api.response.BookGameListResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.BlankFragment;
import mobi.welrano.accelerator.fragment.GameStoreFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.fragment.UserFragment;
import mobi.welrano.accelerator.model.Bean.RegistBean;
import mobi.welrano.accelerator.model.Bean.allgame.ProgramStartBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller.MultiXapkInstaller;
import mobi.welrano.accelerator.receiver.VPNReceiver;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.RoundProgressBar;
import mobi.welrano.accelerator.view.TabIndicatorView;
import mobi.welrano.accelerator.view.adsuyiwidget.MySmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import java.util.Calendar;
import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelVpnService;
import mobi.welrano.accelerator.apiplus.api.request.GetGameTagsReq;
import mobi.welrano.accelerator.apiplus.api.request.ProgramStartReq;
import mobi.welrano.accelerator.apiplus.api.request.ScreenAdReq;
import mobi.welrano.accelerator.apiplus.api.request.WeakUpdateCheckReq;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SimulatorChecker;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UpdateDialog;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import com.welrano.www.DQAccelerator.HostProxyInfo;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.util.PixelUtils;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.io.Serializable;
import mobi.welrano.accelerator.adapter.NativeAdAdapter;
import mobi.welrano.accelerator.apiplus.api.request.DetectionsBean;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.service.LocalService;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.JsonParser;
import android.content.IntentFilter;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdNativeStyle;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import mobi.welrano.accelerator.apiplus.api.request.AccGamesBean;
import mobi.welrano.accelerator.apiplus.api.request.AdStatisReq;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportDeviceTokensReq;
import mobi.welrano.accelerator.apiplus.api.request.ShanYanPhoneInfo;
import mobi.welrano.accelerator.apiplus.api.request.SingleHeartBeatReq;
import mobi.welrano.accelerator.apiplus.utils.BaseConfig;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import mobi.welrano.accelerator.util.SobotHelper;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.view.customBanner2.AdvertBannerAdapter;
import android.util.Log;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.umeng.socialize.UMShareAPI;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.apiplus.api.response.AntiAddictBean;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Typeface;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.LinearInterpolator;
import mobi.welrano.accelerator.listener.DialogListener;
import mobi.welrano.accelerator.model.MyBroadcastReciver;
import mobi.welrano.accelerator.util.AnimatorUtil;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.SPUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.view.GameListDialogList;
import mobi.welrano.accelerator.view.layoutmanager_diy.MyContentLinearLayoutManager;
import mobi.welrano.accelerator.apiplus.api.response.AdStatisResp;
import mobi.welrano.accelerator.apiplus.api.response.CouponPopoupResp;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.HeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.IpinfoResp;
import mobi.welrano.accelerator.apiplus.api.response.LogoutResp;
import mobi.welrano.accelerator.apiplus.api.response.OtherBean;
import mobi.welrano.accelerator.apiplus.api.response.ReportBookGameResp;
import mobi.welrano.accelerator.apiplus.api.response.ReportDeviceTokensResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SingleHeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.UserSearchResp;
import mobi.welrano.accelerator.apiplus.api.response.WeakUpdateCheckResp;
import mobi.welrano.accelerator.apiplus.api.request.ReportGameDownloadReq;
import mobi.welrano.accelerator.model.event.ListenerEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Handler;
import java.lang.ref.WeakReference;
import java.util.Map;
import mobi.welrano.accelerator.apiplus.api.request.BookGameListReq;
import mobi.welrano.accelerator.apiplus.api.request.CouponPopoupReq;
import mobi.welrano.accelerator.apiplus.api.request.UserSearchReq;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;

/**
 * Main accelerator screen. It hosts the tab fragments and owns the receivers below for install,
 * uninstall, local game list, multi-APK install results and network changes.
 * 加速页
 * Acceleration screen that drives the UI through idle, starting, accelerated and restarting states
 * and polls the switch (console) proxy state while on WiFi.
 * Screen that starts and stops acceleration for the current game. Delayed steps are posted to
 * speedMessageHandler as numeric message codes (2002, 2003, 2004, 2006, 2009, 4002).
 * Main speed-up screen. Every presenter reply arrives at onPresenterResult and is dispatched by
 * data type, with login, VIP and acceleration state updated from heartbeat results.
 */
public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    public final static String TAG = "SpeedActivityPlus";
    /**
     * Prefix for the activity's custom broadcast actions. DQ_RECONNECT_ACTION and
     * DQ_NOTIFY_TO_STOP built from it equal, character for character, the first two literal
     * actions that initRegister puts into the MyBroadcastReciver filter, so the constants and the
     * literals must change together.
     */
    public final static String ACTION_HEAD = "mobi.welrano.accelerator.activity.SpeedActivity.";
    public final static String DQ_UPDATE_CONFIG_ACTION = ACTION_HEAD + "updateConfig";
    public static final String DQ_RECONNECT_ACTION = ACTION_HEAD + "reconnect";
    public static final String DQ_NOTIFY_TO_STOP = ACTION_HEAD + "mobi.welrano.accelerator.activity.notifytostopacc";
    public static final String ACTION_UNBINDSERVICE = "mobi.welrano.accelerator.unbindservice";
    /**
     * Request code for the VPN consent screen. prepareVpnService and onActivityResult use the
     * literal 70 instead of this name, so all three have to stay equal.
     */
    private static final int START_VPN_PROFILE = 70;
    private static final int kStartAccTimeout = 20000;
    /**
     * fragment类型
     */
    public final static int SPEED_ITEM = 1;//加速fragment
    /**
     * Fragment type ids. Tab switching in this class goes through view ids such as R.id.speed_tv
     * in doPageSwitch rather than through these values.
     */
    public final static int USER_ITEM = 3;//用户fragment
    public final static int GAME_ITEM = 2;//游戏商店

    /**
     * Static, so one loading dialog is shared by every instance of the screen. reportBookGame
     * creates or re-shows it, and dissmissDialog hides it and sets it back to null whenever a
     * presenter Response arrives or showLocalGameGroup runs.
     */
    private static CenterDialog loadingDialog;

    // 加速来源
    private String mAcc_resource;

    /**
     * Whether the device was on WiFi when acceleration last started or when detections were last
     * saved. saveDetectionsInfo compares it with the current network to fill network_switched and
     * then overwrites it.
     */
    private boolean netWorkRecord_iswifi;
    // 被选中的游戏ID
    // 临时保存选中的加速游戏id
    private int selectAccGameId;
    // 被选中的游戏名字
    private String selectAccGameName;
    /**
     * Counts 2003 refresh ticks since doStartAcc reset it to 0. handleUpdateAccInfo persists the
     * accelerate info when the value before the increment is a multiple of 5 and the value after
     * it is above 15, so the first save happens at the sixteenth tick (15 becomes 16) and then
     * every fifth tick.
     */
    int jump_int = 0;
    /**
     * Consecutive high-ping count for checkNetDelayNotice. It grows by one on each stats refresh
     * whose ping is above 200 and is reset by initNetDelayNoticeParm when a new acceleration
     * starts; the notice dialog fires when it equals exactly 3.
     */
    int seriesValue = 0;

    /**
     * Static request objects kept so that handler retries can resend them: 4001 resends logoutReq,
     * 4000 heartBeatReq, 4016 getAdvertsReq and 4013 reportBookGameReq. Being static, they are
     * shared by all instances and hold only the most recent request of each kind.
     */
    private static LogoutReq logoutReq;
    private static HeartBeatReq heartBeatReq;
    private static GetAdvertsReq getAdvertsReq;
    private static ReportBookGameReq reportBookGameReq;

    /**
     * MesageHandler对象出现的常量
     */

    public SpeedMessageHandler speedMessageHandler;
    /**
     * Message codes for SpeedMessageHandler. Most posting sites in this class use the bare numbers
     * (for example sendMessage(2002, 30)), so a changed value here must also be changed at those
     * sites and in the handler's switch.
     */
    public final static int MESSAGE_DOWNLOAD_GAME = 4020; // 下载游戏
    public final static int MESSAGE_INIT_RECOMMOND_GAME_UI = 4021; // 初始化推荐游戏界面
    private final static int MESSAGE_MIDDLE_ADVERT = 2013;//插屏广告
    /**
     * 2004 restores the idle UI; setUIForAccStarting and doRestart remove any queued 2004 so that
     * a late restore cannot undo a start that is already in progress.
     */
    private final static int MESSAGE_SPEED_DOWN_PROGRESS = 2004;
    private final static int MESSAGE_COMMENTS_SPEED = 2006;
    private final static int MESSAGE_CHECKPRESENTER = 1999;
    private final static int MESSAGE_COMMENTS = 2001;
    /**
     * 2002 drives the start progress bar one step per message and 2003 drives the once-a-second
     * running-time and statistics refresh; doStopAcc and doRestart remove both before tearing the
     * tunnel down.
     */
    private final static int MESSAGE_UPDATE_PROGRESS = 2002;
    private final static int MESSAGE_UPDATE_ACC_INFO = 2003;

    /**
     * 4011 is posted by stopAccIn2Second two seconds after a failed presenter call and makes the
     * handler run doStopAcc.
     */
    private final static int MESSAGE_FORCE_TO_STOP_ACC = 4011;
    public final static int MESSAGE_WEAK_UPDATE_CHECK = 4019;


    public final static int MESSAGE_REFRESH_UI = 2008;
    /**
     * 2009 is posted by checkToRestartAcc after the configured auto-reconnect wait; the handler
     * answers it with doRestart(419).
     */
    private final static int MESSAGE_RESTART_SPEED_UP = 2009;
    private final static int MESSAGE_PRGRAMSTART = 2007;

    private final static int MESSAGE_GETCOUPON = 4009;
    private final static int MESSAGE_SETDEVICETOKENS = 4010;
    private final static int MESSAGE_BOOK_GAME_LIST = 4012;
    private final static int MESSAGE_REPORT_BOOK_GAME = 4013;
    /**
     * 4000 and 4002 re-enter getHeartBeat and getSingleHeartBeat; doStartAcc also posts 4002
     * fifteen seconds after a start so a single heartbeat goes out once the tunnel is up.
     */
    private final static int MESSAGE_RETRY_HEARTBEAT = 4000;
    private final static int MESSAGE_RETRY_SINGLEHEARTBEAT = 4002;
    private final static int MESSAGE_CHECKRESULT_NOTVIP = 4006;
    private final static int MESSAGE_CHECKTOLOGIN = 4007;


    // 中央广告
    private static CenterDialog couponAdDialog;
    // Not final: the retry paths replace the presenter when its Retrofit side is not ready.
    // 接口请求
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    /**
     * mAccCounter is the start-timeout timer set by startGetIpTimeLimit; mHeartBeatCounter is a
     * one-shot timer that startHeartBeat cancels and replaces, so at most one heartbeat countdown
     * is pending at a time.
     */
    private CountDownTimer mAccCounter, mHeartBeatCounter;
    /**
     * Heartbeats sent since the last heartbeat reply. getHeartBeat adds one per send, both
     * heartbeat replies reset it to 0, and reaching ConfigsManager's heartbeat_count_out stops an
     * active acceleration.
     */
    private int mHeartBeatCountOut;
    /**
     * Start progress in percent: 0 while idle, 1 to 99 while the start animation runs and 100 once
     * accelerated. onClick, onNewIntent and onCheckToSwtichPage accept new actions only when it is
     * 0 or 100.
     */
    private int progress = 0;

    /**
     * Set to false by doStartAcc and to true by the 3000 message. handleUpdateProgressMessage
     * holds the progress bar at 95 until it becomes true.
     */
    private volatile boolean accelerate_end_ = false;
    /**
     * Time of the last doStartAcc; buildAccGameBean reports it in seconds as the acceleration
     * start time.
     */
    private volatile Date start_acc_time_ = null;
    /**
     * Counts 2003 ticks since the last 3001, 3005 or 3006 message reset it through
     * handleRecvAccInfo; handleUpdateAccInfo reports error 11020 when it reaches 16.
     */
    public volatile int update_acc_info_timeout_count_ = 0;
    /**
     * Infinite rotation of the quality image, started once by initViews through
     * startQualityWithAnim.
     */
    private ObjectAnimator rotationAnimator;              // 加速时的旋转动画

    /**
     * Last proxy address and connection state seen by checkSwitchDialog. setUIForAccSuccessed
     * resets them to "" and -1 at each switch start so that the first poll shows the dialogs,
     * after which each dialog shows only when the value changes.
     */
    private String switch_last_http_proxy_addr;
    private int switch_last_switch_connected;
    /**
     * Handles install, uninstall and package-deleted broadcasts from GameDownloadManager; it is
     * registered in initRegister and removed in onDestroy.
     */
    BroadcastReceiver gamedownlod_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通知我的游戏的广播
            String action = intent.getAction();
            if (GameDownloadManager.isInstallAction(action)) {
                // Pauses the receiving thread for 500 ms before the install result is processed.
                ThreadHelper.Sleep(500);
                ApiLogUtils.e(TAG, "接收到安装游戏广播 " + action);
                // 安装完成的游戏id
                int gameId_installed = GameDownloadManager.getDownloadActionGameID(intent);
                // Closes the multi-APK install progress dialog on the UI thread before the success
                // page opens.
                runOnUiThread(MultiXapkInstaller::dismissDialog);
                GameDownloadManager.jumpToInstallSuccess((Activity) context, gameId_installed);
                // The local list is refreshed first, then the game id is dropped from the install
                // status map, which the uninstall branch below reads.
                refresh("下载游戏", false);
                GameDownloadManager.getInstance().getGameInstallStatusMap().remove(gameId_installed);

            }
            // A plain if, not else-if, so an action is tested against the uninstall check even
            // after the install branch ran. The list is refreshed only when the first uninstalled
            // id is absent from the install status map, so an uninstall that belongs to an install
            // still in progress (its id still in the map) does not refresh.
            if (GameDownloadManager.isUninstallAction(action)) {
                ApiLogUtils.e(TAG, "接收到卸载游戏广播 " + action);
                HashMap<Integer, String> gameInstallStatusMap = GameDownloadManager.getInstance().getGameInstallStatusMap();
                // 卸载游戏的id
                ArrayList<Integer> gameIDList = GameDownloadManager.getDownloadActionGameIDList(intent);
                if (gameIDList != null && gameIDList.size() > 0) {
                    if (!gameInstallStatusMap.containsKey(gameIDList.get(0))) {
                        refresh("卸载游戏", false);
                    }
                }
            } else if (GameDownloadManager.isDeletePackageAction(action)) {
                ApiLogUtils.e(TAG, "接收到删除游戏安装包广播");
                if (localGameListAdapter != null) {
                    localGameListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Adds or removes games that were put into the local list because of a download, and persists
     * the result through SharedPreferencesUtils.
     */
    BroadcastReceiver localGameOperateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int gameIdDownload = GameDownloadManager.getDownloadActionGameID(intent);
            GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(gameIdDownload);
            // The stored list includes hidden games (my_game_info.isNotShowGame); both branches
            // copy those hidden entries first and then append localGameList, so a save here does
            // not lose them.
            ArrayList<GamesManager.GameInfo2> tempLocalGameList = SharedPreferencesUtils.getLocalGameList();
            if (tempLocalGameList == null) {
                tempLocalGameList = new ArrayList<>();
            }
            // Add branch: nothing happens when a game with the same id is already in
            // localGameList, so a repeated broadcast does not create a duplicate row.
            if ("ACTION_ADD_GAME_TO_LOCAL".equals(action)) {
                boolean isLocalGameExists = false;
                if (!ListUtil.isEmpty(localGameList)) {
                    for (GamesManager.GameInfo2 tempGameInfo :
                            localGameList) {
                        if (tempGameInfo.id == gameIdDownload) {
                            isLocalGameExists = true;
                            break;
                        }
                    }
                }
                if (!isLocalGameExists) {
                    // my_game_info is created when missing so the isAddByDownLoad mark can be set;
                    // the remove branch below only removes games carrying that mark.
                    if (gameInfo.my_game_info == null) {
                        gameInfo.my_game_info = new GamesManager.MyGamesManager.MyGameInfo();
                    }
                    gameInfo.my_game_info.isAddByDownLoad = true;
                    // localGameList 不在总列表中，需要重新添加回来
                    ArrayList<GamesManager.GameInfo2> notHideGameList = new ArrayList<>();
                    for (GamesManager.GameInfo2 tempGame :
                            tempLocalGameList) {
                        if (tempGame != null && tempGame.my_game_info != null && tempGame.my_game_info.isNotShowGame) {
                            notHideGameList.add(tempGame);
                        }
                    }
                    localGameList.add(gameInfo);
                    notHideGameList.addAll(localGameList);
                    SharedPreferencesUtils.setLocalGameList(notHideGameList, "添加游戏到列表的广播");
                    refresh("下载中游戏添加到列表", false);
                    localGameListAdapter.notifyDataSetChanged();
                }
            } else if ("ACTION_REMOVE_GAME_FROM_LOCAL".equals(action)) {
                if (!ListUtil.isEmpty(localGameList)) {
                    for (GamesManager.GameInfo2 tempLocalGameInfo :
                            localGameList) {
                        if (tempLocalGameInfo.id == gameIdDownload && tempLocalGameInfo.my_game_info != null && tempLocalGameInfo.my_game_info.isAddByDownLoad) {
                            ArrayList<GamesManager.GameInfo2> notHideGameList = new ArrayList<>();
                            for (GamesManager.GameInfo2 tempGame :
                                    tempLocalGameList) {
                                if (tempGame != null && tempGame.my_game_info != null && tempGame.my_game_info.isNotShowGame) {
                                    notHideGameList.add(tempGame);
                                }
                            }
                            // The list is changed inside its own for-each loop, so the break after
                            // this block is required; iterating further after the removal would
                            // throw ConcurrentModificationException.
                            localGameList.remove(tempLocalGameInfo);
                            gameInfo.my_game_info = null;
                            notHideGameList.addAll(localGameList);
                            SharedPreferencesUtils.setLocalGameList(notHideGameList, "从列表移除下载中游戏");
                            refresh("从列表移除下载中游戏", false);
                            localGameListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives PackageInstaller session results sent with the ACTION_INSTALL_APKS action.
     */
    private final BroadcastReceiver multiXapkInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -999 is the fallback when the intent carries no status; it matches no case, so it
            // takes the default failure branch with its toast.
            final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
            final String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            String other_packageName = intent.getStringExtra(PackageInstaller.EXTRA_OTHER_PACKAGE_NAME);
            switch (status) {
                // The installer needs the user to confirm, and the confirmation intent it supplied
                // is launched here.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    try {
                        ComponentName confirmTarget = confirmIntent.resolveActivity(getPackageManager());
                        // When the confirmation activity resolves to this app's own package, it is
                        // not launched and the status is simply dropped.
                        if (confirmTarget != null && getPackageName().equals(confirmTarget.getPackageName())) {
                            break;
                        }
                        // URI grant flags are stripped before launch, so starting the confirmation
                        // screen grants it no URI access.
                        confirmIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        // Request code 322; onActivityResult only logs the result for this code.
                        startActivityForResult(confirmIntent, REQUEST_CODE_CONFIRM_INSTALLATION);
                    } catch (Exception e) {
                        TunnelLog.log("Multi xapk install exception:" + e.getMessage() + ", meg:" + msg);
                    }
                    break;
                case PackageInstaller.STATUS_SUCCESS: //安装成功
                    LogUtil.e("Multi xapk install result:", "success");
                    break;
                // Every other status counts as failure: the progress dialog closes and a toast
                // shows the message MultiXapkInstaller maps from the status and package name.
                default:
                    TunnelLog.log("Multi xapk install result failed : " + status + ":::msg:" + msg);
                    MultiXapkInstaller.dismissDialog();
                    UIUtility.showToastTopScreenDIY(MultiXapkInstaller.getErrorMsg(status, other_packageName), 3000);
                    break;
            }

        }
    };

    /**
     * Listens to CONNECTIVITY_CHANGE (registered in initRegister) to send a heartbeat after
     * reconnecting and to warn during switch acceleration.
     */
    BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        // 1 为WiFi，0 为移动网络
                        if (networkInfo.getType() == 1 || networkInfo.getType() == 0) {
                            ApiLogUtils.e("网络状态", networkInfo.getType() + "连上");
                            // A new connection clears the no-network notice flag so a later
                            // heartbeat loss can show its dialog again; the single heartbeat is
                            // sent only after login has finished.
                            mIsNoticeNoNet = false;
                            if (mLogonFinished) {
                                EventMessage message = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                                EventBus.getDefault().post(message);
                            }
                        }
                    } else if (isAccSwitch && AccelerateManager.getInstance().isSpeedUP() && networkInfo.getType() == 1) {
                        // When WiFi drops while switch acceleration is active, the user is warned
                        // that the phone and the host device must share one WiFi network.
                        DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_SWITCH_NOWIFI", "检测到网络环境发生变化，注意当前手机连接的WiFi必须与主机设备连接的一致。", "确认", "", "");
                    }
                }
            }
        }
    };

    /**
     * Cleared by setUIForAccNormal2 when acceleration ends.
     */
    private boolean is_launch_game_;


    /**
     * Counts 2003 ticks so that the heavier stats refresh runs every third tick: counts 1 and 2
     * only increment, the third raises it to 3, which is above 2, so it resets to 0 and refreshes.
     */
    private int broadcast_counter = 0;
    private Button bt_book_game_btn;
    // 表示开始加速的组
    private RelativeLayout accstarting_group_cl;
    private ProgressBar accstarting_pb;
    private TextView accstartingprogress_tv;
    // 表示加速节点信息的组
    private LinearLayout accinfo_ll;
    private Group accstatus_group;
    /**
     * Login type written into the stored login form when logging in with the saved auto-login
     * token.
     */
    private String LOGINTYPE_AUTO = "7";
    // 最新游戏列表
    private ArrayList<GamesManager.GameInfo2> localGameList;
    private LocalGameListAdapter localGameListAdapter;
    private RecyclerView localGameListRv;
    boolean isShowInternalGameOnly = true;
    boolean isDeleteGameStates = false;
    private GetGameTagsResp getGameTagsResp;
    private BlankFragment blankFragment;
    // Fragment
    private GameStoreFragment gameStoreFragment;
    private UserFragment userFragment;
    /**
     * Network state captured once in onCreate.
     */
    private int current_network_state;
    private Button bt_download_btn;
    private Banner top_banner;
    private GuideViewPagerAdapter viewPagerAdapter;
    // 0刷新，1加载更多
    private int refreshType;
    private final static int MESSAGE_GET_SWITCH_INFO = 4014;
    private final static int MESSAGE_GET_IP_INFO = 4015;
    private final static int MESSAGE_GET_ADVERTS = 4016;

    private final static int MESSAGE_RELOGOUT = 4001;
    private int mGuide_indicator_total;
    public static final String CENTER_AD_MIDDLE = "CENTER_AD_MIDDLE";
    public static final String CENTER_AD_COUPON = "CENTER_AD_COUPON";
    private boolean isFirstOpen = true;
    // Shared across instances. The 1012 event dismisses whichever of these ad dialogs exists
    // before switching pages.
    // 中央广告 android
    private static AlertDialog middleAdDialog;
    private boolean isNetWorkReachable = false;
    private RegistBean gameRegistBean;
    private boolean isUserStop = false;  // 用户主动停止加速
    private String Tag = "SpeedActivityPlus";
    private VPNReceiver vpnServiceReciver;
    private ViewFlipper bullentinAdVf;
    private LinearLayout bullentin_ad_ll;
    private TextView bullentin_ad_tv;
    private ImageView bullentin_ad_close_img;

    /**
     * Ads taken from the GetAdvertsResp slots by the showSpeedUp* methods; onClick passes them to
     * DolphinController.checkUserTypeAndJump when the matching view is tapped.
     */
    private GetAdvertsResp.AdvertBean speedupBulletin;
    private GetAdvertsResp.AdvertBean welcomeAdvertBean;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd2;
    private GetAdvertsResp.AdvertBean speedUpBottomAd;
    /**
     * Flags set by the 1001 EventBus variants; every 1001 event clears all three first. While one
     * is set, a SingleHeartBeatResp only notifies the waiting screen and skips the VIP checks.
     */
    private boolean isForZFBPay;
    private boolean isForWXPay;
    private boolean has_adv_showed = false;
    private boolean isForCheckLogin;
    /**
     * Set by setUIForRestart; the next showGameGroupWithAnim then animates only the game group,
     * not the stats panels, and clears it.
     */
    private boolean isrestart;
    private static final int REQUEST_CODE_CONFIRM_INSTALLATION = 322;
    /**
     * Becomes true when program_start answers or fails; checkDownloadGame retries every second
     * through message 4020 until then.
     */
    private boolean getDownloadAuthFromWeb;
    public static final String ACTION_INSTALL_APKS = "ACTION_INSTALL_APKS";
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 323;      // 打开启动app的悬浮悬浮窗权限

    /**
     * Tag from WebCommunicator.buildTag at each successful start, sent with heartbeats;
     * setUIForAccNormal2 sets it back to 0.
     */
    private long acc_id;
    // switch 加速标记
    private boolean isAccSwitch;
    // 用于判断是否提示了【链接服务器失败】
    private boolean mIsNoticeNoNet;
    /**
     * checkAcc sets this to the inverse of its argument. A start from the game library calls
     * checkAcc(true), leaving it false, so checkToRestartAcc may schedule one automatic restart
     * and sets it to true; the restart itself runs checkAcc(false), so a failure during that run
     * stops instead of restarting again. doStartAcc also uses it to choose the preparing text.
     */
    private boolean mIsReconnect;
    /**
     * Becomes true once the login flow has an answer or needs none; the network receiver sends
     * heartbeats only after that.
     */
    private boolean mLogonFinished = false;
    private boolean isShowMask = false;
    /**
     * Lets the host-game hotspot or WiFi tip open once per acceleration when traffic first
     * appears; setUIForAccNormal2 sets it back to true.
     */
    private boolean showHostGameTip = true;
    /**
     * Ad items collected for the current load; loadADSuyiData clears it before each request and
     * the listener appends to it.
     */
    private List<Object> tempDataList = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    // 游戏logo视图列表
    private ArrayList<ImageView> gameLogoViewList;
    /**
     * Logo animation indexes; -1 means no logo is being shown, and both the normal and restart
     * resets set them back to -1.
     */
    private int currentGameLogoIndex = -1;
    private int currentGameLogoViewIndex = -1;
    /**
     * Last program_start reply, kept for later reads.
     */
    private ProgramStartBean programStartBean;
    // Null until the pool-thread lookup finds a game. It is written on that thread and read by
    // initRecommondGameUI and recordPushInfo.
    // 推荐游戏对象
    private GamesManager.GameInfo2 recommondGame;
    // 核心变量
    // 被选中的游戏对象
    private GamesManager.GameInfo2 selectGame;

    private ADSuyiNativeAd adSuyiNativeAd;
    private BaseNativeAdAdapter nativeAdAdapter;
    private RecyclerView adsuyi_recyclerView;
    private MySmartRefreshLayout adsuyi_refreshLayout;
    private ImageView ad_close_img;
    private ImageView ad_close_img2;
    private ImageView ad_img;
    private ImageView ad_img2;
    private RelativeLayout ad_rl;
    private RelativeLayout ad_rl2;
    private ImageView bottom_ad_close_img;
    private ImageView bottom_ad_img;
    private RelativeLayout bottom_ad_rl;

    private ImageView back_img;
    private ImageView batteryImg;
    private TextView batteryTip;
    private ImageView batteryTipImg;
    private ImageView close_game_recommend_img;
    private ImageView close_regist_img;
    private RelativeLayout common_quality_rl;
    // 当前游戏名称
    private TextView current_game_name_tv;
    private ImageView customer_img;
    private RelativeLayout disable_click_panel;
    private FrameLayout fl_homeContent;
    private ImageView freegame_img;
    private ImageView game_accing_logo0_img;
    private ImageView game_accing_logo1_img;
    private RoundProgressBar game_accing_logo_pb;
    private RelativeLayout game_icon_rl;
    private LinearLayout game_info_ll;
    private LinearLayout game_recommend_ll;
    private TextView game_style_tv;
    // 游戏标签
    private LinearLayout game_tag_list_ll;
    private TabIndicatorView game_tv;
    private ImageView gameicon_img;
    private TextView gamename_tv;
    private TextView jumptogamestore_tv;
    private LinearLayout ll_dot;
    private ImageView logo_img;
    private TextView mask_tv;
    private TabIndicatorView me_tv;
    private ImageView mianfei_sign_img;
    private ImageView netdelay_question_iv;
    // 延时
    private TextView netdelay_tv;
    private ImageView netstable_question_iv;
    // 达标次数
    private TextView netstable_tv;
    private TextView netstableunit_tv;
    private RelativeLayout new_gamegroup_rl;
    private LinearLayout nogame_notice_ll;
    // 丢包率
    private TextView packlost_tv;
    private TextView prepareTextView;
    private RelativeLayout progressAndGamelist_rl;
    // 首页条状质量图片
    private ImageView qualityRotateAnim_img;
    private LinearLayout quality_ll;
    // 线路质量
    private TextView quality_tv;
    private LinearLayout regist_ll;
    private TextView regist_title_tv;
    private TextView route_game_tv;
    // 加速流逝时间
    private TextView runningtime_tv;
    private ConstraintLayout single_game_mask_cl;
    // 首页飞机动图
    // 界面元素
    private ImageView speed_img;
    // 首页动效背景
    private ConstraintLayout speed_layout;
    private TabIndicatorView speed_tv;
    private Button stopacc_btn;
    private TextView switch_connect_status_tv;
    private TextView switch_exit_tv;
    private TextView switch_jumpcourse_tv;
    private ProgressBar switch_loading_pb;
    private TextView switch_proxyip_tv;
    private TextView switch_proxyport_tv;
    private LinearLayout switch_rl;
    private TextView switch_specielnotice_tv;
    private TextView swtich_jumpcourse_tv;
    private LinearLayout tab_ll;
    private ImageView translateImg;
    // These are the fallback values for starting acceleration when the new_ipinfo request fails.
    // They are 0, 0 and "" until set.
    // These stay 0 or empty until the startup or IP response fills them, and they are passed to
    // startAcc.
    int ip_area = 0;
    int ip_provider = 0;
    String ip = "";
    String ip_description = "";

    /**
     * Synchronized so that two refresh requests do not rebuild the list at the same time.
     * GamesManager rebuilds the local game list from the configs and then calls back, and the
     * callback shows the group with isShow and isRefresh true, so the list reloads on a pool
     * thread even during acceleration.
     */
    private synchronized void refresh(final String reason, boolean jumpToSpeedLy) {
        GamesManager.getInstance().refreshLocalGameListFromConfigs2(true,
                () -> showLocalGameGroup(true, true, "用户" + reason + "时刷新分组列表", jumpToSpeedLy), reason
        );
    }

    ///////////////////////////////////
    private void handleUpdateProgressMessage() {
        // Each 2002 message advances progress by one and reposts itself after 30 ms, so going from
        // 0 to 95 takes roughly 3 s plus handler latency. Once at 100, the next message falls
        // through to the else branch below and switches to the accelerated UI.
        if (progress >= 0 && progress < 100) {
            // From 95 on, the bar waits for the tunnel: until the 3000 message sets
            // accelerate_end_, the same message is reposted every 50 ms without advancing. When
            // the end is signaled, an error code above 0 or a lost network stops acceleration and
            // reports why.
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

            // Progress goes from 0 to 1 on the first message, so this block runs on the second
            // one: it reveals the translate button for translate games on Android 6 and later,
            // loads the game icon and hides the rotating logos.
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

            // Near the end of the bar the Dolphin logo begins swapping to the game icon.
            if (progress == 96) {
                startGameLogoChangeAnim();
            }
            progress += 1;
            if (progress > 100) {
                progress = 100;
            }
            game_accing_logo_pb.setProgress(progress);
            accstarting_pb.setProgress(progress);
            accstartingprogress_tv.setText(getProText());
            // progress was capped at 100 just above, so this test holds and the next step is
            // always scheduled; that final message is the one that reaches the else branch.
            if (progress <= 100) {
                sendMessage(2002, 30);
            }
        } else if (progress >= 100) {
            // The bar is full: the success UI is set, and the first handleUpdateAccInfo call
            // starts the once-a-second 2003 refresh loop when the tunnel reports itself up.
            setUIForAccSuccessed();
            if (AccelerateManager.getInstance().isSpeedUP()) {
                handleUpdateAccInfo();
            }

//				检测当前是否为模拟器
            if (DolphinController.IsEmulator()) {
                // On emulators, a success event is reported under the emulator kind from
                // SimulatorChecker unless it is "other_simulator".
                String s = SimulatorChecker.getmSimulatorMainEvent();
                if (!"other_simulator".equals(s)) {
                    WebCommunicator.reportEvent(s, "acc_success", null);
                    ApiLogUtils.e("模拟器识别", "上报:大事件:" + s + "\t子事件:acc_success");
                }
            }

        }
    }

    /**
     * Posts two EventBus events (1016 and 1020) so that their subscribers reload the game store
     * and classification lists.
     */
    private void notifyGameStoreRefresh() {
        EventMessage event = new EventMessage(1016, "EVENTBUS_REFRESH_GAME_STORE_LIST");
        EventBus.getDefault().post(event);
        EventMessage event2 = new EventMessage(1020, "EVENTBUS_REFRESH_CLASSIFICATION_LIST_DATE");
        EventBus.getDefault().post(event2);
    }

    private void getProgramStart() {
        // Without a ready Retrofit side the presenter is rebuilt and this method re-runs through
        // message 2007 a second later, repeating until it is ready. When ready, three requests go
        // out and their replies (ProgramStartBean, the screen ad, GetGameTagsResp) arrive in
        // onPresenterResult.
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
        // Same retry pattern through message 4019; the request carries the newest version string
        // from Updater, and the WeakUpdateCheckResp decides whether the update dialog shows.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            sendMessage(4019, 1000);
        } else {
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
        // The handler is created lazily so that calls before onCreate finishes still have a
        // target. A fresh Message is sent each time with its delay in milliseconds.
        if (speedMessageHandler == null) {
            speedMessageHandler = new SpeedMessageHandler(this);
        }
        Message message = new Message();
        message.what = what;
        speedMessageHandler.sendMessageDelayed(message, delay);
    }

    //检测显示app更新弹窗
    private void checkToShowAppUpdateDialog() {
        // Update prompts are held back while a start or an acceleration is running. A forced
        // update shows its dialog at once; any other new version asks the server first through
        // message 4019.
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
        // Both flags must be true for this branch, so it retries only while both report
        // acceleration; an open update dialog also defers the ad. Each deferral posts 2013 again
        // after 2 s.
        if (AccelerateManager.getInstance().isSpeedingUP() && AccelerateManager.getInstance().isSpeedUP()) {
            sendMessage(2013, 2000);
        } else if (UpdateDialog.getInstance().isUpdataBottonViewShow()) {
            sendMessage(2013, 2000);
        } else {
            showAndroidMiddleAd("CENTER_AD_MIDDLE",true);
        }
    }

    private void showCouponPopoupAd(String desc, String url, int type, boolean clickable) {
        // An empty URL shows nothing. The dialog is kept in the static couponAdDialog so that the
        // 1012 event can dismiss it later.
        if (!TextUtils.isEmpty(url)) {
            ApiLogUtils.e("中间广告", url);
            couponAdDialog = UIUtility.showCenterADWeb(this, url, type, clickable);
            UMengHelper.event(this, "2.0adPop");
        }
    }

    private void showAndroidMiddleAd(String type, boolean clickable) {
        // Only the first entry of the ANROID_MIDDLE_AD list is shown; the dialog is kept in the
        // static middleAdDialog so the 1012 event can dismiss it.
        List<GetAdvertsResp.AdvertBean> adLists = CommonAdUtil.getAdList("ANROID_MIDDLE_AD", true);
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
        // Posts 2001 after 200 ms unless one of two early returns applies. It returns when the
        // first prompt has not been shown and the acceleration count has reached the configured
        // count (for example a count of 3 against 5 accelerations), or when the second prompt has
        // not been shown and at least the configured number of days has passed since
        // first_speed_data.
        int firstCount = ConfigsManager.getInstance().getFirstSpeedEffectCount();
        int days = ConfigsManager.getInstance().getSecondSpeedEffectTime();
        int speedTime = PreferencesUtil.getSettingInt("speed_up_times", 0);
        boolean firstSpeedEffect = PreferencesUtil.getSettingBoolean("first_speed_effect", false);
        boolean secondSpeedEffect = PreferencesUtil.getSettingBoolean("second_speed_effect", false);

        if (!firstSpeedEffect && firstCount <= speedTime) {
            return;
        } else {
            if (!secondSpeedEffect) {
                String firstData = PreferencesUtil.getSettingString("first_speed_data", "");
                if (!TextUtils.isEmpty(firstData)) {
                    try {
                        // Dates are stored as text with dash-separated year, month and day; both
                        // are rebuilt the same way into Calendar objects before TimeHelper
                        // measures the gap in days.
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
        sendMessage(2001, 200);
    }

    /**
     * 检查是否需要弹出网络异常提示窗口
     */
    private void checkNetDelayNotice(AccelerateManager.AccelerateInfo accelerateInfo) {
        ///ping值连续大于200次数
        if (accelerateInfo.acc_node_ping > 200) {
            // Reads the delay text that showAccelerateInfo wrote from this same info just before,
            // so a ping above 200 is also above 0 here and the count grows. A refresh with a ping
            // of 200 or less leaves the count unchanged.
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
            // At the third consecutive high ping, and only when DolphinController allows it for
            // today, the dialog opens; the toast shows only when the app is not in the foreground,
            // and the shown date is stored afterwards.
            ApiLogUtils.e("网络异常提示窗口", "弹出通知");
            if (!UIUtility.isTopActivity(AccelerateApplication.mContext.getPackageName())) {
                UIUtility.showToastTopScreenDIY("当前节点延时过高，请检查网络是否正常。", 3000);
            }
            AccelerateManager.AccelerateInfo gameOpenInDeskInfo = AccelerateManager.getInstance().getAccelerateInfo();
            // The names of games opened from the desktop are saved before the dialog so that a
            // later feedback report can list them.
            setGameOpenInDeskToAllLanchGameList(gameOpenInDeskInfo);
            DialogUtil.showNetDelayNoticeDialog(SpeedActivityPlus.this, gameOpenInDeskInfo.acc_node_name, gameOpenInDeskInfo.acc_node_ping, accelerateInfo.game_id_array);
            SharedPreferencesUtils.setShowNetDelayNoticeDay(TimeHelper.getCurrentDate2());//记录弹出时间
        }
    }

    //加载当前加速游戏的图标
    private void loadGameLogo() {
        // Loads the big icon of the current game into the first of the two logo views; nothing
        // happens when no game is set.
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
        if (currentAccGame != null) {
            GlideUtil.loadLogo(gameLogoViewList.get(0), currentAccGame.icon_big_logo_url);
        }
    }

    //获取进度文字
    private String getProText() {
        // At 100 the stop label is returned. Below that, progress / 20 % 3 cycles the dots: 25
        // gives 1 and two dots, 45 gives 2 and three dots, 65 gives 3 % 3 = 0 and one dot.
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
            // Runs once per 2003 message. The counter reaches 16 after 16 ticks with no 3001, 3005
            // or 3006 message resetting it; error 11020 is then reported and the counter starts
            // again at 0.
            if (update_acc_info_timeout_count_ == 16) {
                reportError(11020);
                TunnelLog.log("11020上报 -> 上报错误码11020",
                        "计数器 update_acc_info_timeout_count_" + update_acc_info_timeout_count_);
                handleRecvAccInfo("上报后重置");
            }
            // The handler may still be missing when resumeUi calls this during start-up, so it is
            // created here if needed.
            if (speedMessageHandler == null) {
                speedMessageHandler = new SpeedMessageHandler(SpeedActivityPlus.this);
            }
            AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
            // updateTime returns false once the anti-addiction limit is passed; no 2003 is
            // reposted in that case, so the refresh loop ends there.
            if (updateTime(accelerateInfo)) {
                sendMessage(2003, 1000);
                // Records how many UDP threads the tunnel used, keyed by the current game's name.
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
                    // speed_duration is the number of whole seconds since the info's start_time.
                    info.speed_duration = (int) (System.currentTimeMillis() / 1000 - info.start_time);
                    int hour = info.speed_duration / 3600;
                    int min = (info.speed_duration - hour * 3600) / 60;
                    int sec = (info.speed_duration - hour * 60) % 60;
                    // Each name from open_game_ is appended comma-separated to open_game, so with
                    // "A" already there, adding "B" gives "A,B".
                    for (String gameName : AccelerateManager.getInstance().open_game_.values()) {
                        info.open_game = info.open_game + (TextUtils.isEmpty(info.open_game) ? "" : ",") + gameName;
                    }
                    info.group_game = AccelerateManager.getInstance().group_game_;
                    // Persists the whole info object; a delay report copy is also kept when the
                    // server config asks for it.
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
        if (gameInfo != null) {
            // DolphinController decides whether the free-play time of this game still allows
            // acceleration; if not, acceleration stops and the store lists reload to show the new
            // state.
            boolean results = DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_CHECK_FREE_GAME_TIME", gameInfo, true, false, -1);
            if (!results) {
                doStopAcc(false, 0, gameInfo.name + " 加速后每次刷新加速信息时检测后关闭");
                notifyGameStoreRefresh();
            }
        }
    }

    /**
     * VpnService.prepare returns an intent when the user still has to approve the VPN; it is then
     * launched with request code 70 and false is returned. A null intent means approval already
     * exists, and onActivityResult(70, RESULT_OK) is called directly so both paths meet in the
     * same handler. Any exception shows error 1107 and returns false.
     */
    protected boolean prepareVpnService() {
        Intent intent;
        try {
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


    /**
     * Joins the saved game names, each followed by a comma, so ["A","B"] gives "A,B,"; line breaks
     * are then removed from the result.
     */
    private String getAllLanchGame() {
        String gameOpenInDeskResource = "";
        String gameOpenInDeskResource2 = "";
        ArrayList<String> games = SharedPreferencesUtils.getNetDelayExceptionReportGameName();
        if (games != null && games.size() > 0) {
            for (String item : games) {
                gameOpenInDeskResource += item + ",";
            }
        }
        gameOpenInDeskResource2 = gameOpenInDeskResource.replaceAll("\\n", "");  //去掉所有换行符
        ApiLogUtils.e("异常反馈", "收集到的所有打开过的游戏" + gameOpenInDeskResource2);
        return gameOpenInDeskResource2;
    }

    //保存桌面打开过的游戏名
    private void setGameOpenInDeskToAllLanchGameList(AccelerateManager.AccelerateInfo gameOpenInDeskInfo) {
        // game_name_array separates names with ";;;"; each name is saved for the delay feedback
        // report and also joined for the log line.
        String gameOpenInDeskResource = "";
        if (!TextUtils.isEmpty(gameOpenInDeskInfo.game_name_array)) {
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

    /**
     * Refreshes the local list (isShow false, so only when no acceleration is active) and then
     * resets the screen to idle.
     */
    private void setUIForAccNormal() {
        showLocalGameGroup(false, true, "结束加速时刷新分组列表", false);
        setUIForAccNormal2();
    }

	/**
	 * Returns the screen and the per-session fields to idle without reloading the list: progress
	 * and acc_id go to 0, the stats go to 0, logo indexes to -1 and the tip flags are reset.
	 */
	private void setUIForAccNormal2(){
		showGameGroupWithAnim(true);
		stopGameLogoChangeAnim();
		acc_id = 0;
		progress = 0;
		accstarting_pb.setProgress(0);
		game_accing_logo_pb.setProgress(progress);
		speed_img.setClickable(true);
		speed_img.setImageResource(R.mipmap.tabbar_icon_js_default);
		qualityRotateAnim_img.setVisibility(View.GONE);
		game_tag_list_ll.removeAllViews();

		quality_tv.setText("0");
		current_game_name_tv.setText("");
		netdelay_tv.setText("0");
		netstable_tv.setText("0");
		packlost_tv.setText("0");
		// The running time is read before it is replaced, so that showCommentPles can judge how
		// long the session lasted from the old text.
		String text = runningtime_tv.getText().toString();
		runningtime_tv.setText("智能选线中");
		runningtime_tv.setVisibility(View.GONE);
		currentGameLogoIndex = -1;
		currentGameLogoViewIndex = -1;
		is_launch_game_ = false;
		showHostGameTip = true;
		// An empty time restores every list row from accelerating back to its normal label.
		refreshGameGroupListAccTime("");
		batteryTip.setVisibility(View.GONE);
		batteryTipImg.setVisibility(View.GONE);
		translateImg.setVisibility(View.GONE);

		// Only a stop started by the user can prompt for comments; showCommentPles runs only in
		// that case, and the store prompt is offered only when the in-app prompt did not show.
		if (isUserStop && !showCommentPles(text)){
			showCommentPlesToMarket();
		}

		reportGameDelayReport();
		// After acceleration ends, queued game installs may proceed.
		GameDownloadManager.getInstance().startAutoInstallGame(SpeedActivityPlus.this);
	}

	/**
	 * 满足条件时引导用户去应用市场评分
	 */
	private void showCommentPlesToMarket(){
		if (DolphinController.isShowCommentsplesToMarket()){
			UIUtility.showCommentsPlesToMarket(SpeedActivityPlus.this);
		}
	}

	/**
	 * isUserStop is cleared first so that one user stop prompts at most once. When the prompt is
	 * due, the stored delay report is filled with the current game as group game and the saved
	 * comment game ids as real games.
	 */
	private boolean showCommentPles(String text) {
		isUserStop = false;
		boolean showCommentsples = DolphinController.isShowCommentsples(text);
		if (showCommentsples){
			AccelerateManager.AccelerateInfo gameDelayReport = SharedPreferencesUtils
					.getGameDelayReport();
			ArrayList<Integer> integers1 = new ArrayList<>();
			integers1.add(AccelerateManager.getInstance().getCurrentAccGame().id);

			ArrayList<Integer> integers2 = SharedPreferencesUtils.getCommentsPlesGameId();
			if (gameDelayReport != null){
				gameDelayReport.group_acc_game = integers1;
				gameDelayReport.real_acc_game = integers2;
			}
			UIUtility.showCommentsPles(SpeedActivityPlus.this, 1, gameDelayReport, text);
		}
		return showCommentsples;
	}

	/**
	 * Runs on a new thread. The stored delay report is sent only when both saved game lists are
	 * non-empty and the report has a send_total_num other than 0; otherwise only the saved game
	 * lists are cleared.
	 */
	private void reportGameDelayReport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccelerateManager.AccelerateInfo gameDelayReport = SharedPreferencesUtils
						.getGameDelayReport();
				ArrayList<Integer> groupAccGame = SharedPreferencesUtils.getGroupAccGame();
				ArrayList<Integer> realAccGame = SharedPreferencesUtils.getRealAccGame();
				if (realAccGame != null && realAccGame.size()>=1
						&& groupAccGame != null && groupAccGame.size()>=1
						&& gameDelayReport != null && gameDelayReport.send_total_num!= 0){
					gameDelayReport.group_acc_game = groupAccGame;
					gameDelayReport.real_acc_game = realAccGame;
					WebCommunicator.gameDelayReport(gameDelayReport);
				}else {
					// 清空本地保存的加速游戏记录
					SharedPreferencesUtils.setGroupAccGame(null);
					SharedPreferencesUtils.setRealAccGame(null);
				}
			}
		}).start();
	}

	private void setUIForAccSuccessed(){
		// A new acceleration id is taken at each success, so heartbeats of different sessions can
		// be told apart.
		acc_id = WebCommunicator.buildTag();
		WebCommunicator.reportEvent("open_acc", "acc_success", null);
		if (!TextUtils.isEmpty(selectAccGameName)) {
			WebCommunicator.reportEvent("game_library_acc", selectAccGameName, null);
		}

		// Tells the VPN service how much VIP time is left before the success UI is set up.
		sendVipTimeLeftToVpn();
		game_accing_logo_pb.setVisibility(View.GONE);
		speed_img.setClickable(true);
		speed_img.setImageResource(R.mipmap.tabbar_icon_js_selected);
		stopacc_btn.setVisibility(View.VISIBLE);
		accstarting_pb.setVisibility(View.GONE);
		accstartingprogress_tv.setVisibility(View.GONE);
		qualityRotateAnim_img.setVisibility(View.VISIBLE);
		stopacc_btn.setText(R.string.stop_acc);

		showGameGroupWithAnim(false);

		GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
		setAccGameTag(currentAccGame, getGameTagsResp);

		// Host games show their hotspot (accType 1) or WiFi proxy (accType 2) tip here with false;
		// showAccelerateInfo shows it again with true once traffic appears.
		if (currentAccGame.isHostGame) {
			if (currentAccGame.accType == 1) {
				DialogUtil.showHostGameHotSpotAccTipDialog(false);
			} else if (currentAccGame.accType == 2) {
				HostProxyInfo hostProxyInfo = TunnelManager.getHostProxyInfo(currentAccGame.accType);
				DialogUtil.showHostGameWifiAccTipDialog(false, hostProxyInfo.proxy_ip , hostProxyInfo.proxy_port);
			}
		}

		// The translate ball count from the previous session is reported and then reset before a
		// new session counts again.
		int eachAccTranslateCount = SharedPreferencesUtils.getEachAccTranslateCount();
		if (eachAccTranslateCount != 0){
			WebCommunicator.reportEvent("translation_ball", eachAccTranslateCount+"", null);
			SharedPreferencesUtils.setEachAccTranslateCount(true);
		}

		// 如果是翻译游戏,开启翻译球
		if (currentAccGame.translate) {
			// The translate ball starts only on Android 6 and later, only for games the user
			// turned translation on for, and only when it is not already running; without overlay
			// permission a dialog asks for it instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ArrayList<Integer> openTranslateGames = SharedPreferencesUtils.getOpenTranslateGames();
				if (openTranslateGames!=null
						&& openTranslateGames.contains(currentAccGame.id)
						&& !UIUtility.isServiceRunning("mobi.welrano.accelerator.service.TranslateFloatWindowService")){
					if (!Settings.canDrawOverlays(this)){
						DialogUtil.showTranslateTipDialog();
					}else {
						startService(new Intent(this, TranslateFloatWindowService.class));
					}
				}
			}
		}

		// The single-game guide mask shows until the user has dismissed it once.
		if (!SharedPreferencesUtils.getHasShowSingleGameMask()){
			single_game_mask_cl.setVisibility(View.VISIBLE);
		}

		// checkRegist gets a delay of 2000 ms, so an auto-opening register page appears 2 s after
		// success.
		CommonAdUtil.showGameBulletInDialog(this,currentAccGame);
		// 是否自动打开注册页
		checkRegist(currentAccGame, 2000);

		// Normal games may auto-launch unless checkNotice shows something first. Switch
		// acceleration starts the once-a-second proxy polling instead, after clearing the last
		// seen values so the first poll shows the dialog.
		if (!isAccSwitch) {
			boolean checkNotice = DolphinController.checkNotice(SpeedActivityPlus.this,
					DolphinController.getFinalAccMode() == 1);
			if (!checkNotice) checkAutoLaunchGame();
		}else {
			switch_last_http_proxy_addr = "";
			switch_last_switch_connected = -1;
			checkSwitchDialog(true, true, "加速启动成功后");
			WebCommunicator.reportEvent("switch_acc", "", null);
		}

		// 记录每个游戏加速成功的次数
		SharedPreferencesUtils.setGameAccCount(currentAccGame);

		// -1 means no first acceleration date has been stored yet.
		if (SharedPreferencesUtils.getFirstAccDate() == -1) {
			SharedPreferencesUtils.setFirstAccDate(System.currentTimeMillis());
		}

		// allow_manual_select_acc_line 1 shows the line selector and 0 hides it; any other value
		// defers to the global setting in GamesManager.
		if (currentAccGame.allow_manual_select_acc_line == 1) {
			route_game_tv.setVisibility(View.VISIBLE);
		} else if(currentAccGame.allow_manual_select_acc_line == 0){
			route_game_tv.setVisibility(View.GONE);
		}else {
			if (GamesManager.getInstance().getAllowManualSelectAccLine() == 1){
				route_game_tv.setVisibility(View.VISIBLE);
			}else {
				route_game_tv.setVisibility(View.GONE);
			}
		}
	}

	private void setAccGameTag(GamesManager.GameInfo2 currentAccGame, GetGameTagsResp getGameTagsResp) {
		// Without a tags response, a game or its name, nothing is shown, so the game name label
		// also stays empty. The matching tag entry is cached on the game and its tag views
		// rebuilt.
		if (currentAccGame == null || TextUtils.isEmpty(currentAccGame.name) || getGameTagsResp == null) return;
		List<GetGameTagsResp.TagListBean> tag_list = getGameTagsResp.getTag_list();
		if (tag_list != null && tag_list.size() > 0) {
			for (GetGameTagsResp.TagListBean tagListBean : tag_list) {
				if (tagListBean.getGame_id() == currentAccGame.id){
					currentAccGame.tagBean = tagListBean;

					current_game_name_tv.setVisibility(View.VISIBLE);
					current_game_name_tv.setText(currentAccGame.name.replace("\n", " "));

					game_tag_list_ll.setVisibility(View.VISIBLE);
					game_tag_list_ll.removeAllViews();
					setGameTag(currentAccGame);
					break;
				}
			}
		}
	}

	private void setGameTag(GamesManager.GameInfo2 currentAccGame) {
		if (currentAccGame != null) {
			if (currentAccGame.tagBean != null) {

				// One tag view is added per entry of gameAccTag, in list order.
				List<GetGameTagsResp.TagListBean.TagBean> gameAccTag = currentAccGame.tagBean.getGameAccTag();
				if (gameAccTag != null && gameAccTag.size() > 0) {
					for (int i = 0; i < gameAccTag.size(); i++) {
						GetGameTagsResp.TagListBean.TagBean temp_bean = gameAccTag.get(i);
						addTagView(game_tag_list_ll, temp_bean);
					}
				}

			}
		}
	}

	private void addTagView(LinearLayout game_tag_list_ll, final GetGameTagsResp.TagListBean.TagBean temp_bean) {
		// Width 0 with weight 1 makes every tag share the row equally. The view is added to the
		// field game_tag_list_ll, which is the same view that setGameTag passes in.
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		if (!TextUtils.isEmpty(temp_bean.getIcon())){
			ImageView icon_iv = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixelUtils.dp2px(20f), PixelUtils.dp2px(20f));
			layoutParams.setMargins(0, 0, PixelUtils.dp2px(3f), 0);
			icon_iv.setLayoutParams(layoutParams);
			GlideUtil.showImage(icon_iv, temp_bean.getIcon());
			linearLayout.addView(icon_iv);

		}

		if (!TextUtils.isEmpty(temp_bean.getTitle())){
			TextView title_tv = new TextView(this);
			title_tv.setGravity(Gravity.CENTER);
			title_tv.setTextColor(getResources().getColor(R.color.color_a6b2cd));
			title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			title_tv.setText(temp_bean.getTitle());
			linearLayout.addView(title_tv);
		}

		this.game_tag_list_ll.addView(linearLayout);

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DolphinController.checkToJump(SpeedActivityPlus.this, temp_bean);
			}
		});

	}

	private void checkSwitchDialog(boolean isFirstAcc,boolean isFromFirstAcc, String msg) {
		// && binds tighter than || in Java, so once isSpeedUP is true the proxy address checks are
		// skipped; while only starting, a "host:port" address is required. Each qualifying call
		// posts 4014 to run itself again a second later.
		if (DeviceHelper.getInstance().getNetwork().isWifi() && isFromFirstAcc) {
			AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
			int switch_connected = accelerateInfo.switch_connected;
			if (AccelerateManager.getInstance().isSpeedUP()
					|| AccelerateManager.getInstance().isSpeedingUP() && !TextUtils.isEmpty(accelerateInfo.http_proxy_addr)
					&& accelerateInfo.http_proxy_addr.contains(":")) {

				// state 0 is not connected: the connecting dialog opens only while no address has
				// been recorded, so once per session, and the address is recorded so the check
				// does not pass again.
				if (switch_connected == 0) {
					if (switch_last_http_proxy_addr.equals("") && !accelerateInfo.http_proxy_addr.equals(switch_last_http_proxy_addr)) {
						switch_last_http_proxy_addr = accelerateInfo.http_proxy_addr;
						ShowUnConnectSwitchDialog(accelerateInfo.http_proxy_addr);
						ApiLogUtils.e("switch状态", "switch_connected : " + switch_connected + "\t\t获取到新addr" + accelerateInfo.http_proxy_addr);
					}
				}

				// state 1 is connected: the connected dialog and its report fire once per change
				// from the last recorded state, which starts at -1.
				if (!TextUtils.isEmpty(accelerateInfo.http_proxy_addr) && switch_connected == 1) {
					if (switch_last_switch_connected != switch_connected) {
						switch_last_switch_connected = switch_connected;
						AccelerateApplication.sendToDqLog("switch已连接 switch_connected:"+switch_connected);
						ShowConnectSwitchDialog(accelerateInfo.http_proxy_addr);
			            ApiLogUtils.e("switch状态", "switch_connected : " + switch_connected
			                    + "\t\t获取到新addr : "
			                    + accelerateInfo.http_proxy_addr
			                    + "\t\t已有设备连接,改变UI状态 -> 已连接");

			            WebCommunicator.reportEvent("switch_acc", "real_acc", null);
					}
				}
				// The shown host and port are refreshed on every poll, in case the address changes
				// while the dialog stays open.
				refreshUnConnectSwitchDialog(accelerateInfo.http_proxy_addr);

				// 每秒再检查一次
				sendMessage(4014, 1000);
				ApiLogUtils.e("switch功能", "每秒获取, http_proxy_addr : " + accelerateInfo.http_proxy_addr);
			}
		}
	}

	private void showNetErrorNoticeByAccSwitch() {
		DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_SWITCH_NOWIFI",
				"检测到网络环境发生变化，注意当前手机连接的WiFi必须与主机设备连接的一致。",
				"确认", "", "");
	}

	private void ShowUnConnectSwitchDialog(String switch_addr_) {
		// The address is split at ":"; with a value such as "a:b", "a" goes to the host view and
		// "b" to the port view, and a value without a colon leaves the texts and the status
		// unchanged.
		String[] split_str = switch_addr_.split(":");
		if (switch_rl.getVisibility() == View.GONE){
			switch_rl.setVisibility(View.VISIBLE);
		}
		if (split_str.length > 1) {
			// A host that DolphinController.checkSwitchIp rejects shows an extra notice line.
			if (!DolphinController.checkSwitchIp(switch_addr_)) {
				switch_specielnotice_tv.setVisibility(View.VISIBLE);
			} else {
				switch_specielnotice_tv.setVisibility(View.GONE);
			}
			switch_loading_pb.setVisibility(View.VISIBLE);
			if (split_str.length > 1) {
				switch_proxyip_tv.setText(split_str[0]);
				switch_proxyport_tv.setText(split_str[1]);
			}
			switch_connect_status_tv.setText("连接中");
		}
	}

	private void refreshUnConnectSwitchDialog(String switch_addr_) {
		String[] split_str = switch_addr_.split(":");
		if (split_str.length > 1) {
			switch_proxyip_tv.setText(split_str[0]);
			switch_proxyport_tv.setText(split_str[1]);
		}
	}
	private void ShowConnectSwitchDialog(String switch_addr_) {
		// Same split as the connecting case, but the spinner is hidden and the status reads
		// connected.
		String[] split_str = switch_addr_.split(":");
		if (switch_rl.getVisibility() == View.GONE){
			switch_rl.setVisibility(View.VISIBLE);
		}
		switch_loading_pb.setVisibility(View.GONE);
		switch_connect_status_tv.setText("已连接");

		if (split_str.length > 1) {
			switch_proxyip_tv.setText(split_str[0]);
			switch_proxyport_tv.setText(split_str[1]);
		}
	}

	private boolean checkRegist(GamesManager.GameInfo2 currentAccGame, int i) {
		// Returns true only when the register page was set to open automatically, so callers can
		// skip launching the game. The banner shows when the bean wants it shown or is a Google
		// guide, and is hidden otherwise.
		gameRegistBean = DolphinController.getGameRegistBean(currentAccGame);

		boolean goRegist_Bool = false;
		if (gameRegistBean != null && (gameRegistBean.isIsshow()||gameRegistBean.isGoogleGuide())) {
			regist_title_tv.setText(gameRegistBean.getTitle());
			regist_ll.setVisibility(View.VISIBLE);

			if (gameRegistBean.isAuto_open()){
				goRegistWeb(currentAccGame, i);
				goRegist_Bool = true;
			}

		} else {
			regist_ll.setVisibility(View.GONE);
		}
		return goRegist_Bool;
	}

	private void goRegistWeb(GamesManager.GameInfo2 currentAccGame, int i) {
		// i is the delay in milliseconds before the page opens.
		if (i > 0) {
			// With a delay, the method re-posts itself on the banner view with a delay of 0, which
			// takes the branch below.
			regist_ll.postDelayed(() -> goRegistWeb(currentAccGame, 0), i);
			return;
		}
		// The click is reported first; Google-guide beans open GoogleGuideActivity with the game
		// id and name, others open HostWebViewActivity with the whole bean.
		Reporter.reportGameTopEntrance(String.valueOf(gameRegistBean.getGameid()));
		if (!gameRegistBean.isGoogleGuide()) {
			ApiLogUtils.e("打开页面", "加速游戏id" + gameRegistBean.getGameid());
			Intent intent = new Intent(SpeedActivityPlus.this, HostWebViewActivity.class);
			intent.putExtra("REGISTBEAN", gameRegistBean);
			startActivity(intent);
		}else {

			Intent intent = new Intent(SpeedActivityPlus.this, GoogleGuideActivity.class);
			intent.putExtra("game_id_", gameRegistBean.getGameid());
			intent.putExtra("game_name_", currentAccGame.name);
			startActivity(intent);
		}
	}

	/**
	 * 自动运行游戏
	 */

	private void checkAutoLaunchGame() {
		// The game launches by itself only when auto-run is on, the game is not a translate game
		// and no register banner is visible, so an auto-opening register page wins over
		// auto-launch.
		boolean isAutoRun = SharedPreferencesUtils.getIsAutoRun();
		GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
		if (isAutoRun
				&& !currentAccGame.translate
				&& regist_ll.getVisibility() == View.GONE) {
			startLaunchGame(currentAccGame);
		}
	}



	/**
	 * Clears the figures, marks isrestart so the next group animation skips the stats panels, and
	 * starts again through checkAcc(false), which also stops a further automatic restart.
	 */
	private void setUIForRestart(GamesManager.GameInfo2 currentAccGame) {
		isrestart = true;
		speed_img.setClickable(false);
		progress = 0;
		stopGameLogoChangeAnim();
		current_game_name_tv.setText("");
		game_tag_list_ll.removeAllViews();
		quality_tv.setText("0");
		runningtime_tv.setText("正在重新选择线路");
		netdelay_tv.setText("0");
		netstable_tv.setText("0");
		packlost_tv.setText("0");
		currentGameLogoIndex = -1;
		currentGameLogoViewIndex = -1;
		translateImg.setVisibility(View.GONE);

		checkAcc(false, currentAccGame);
	}


    /**
     * 设置加速的UI
     */
    private void setUIForAccStarting() {
        // Shows the progress bar and hides the stop button; the stop button comes back only in
        // setUIForAccSuccessed.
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

        // A queued 2004 would reset the UI to idle in the middle of the new start, so it is
        // removed.
        speedMessageHandler.removeMessages(2004);
        speed_img.setClickable(false);
        speed_img.setImageResource(mobi.welrano.accelerator.R.mipmap.tabbar_icon_js_selected);

        // The battery icon shows while the app is not exempt from battery optimization, and its
        // tip only while the isFirstOpen preference is still true.
        if (!ApkTool.isIgnoringBatteryOptimizations()) {
            batteryImg.setVisibility(View.VISIBLE);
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
        // Tunnel errors are acted on only while acceleration is active; otherwise the 3003 message
        // is ignored.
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

        // The progress bar waits at 95 for this flag. The start is reported and the stored switch
        // state set to on.
        reportAccInfo(AccelerateManager.getInstance().getAccelerateInfo(), false);
        PreferencesUtil.setSettingBoolean("game_speed_up", true);
    }

    //加速过程中接收到加速服务器发来的数据，加速服务器接收到数据了。
    private void handleRecvAccInfo(String jsonString) {
        // The text argument is not read; every call only resets the timeout counter to 0.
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
        // acc_data_size and its unit fill the traffic figure; an empty unit clears the unit label.
        String acc_data_size = String.valueOf(acc_info.acc_data_size);
        netstable_tv.setText(acc_data_size);

        GamesManager.GameInfo2 acc_game = AccelerateManager.getInstance().getCurrentAccGame();
        // The host-game tip shows once per acceleration, when acc_data_size first turns non-zero.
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

        // Loss and score are shown as numbers; a ping of 0 or less shows "- -" instead of a delay.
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
        // t is the number of seconds since start_time. For t = 3725, hour is 1, minute 2 and
        // second 5. With anti-addiction on (switch 1, adult status 2), reaching the allowed
        // seconds runs checkAntiAddictionAllowTime and returns false, so the caller's loop ends.
        int t = (int) ((System.currentTimeMillis() / 1000) - acc_info.start_time);
        int hour = t / 3600;
        int minute = 0;
        int second = 0;
        minute = ((t - hour * 3600) / 60);
        second = ((t - hour * 3600) % 60);
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo != null && loginInfo.getAnti_addict() != null) {
            if (loginInfo.getAnti_addict().getAnti_addict_switch() == 1 && loginInfo.getAnti_addict().getAdult_status() == 2) {
                long addTime = hour * 3600 + minute * 60 + second;
                LogUtil.e("加速时间：" + addTime, "加速剩余时间：" + loginInfo.getAnti_addict().getAllowTime());
                if (addTime >= loginInfo.getAnti_addict().getAllowTime()) {
                    //超过加速时间
                    checkAntiAddictionAllowTime();
                    return false;
                }
            }
        }
        String strTime = TimeHelper.getFormattedStr(hour) + ":" + TimeHelper.getFormattedStr(minute) + ":" + TimeHelper.getFormattedStr(second);
        runningtime_tv.setText(strTime);
        // Each tick also checks the detection save interval, refreshes the foreground notification
        // and updates the list row of the accelerating game.
        checkToSaveDetectionsInfo(t, acc_info);
        updateAccNotification(strTime);
        refreshGameGroupListAccTime(strTime);
        return true;
    }

    /**
     * 判断是否要把加速信息保存到本地。
     */
    private void checkToSaveDetectionsInfo(int acc_time, AccelerateManager.AccelerateInfo acc_info) {
        // The interval is in minutes and 0 disables saving. With 5, info is saved when the elapsed
        // time is exactly 300, 600, 900 and so on seconds; a tick that skips such a second skips
        // that save.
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
        // network_switched is 0 when the network type matches the last record, 1 when it changed
        // to WiFi and 2 when it changed away from WiFi; the record then takes the current value.
        if (acc_info == null) {
            return;
        }
        DetectionsBean detectionsBean = new DetectionsBean();
        ArrayList<Integer> g = new ArrayList<>();
        g.add(AccelerateManager.getInstance().getCurrentAccGame().id);
        detectionsBean.setGame_id(g);
        detectionsBean.setDelay(acc_info.acc_delay);
        detectionsBean.setLoss(acc_info.acc_node_loss);
        detectionsBean.setNetwork(DeviceHelper.getInstance().getNetwork().getNetworkStateString());
        detectionsBean.setNode_name(acc_info.acc_node_name);
        detectionsBean.setTimestamp(System.currentTimeMillis() / 1000);
        // 网络切换
        boolean current_iswifi = DeviceHelper.getInstance().getNetwork().isWifi();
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
        netWorkRecord_iswifi = current_iswifi;

        SharedPreferencesUtils.setDetectionsBean(detectionsBean);

    }

    /**
     * 刷新正在加速的游戏"加速中"的时间，时间为空时恢复所有游戏的初始显示
     */
    private void refreshGameGroupListAccTime(String time) {
        // With a time, the first accelerating game's row shows the time, the accelerating label
        // and mark, and the loop stops there. With an empty time, every row returns to the start
        // label and its category text, and each item is notified so the adapter redraws it.
        List<GamesManager.GameInfo2> gameList = localGameListAdapter.getData();
        if (gameList != null && gameList.size() > 0) {
            if (!TextUtils.isEmpty(time)) {
                for (int i = 0; i < gameList.size(); i++) {
                    GamesManager.GameInfo2 game = gameList.get(i);
                    if (game == null) continue;
                    // 如果该游戏是在加速中
                    if (AccelerateManager.getInstance().isGameAccing(game.id)) {
                        // Rows are looked up by child index of the RecyclerView; a row that is not
                        // attached returns null and is skipped.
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
        // LocalService receives the game name, delay, loss and time once per tick; on Android 8
        // and later it must be started as a foreground service.
        Intent intent = new Intent(AccelerateApplication.mContext, LocalService.class);
        intent.putExtra("gamename", AccelerateManager.getInstance().getCurrentAccGame().name);
        intent.putExtra("gamesize", 1);
        intent.putExtra("delay", netdelay_tv.getText().toString().trim());
        intent.putExtra("lost", packlost_tv.getText().toString().trim());
        intent.putExtra("acctime", time);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AccelerateApplication.mContext.startForegroundService(intent);
        } else {
            AccelerateApplication.mContext.startService(intent);
        }
    }

    /**
     * Start-up order: handler, channel logs, intent routing, EventBus, receivers, version dialog,
     * program_start, login, reports, restoring a running acceleration, ad report init, the native
     * ad and finally the splash ad jump.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("===================2", System.currentTimeMillis() + "");
        LogUtil.e("SpeedActivityPlus生命周期", "onCreate()");
        // The handler must exist before resumeUi, which passes it to AccelerateManager when
        // acceleration is already running.
        speedMessageHandler = new SpeedMessageHandler(this);
        current_network_state = DeviceHelper.getInstance().getNetwork().getNetworkState();

        TunnelLog.log("当前渠道 : " + ApkTool.getCurrentChannelName());
        TunnelLog.log("当前当前版本Code : " + ApkTool.getCurrentVersionCode());
        TunnelLog.log("当前当前版本Name : " + ApkTool.getCurrentAppVersion());

        Intent intent = getIntent();
        if (intent != null) {
            onCheckToSwtichPage(intent);
        }
        // Registering delivers any sticky EventMessage or ListenerEvent already posted straight to
        // the subscriber methods.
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
            // The native ad loads only when the ad SDK started, the config enables it and the VIP
            // rule allows ads for this user.
            initADSuyiAd();
        }

        checkJumpFromWelcomAct(intent);
    }

    private void checkJumpFromWelcomAct(Intent intent) {
        if (intent != null) {
            // The splash screen may pass the ad the user tapped; only a GetAdvertsResp.AdvertBean
            // is accepted.
            Serializable serializableExtra = intent.getSerializableExtra("EXTRA_TARGET_ADVERT_BEAN");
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
        // The click is stored for reportScreenAd. An acc_game_id above 0 that names a known game
        // jumps when the game is already in the user's list and goes to the download path
        // otherwise; an unknown id does nothing. An id of 0 or less jumps directly.
        SharedPreferencesUtils.setScreenAdClick(welcomeAdvertBean);
        int giftLink = welcomeAdvertBean.getAcc_game_id();
        try {
            if (giftLink > 0) {
                GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(giftLink);
                if (gameInfo != null) {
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
        // Downloads wait until program_start has answered or failed; meanwhile 4020 retries every
        // second, and the handler retries only while welcomeAdvertBean is set.
        if (getDownloadAuthFromWeb) {
            LogUtil.e("闪屏下载", "getDownloadAuthFromWeb : " + getDownloadAuthFromWeb + "    开始下载/更新");
            DolphinController.checkUserTypeAndJump(this, welcomeAdvertBean, false, "enter_recharge_from_launch_ad");
        } else {
            LogUtil.e("闪屏下载", "getDownloadAuthFromWeb : " + getDownloadAuthFromWeb + "    1秒后重试");
            sendMessage(4020, 1000);
        }
    }

    /**
     * Order matters: initData ends with autoRefresh, whose onRefresh uses the adapter, the layout
     * and the ad object created before it.
     */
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
        // The user cannot pull to refresh the ad list; only autoRefresh and load-more trigger
        // loads.
        adsuyi_refreshLayout.setEnabled(false);
    }

    private void initNativeAdapter() {
        nativeAdAdapter = new NativeAdAdapter();
        adsuyi_recyclerView.setAdapter((NativeAdAdapter) nativeAdAdapter);
        nativeAdAdapter.clearData();
    }

    private void initListener() {
        adsuyi_refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initData(){
        // The media width is the screen width minus 24 dp: 1080 px at density 3 gives 1080 - 72 =
        // 1008 px; the ad height 0 lets the SDK size it.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 1.创建原生信息流实例
        adSuyiNativeAd = new ADSuyiNativeAd(this);

        //  2.设置广告相关的特殊设置
        ADSuyiExtraParams localExtraParams = new ADSuyiExtraParams.Builder()
                // 设置广告区域大小，高度为0
                .adSize(new ADSuyiAdSize(screenWidth, 0))
                // 此处场景设置为屏幕宽度减去24dp
                .nativeAdMediaViewSize(new ADSuyiAdSize((int) (screenWidth -
                        getResources().getDisplayMetrics().density * 24)))
                .nativeStyle(getAdmobileNativeStyle())
                // 视频是否需要静音播放
                .nativeAdPlayWithMute(BaseConfig.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adSuyiNativeAd.setLocalExtraParams(localExtraParams);
        adSuyiNativeAd.setOnlySupportPlatform(BaseConfig.NATIVE_AD_ONLY_SUPPORT_PLATFORM);
        // 3.设置广告回调
        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adapter,ADSuyiError error) {
                LogUtil.e("ADSuyiDemoLog", "onRenderFailed: " + error.toString());
                // 模板渲染失败，移除资源位
                nativeAdAdapter.removeData(adapter);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> adSuyiNativeAdInfoList) {
                LogUtil.e("ADSuyiDemoLog", "onAdReceive: " + adSuyiNativeAdInfoList.size());
                //裁剪广告数据
                if (adSuyiNativeAdInfoList != null && adSuyiNativeAdInfoList.size() > 0){
                    ADSuyiNativeAdInfo adSuyiNativeAdInfo = adSuyiNativeAdInfoList.get(0);
                    if (adSuyiNativeAdInfo != null){
                        tempDataList.add(adSuyiNativeAdInfo);
                    }
                }

                if (tempDataList.size() > 0){
                    nativeAdAdapter.addData(tempDataList);
                    // 广告添加完毕后，结束刷新并提示成功
                    adsuyi_refreshLayout.finish(refreshType,true,false);
                    adsuyi_refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adapter) {
                LogUtil.e("ADSuyiDemoLog", "onAdExpose: " + adapter.hashCode());
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adapter) {
                LogUtil.e("ADSuyiDemoLog", "onAdClick: " + adapter.hashCode());
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adapter) {
                // Closing the ad removes it and hides the whole ad list.
                LogUtil.e("ADSuyiDemoLog", "onAdClose: " + adapter.hashCode());
                nativeAdAdapter.removeData(adapter);
                adsuyi_refreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null)
                    LogUtil.e("ADSuyiDemoLog", "onAdFailed: " + error.toString());
                // 先恢复与广告无关的数据
                nativeAdAdapter.addData(tempDataList);
                // 广告回调后，刷新的操作要取消
                adsuyi_refreshLayout.finish(refreshType,false,false);
            }
        });

        // 4.自动刷新，无需手动请求广告
        adsuyi_refreshLayout.autoRefresh();

    }

    /**
     * 获取AdMobile原生广告的样式
     * @return
     */
    private ADSuyiAdNativeStyle getAdmobileNativeStyle() {
        // 10 dp padding on all four sides, a 12 sp title and an 18 sp description.
        int padding = ADSuyiDisplayUtil.dp2px(10);
        ADSuyiAdNativeStyle nativeStyle =
                new ADSuyiAdNativeStyle(padding,padding,padding,padding);
        //设置字体大小单位sp
        nativeStyle.setTitleSize(12);
        nativeStyle.setDescSize(18);
        return nativeStyle;
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more keeps existing ads and marks the finish call as a load.
        refreshType = 1;
        //加载广告数据
        loadADSuyiData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh clears the adapter before loading again.
        refreshType = 0;
        nativeAdAdapter.clearData();
        //加载广告数据
        loadADSuyiData();
    }

    private void loadADSuyiData() {
        // The collection list is emptied before each request so results from earlier loads are not
        // added twice.
        tempDataList.clear();
        // 自己在此设置场景ID
        adSuyiNativeAd.setSceneId(BaseConfig.NATIVE_AD_SCENE_ID);
        adSuyiNativeAd.loadAd(BaseConfig.NATIVE_AD_POS_ID, BaseConfig.NATIVE_AD_COUNT);
    }

    /**
     * 模拟普通数据请求
     */
    private void mockNormalDataRequest(){
        // Adds 20 text items numbered from the adapter's current item count, or from 0 when there
        // is no adapter.
        for (int i = 0; i < 20; i++) {
            tempDataList.add("模拟的普通数据 : " + (nativeAdAdapter == null? 0: (nativeAdAdapter.getItemCount() + i)));
        }
    }





    private void initAdReport() {
        // Initialises the stored ad report counts that checkAdReportableByAdId reads.
        SharedPreferencesUtils.initAdReportTime();
    }


    private void startReport() {
        // Runs the once-a-day report, sends any pending delay report and reports the stored splash
        // ad views and clicks.
        Reporter.commonReportToWebOnceADay();
        reportGameDelayReport();
        reportScreenAd();
    }

    private void reportScreenAd() {
        // A stored splash view is reported as type 1 and a click as type 2, each then cleared so
        // it is reported once.
        GetAdvertsResp.AdvertBean adAdvertShow = SharedPreferencesUtils.getScreenAdShow();
        GetAdvertsResp.AdvertBean adAdvertClick = SharedPreferencesUtils.getScreenAdClick();

        if(adAdvertShow != null) {
            startUpDataAdStatis(new AdReportBean(adAdvertShow.getAd_id(), 1));
            SharedPreferencesUtils.setScreenAdShow(null);
        }

        if(adAdvertClick != null) {
            startUpDataAdStatis(new AdReportBean(adAdvertClick.getAd_id(), 2));
            SharedPreferencesUtils.setScreenAdClick(null);
        }
    }

    private void setDeviceToken() {
        // Retries through 4010 a second later when Retrofit is not ready; without a logged-in user
        // nothing is sent.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            // 稍后重试上报设备token
            sendMessage(4010, 1000);
        } else {
            LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
            if(loginInfo != null && loginInfo.getUser_info() != null) {
                ReportDeviceTokensReq reportDeviceTokensReq = new ReportDeviceTokensReq(loginInfo.getUser_info().getUser_id());
                speedPresenter.sendRequest(this,"report_device_tokens",reportDeviceTokensReq);
            }
        }
    }
    private void checkToLogin() {
        // Retries through 4007. With a saved token, the token goes in as user name with login type
        // 7 and the form is saved back. Types 1 and 3 log in with the stored form. Type 2 sends no
        // login: it posts both heartbeat events when user info is stored and marks login finished.
        // No stored form also counts as finished.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            // 稍后重试登录
            sendMessage(4007, 1000);
        } else {
            LoginReq local_login_info = SharedPreferencesUtils.getLoginForm();
            if (local_login_info != null) {
                if (!TextUtils.isEmpty(local_login_info.getAuto_login_token())) {
                    local_login_info.setUser_name(local_login_info.getAuto_login_token());
                    local_login_info.setLogin_type(LOGINTYPE_AUTO);
                    speedPresenter.sendRequest(this,"login",local_login_info);

                    SharedPreferencesUtils.setLoginForm(local_login_info);
                } else if ("1".equals(local_login_info.getLogin_type()) || "3".equals(local_login_info.getLogin_type())) {
                    speedPresenter.sendRequest(this,"login",local_login_info);
                } else if ("2".equals(local_login_info.getLogin_type())) {
                    LoginResp local_saved_login_info = SharedPreferencesUtils.getLoginInfo();
                    if (local_saved_login_info != null && local_saved_login_info.getUser_info() != null) {
                        EventMessage singleHeartBeat = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                        EventBus.getDefault().post(singleHeartBeat);

                        EventMessage heartBeat = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(heartBeat);
                    }

                    mLogonFinished = true;
                }
            } else {
                mLogonFinished = true;
            }

        }
    }



    /**
     * Result code 1022 means the phone info is available; the JSON result is parsed into
     * ShanYanPhoneInfo and stored in ConfigsManager, and parse errors are only printed.
     */
    private void prepareToGetPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                ApiLogUtils.e("一键登录功能","SpeedActivity中prepareToGetPhoneInfo结果: " +  "code = " + code + "\tresult = " + result);
                if (code == 1022) { //success
                    try {
                        ShanYanPhoneInfo shanYanPhoneInfo = GsonContext.getGson().fromJson(result, ShanYanPhoneInfo.class);
                        ConfigsManager.getInstance().setShanYanLoginInfo(shanYanPhoneInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }


    private void initBroadcastReiceiver() {
        // Receives the stop broadcast sent to VPNReceiver; it is unregistered in onDestroy.
        vpnServiceReciver = new VPNReceiver();
        IntentFilter vpnServiceFilter = new IntentFilter();
        vpnServiceFilter.addAction("mobi.welrano.accelerator.dq_send_stopacc");
        registerReceiver(vpnServiceReciver, vpnServiceFilter);

    }

    private void tryHeartBeat() {
        // Needs stored user info. A phone bind status of 2 opens the bind screen, and heartbeats
        // start either way.
        LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
        if(localInfo == null || localInfo.getUser_info() == null) {
            return;
        }

        //检查本地用户手机绑定状态
        if(localInfo.getUser_info().getPhone_bind_status() == 2) {
            Intent intent = new Intent(SpeedActivityPlus.this, BindMobileActivity.class);
            intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
            intent.putExtra("EXTRA_LOGININFO", localInfo);
            startActivity(intent);
        }

        startHeartBeat();
    }

    /**
     * 定时器定时发送心跳任务
     */
    private void startHeartBeat() {
        // The interval is in seconds and divided by ConfigsManager's coefficient: 60 with a
        // coefficient of 2 gives a 30000 ms countdown. An interval of 0 starts no heartbeat.
        LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
        if(localInfo == null) {
            return;
        }

        if(localInfo.getHeartbeat_interval() == 0) {
            return;
        }

        int heartbeat_interval = localInfo.getHeartbeat_interval();
        // The old timer is cancelled so only one heartbeat countdown is pending at a time.
        if(null != mHeartBeatCounter) {
            mHeartBeatCounter.cancel();
        }
        ApiLogUtils.e("开始心跳:", "心跳时长 = " + heartbeat_interval + "秒");
        //设置定时器
        mHeartBeatCounter = new CountDownTimer((heartbeat_interval * 1000) / ConfigsManager.getInstance().getCoefficient(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The request is built from the login info stored when the timer ends and kept in
                // the static field so that the 4000 retry can resend it.
                LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
                if(localInfo != null && localInfo.getUser_info() != null) {
                    heartBeatReq = new HeartBeatReq("" + localInfo.getUser_info().getUser_id(), localInfo.getSession_id());
                    getHeartBeat(heartBeatReq);
                }
            }
        }.start();

    }


    /**
     * 发送心跳
     * @param heartBeatReq : HearBeatReq 保存得数据
     */
    private void getHeartBeat(HeartBeatReq heartBeatReq){
        // The count is checked before sending. With a limit of 3, three heartbeats without a reply
        // raise it to 3, and the next timer end stops an active acceleration, shows the dialog
        // once (mIsNoticeNoNet) and still sends the heartbeat.
        if(mHeartBeatCountOut >= ConfigsManager.getInstance().getHeartbeat_count_out()) {
            WebCommunicator.reportEvent("heartbeat", "heartbeat_stop", null);
            if(!mIsNoticeNoNet && (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP())) {
                doStopAcc(false, 0, "doStopAcc mHeartBeatCountOut = " + mHeartBeatCountOut);
                mIsNoticeNoNet = true;
                DialogUtil.showHeartBeatStopDialog(this);
                WebCommunicator.reportStopAcc("heartbeat_no_response");
            }
        }
        //重置调用结构处理后台发送的命令
        if(!speedPresenter.isRetorfitReady) {
            // The retry through 4000 resends the same request a second later; the timer is
            // re-armed only after a successful send.
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4000, 1000);
        } else {
            // The request carries the accelerated games, the saved detections and whether
            // acceleration is on; every successful send re-arms the countdown.
            heartBeatReq.setAcc_games(buildAccGameBean());
            heartBeatReq.setDetections(buildDetectionBean());
            //加速状态
            if(AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                heartBeatReq.setAcc_open(1);
            } else {
                heartBeatReq.setAcc_open(0);
            }
            speedPresenter.sendRequest(this,"heartbeat",heartBeatReq);

            //累计心跳次数（达到上限时停止加速并提示）
            mHeartBeatCountOut++;
            ApiLogUtils.e("SpeedActivityPlus", "第 " + mHeartBeatCountOut + " 次心跳");

            //继续下一次心跳任务
            startHeartBeat();
        }

    }

    /**
     * 上报广告点击和显示数据
     * @param adReportBean
     */
    private void startUpDataAdStatis(AdReportBean adReportBean) {
        // Each ad is reported at most 3 times. The ad id part before the first "_" is sent, so
        // "123_abc" is reported as "123"; the count is recorded after sending.
        try {
            if (adReportBean == null){
                return;
            }
            if (checkAdReportableByAdId(adReportBean)) {
                String adId = adReportBean.getAd_id().split("_")[0];
                int report_type = adReportBean.getType();
                if(!TextUtils.isEmpty(adId)) {
                    speedPresenter.sendRequest(this,"ad_statis",new AdStatisReq(adId, report_type));
                    recodeReportByAdId(adReportBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void recodeReportByAdId(AdReportBean adReportBean) {
        SharedPreferencesUtils.setAdReportTime(adReportBean);
    }

    private boolean checkAdReportableByAdId(AdReportBean adReportBean) {

        // Reads how often this ad was already reported; 3 or more blocks further reports.
        int nTime = SharedPreferencesUtils.getAdReportTimeByAdId(adReportBean);

        if(nTime >= 3) {
            return false;
        }
        return true;
    }


    /**
     * 发送单次心跳
     */
    private void getSingleHeartBeat() {

        // Retries through 4002. Unlike getHeartBeat it neither counts the send nor re-arms the
        // timer, but its reply still resets the count.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4002, 1000);
        } else {
            LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
            if(localInfo == null || localInfo.getUser_info() == null) {
                return;
            }
            SingleHeartBeatReq singleHeartBeatReq = new SingleHeartBeatReq("" + localInfo.getUser_info().getUser_id(), localInfo.getSession_id());
            singleHeartBeatReq.setAcc_games(buildAccGameBean());
            singleHeartBeatReq.setDetections(buildDetectionBean());
            //加速状态
            if(AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                singleHeartBeatReq.setAcc_open(1);
            } else {
                singleHeartBeatReq.setAcc_open(0);
            }
            speedPresenter.sendRequest(this,"heartbeat",singleHeartBeatReq);

        }
    }

    /**
     * 构建游戏与游戏加速情况bean
     * @return
     */
    private AccGamesBean buildAccGameBean() {
        // Builds one entry, used as both the actual and candidate list. The game id and name are
        // filled only while accelerating; the elapsed time comes from the displayed time text;
        // start time and traffic come from start_acc_time_ and the manager; the acceleration mode
        // is set to 0.
        AccGamesBean accGamesBean = new AccGamesBean();
        ArrayList<AccGamesBean.SubBean> localGames = new ArrayList<>();

        AccGamesBean.SubBean child = new AccGamesBean.SubBean();
        //游戏ID
        if(AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
            GamesManager.GameInfo2 gi = AccelerateManager.getInstance().getCurrentAccGame();
            if(gi != null) {
                child.setGame_id(gi.id);
                child.setGame_name(gi.report_game_name);
            }

        }

        //加速ID
        child.setAcc_id(acc_id);
        //加速时长
        String timeStrWithFormat = runningtime_tv.getText().toString();
        if (!TextUtils.isEmpty(timeStrWithFormat)) {
            child.setTime_elapsed(TimeHelper.TimeToSecond(timeStrWithFormat));
        }
        //加速起始时间
        if(start_acc_time_ != null) {
            child.setStart_time(start_acc_time_.getTime() / 1000);
        }

        child.setAcc_mode(0);


        AccGamesBean.SubBean.AccFlowBean accFlowBean = new AccGamesBean.SubBean.AccFlowBean();
        AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
        if(accelerateInfo != null) {
            accFlowBean.setTcp_line_upload(accelerateInfo.tcp_send_acc);
            accFlowBean.setTcp_line_download(accelerateInfo.tcp_recv_acc);
            accFlowBean.setTcp_naked_upload(accelerateInfo.tcp_send_no_acc);
            accFlowBean.setTcp_naked_download(accelerateInfo.tcp_recv_no_acc);
            accFlowBean.setUdp_line_upload(accelerateInfo.udp_send_acc);
            accFlowBean.setUdp_line_download(accelerateInfo.udp_recv_acc);
            accFlowBean.setUdp_naked_upload(accelerateInfo.udp_send_no_acc);
            accFlowBean.setUdp_naked_download(accelerateInfo.udp_recv_no_acc);
        }

        child.setAcc_flow(accFlowBean);
        //END 加速情况统计
        localGames.add(child);

        accGamesBean.setActual(localGames);
        //构建备选游戏数组，包含当前游戏
        accGamesBean.setCandidates(localGames);
        return accGamesBean;
    }

    /**
     * Returns the detection records that checkToSaveDetectionsInfo stored; both heartbeat replies
     * clear them.
     */
    private List<DetectionsBean> buildDetectionBean() {

        List<DetectionsBean> detectionsBeans = SharedPreferencesUtils.getDetectionsBean();
        return detectionsBeans;

    }


    /**
     * Proceeds when isShow is true or no acceleration is active. With isRefresh, the data loads on
     * a pool thread and the UI then updates on the main thread; without it, both run on the
     * calling thread.
     */
    private void showLocalGameGroup(final boolean isShow,final boolean  isRefresh,final String  from,boolean navi2gameTop){
        LogUtil.e("showLocalGameGroup",from);
        dissmissDialog();
        if(isShow || (!AccelerateManager.getInstance().isSpeedUP() && !AccelerateManager.getInstance().isSpeedingUP())){
            //开启线程去查找 本地应用列表
            if (isRefresh){
                ThreadHelper.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshLocalGameListData();
                        SpeedActivityPlus.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLocalGameListUI(from,navi2gameTop);

                                checkToAddSpeedTopAd();//检测加速界面顶部是否需要显示赞助商广告位
                            }
                        });
                    }
                });
            }else {
                refreshLocalGameListData();
                refreshLocalGameListUI(from,navi2gameTop);
                checkToAddSpeedTopAd();//检测加速界面顶部是否需要显示赞助商广告位
            }
        }
    }

    /**
     * 展示游戏最新数据 必须要在主线程处理，并且有同步锁
     */
    private synchronized void refreshLocalGameListUI(String from, boolean forceToMeFragment) {
        // Synchronized with the data reload. An empty or missing list hides the list, shows the
        // empty notice and switches to the game store tab; otherwise the adapter takes the new
        // list and, when asked, the speed tab is selected.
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

    private synchronized void refreshLocalGameListData() {
        try {
            // Sorts the stored list with the tags response; on an exception the previous list
            // stays.
            localGameList = GamesManager.getInstance().sortLocalGameList(SharedPreferencesUtils.getLocalGameList(), getGameTagsResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dissmissDialog() {
        // The static dialog is set back to null after closing, so reportBookGame builds a new one
        // next time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
            loadingDialog = null;
        }
    }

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
        // The top banner shows when the ad list is not empty and UIUtils.isshow_game_message() is
        // false; it is set to 109 dp high with a rectangle indicator placed 11 dp from the bottom.
        List<GetAdvertsResp.AdvertBean> list = CommonAdUtil.getAdList("ANROID_SPEEDUP_INTERFACE_TOP_AD", true);
        boolean showTopBanner = list.size() > 0 && !UIUtils.isshow_game_message();

        if (showTopBanner) {
            RectangleIndicator indicator = new RectangleIndicator(this);

            top_banner.setVisibility(View.VISIBLE);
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
            top_banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(8));
            top_banner.setIndicatorRadius(5);
            top_banner.setBannerGalleryEffect(0, 0, 1.0f);
        } else {
            top_banner.setVisibility(View.GONE);
        }
    }

    private void initVersionUpdata() {
        // Shown when ConfigsManager asks for it. With the named package installed, the confirm
        // button opens it; otherwise the text asks the user to install it and the button and
        // divider are hidden.
        if (ConfigsManager.getInstance().isUpDataFormalVersion()) {
            CenterDialog dialog = new CenterDialog(this, R.style.BottomViewTheme_Defalut, R.layout.updata_popup);
            if (!isFinishing()) dialog.showBottomView(false, Gravity.BOTTOM);
            boolean isinstall = checkPackInfo("mobi.welrano.accelerator");

            View view = dialog.getView();
            TextView tv = (TextView) view.findViewById(R.id.bottomview_closr_message);
            tv.setVisibility(View.VISIBLE);

            View view_line = view.findViewById(R.id.line_view);
            TextView tv_confirm = (TextView) view.findViewById(R.id.comfirm_tv);
            tv_confirm.setText("确定");
            if (isinstall) {
                tv.setText("正式版本已上线，是否立即升级");
                tv_confirm.setVisibility(View.VISIBLE);
            } else {
                tv.setText("您未安装海豚手游加速器正式版\n请先到应用市场下载");
                tv_confirm.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
            tv_confirm.setOnClickListener(v -> {
                if (isinstall) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("mobi.welrano.accelerator"));
                }
            });
        }

    }

    /**
     * Returns true when PackageManager knows the package; NameNotFoundException means false.
     */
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
        // Timers are cancelled and pending 4000 retries removed. The unregister calls share one
        // try block, so an exception from one skips those after it.
        if (mHeartBeatCounter != null) mHeartBeatCounter.cancel();
        if (mAccCounter != null) mAccCounter.cancel();
        if (speedMessageHandler != null) speedMessageHandler.removeMessages(MESSAGE_RETRY_HEARTBEAT);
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

    /**
     * Bounds are set to the drawable's own size so it can be used as a compound drawable.
     */
    private Drawable changeBtnTop(int resID) {
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Asks the tunnel for fresh info, waits 500 ms on the main thread, then reloads list and
        // accelerate data.
        super.onRestoreInstanceState(savedInstanceState);
        AccelerateManager.getInstance().sendBroadcastToGetAccelerateInfo();
        ThreadHelper.Sleep(500);
        loadData();
    }

    @Override
    protected void loadData() {
        // The handler is passed to both managers, so their list and accelerate messages come back
        // to this screen.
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
        // Clicks are ignored while a start is in progress, for example at progress 50; idle (0)
        // and accelerated (100) accept them.
        if ((progress == 0 || progress == 100) != true) return;
        bt_book_game_btn.setOnClickListener(this);
        close_game_recommend_img.setOnClickListener(this);
        bt_download_btn.setOnClickListener(this);
        mask_tv.setOnClickListener(this);
        switch (view.getId()) {
            // Tapping the logo shows the host tip for host games. For other games whose package
            // list contains the configured no-acc package (and which are not H5 games), a register
            // page may open instead of the game.
            case R.id.logo_img:
            case R.id.game_accing_logo0_img:
            case R.id.game_accing_logo1_img:
                GamesManager.GameInfo2 gameInfo2 = AccelerateManager.getInstance().getCurrentAccGame();
                if (gameInfo2 != null) {
                    if (gameInfo2.isHostGame) {
                        if (gameInfo2.accType == 1) {
                            DialogUtil.showHostGameHotSpotAccTipDialog(!showHostGameTip);
                        } else if (gameInfo2.accType == 2) {
                            HostProxyInfo wifiProxyInfo = TunnelManager.getHostProxyInfo(gameInfo2.accType);
                            DialogUtil.showHostGameWifiAccTipDialog(!showHostGameTip, wifiProxyInfo.proxy_ip, wifiProxyInfo.proxy_port);
                        }
                    } else {
                        boolean noAcc = false;
                        if (null != gameInfo2.package_name && gameInfo2.package_name.length > 0) {
                            for (String pck : gameInfo2.package_name) {
                                if (pck.equals(ConfigsManager.getInstance().getNopackageNameAcc())) {
                                    noAcc = true;
                                    break;
                                }
                            }
                        }
                        if (noAcc && !gameInfo2.h5game) {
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
                // Only an established acceleration can be stopped here; the translate count is
                // reported and reset with it.
                if (AccelerateManager.getInstance().isSpeedUP()) {
                    isUserStop = true;
                    stopAcc();
                    AccelerateApplication.sendToDqLog("onclick_stopacc_btn");
                    int count_translate = SharedPreferencesUtils.getEachAccTranslateCount();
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
            // A running translate service is closed through a dialog. Otherwise, on Android 6 and
            // later, it starts when overlay permission exists or asks for it.
            case R.id.translate_img:
                if (UIUtility.isServiceRunning("mobi.welrano.accelerator.service.TranslateFloatWindowService")) {
                    DialogUtil.showTranslateCloseDialog();
                    return;
                }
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
                // When the app is already exempt from battery optimization, a toast explains how
                // to undo it and nothing else happens.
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
            // These taps come from the recommendation banner, which initRecommondGameUI shows only
            // after recommondGame has been set.
            case R.id.close_game_recommend_img:
                game_recommend_ll.setVisibility(View.GONE);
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
                // Customer service opens with the stored user name, or with a fixed placeholder
                // text when no user is logged in.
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
        // Booking needs a recommendation and a logged-in user; a nonzero is_book means already
        // booked and nothing is sent.
        if (recommondGame == null) return;
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo == null || loginInfo.getUser_info() == null) {
            DolphinController.noticeAndJumpToLogin(this, recommondGame, UIUtility.getTextResource(R.string.notice_book_need_login), null, false, -1);
        } else {
            if (recommondGame.is_book != 0) return;
            DolphinController.bookGame(recommondGame, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 70) {// VPN 授权回调
            GamesManager.GameInfo2 tempGameInfo = AccelerateManager
                    .getInstance().getCurrentAccGame();
            if (resultCode == RESULT_OK) {
                if (UIUtility.isSpeed()) {
                    UIUtils.showToast("登录数据异常，请重新登录");
                    return;
                }
                // 错误埋点管控
                HashMap<String, String> gameParams = new HashMap<>();
                if (!TextUtils.isEmpty(tempGameInfo.report_game_name)) {
                    gameParams.put("name", tempGameInfo.report_game_name);
                    UMengHelper.event(this, "2.0game_accelerate", gameParams);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "授权成功");
                    UMengHelper.event(this, "2.0vpn_authorization", map);
                }
                doStartAcc();// 加速
                WebCommunicator.reportEvent("vpn_empower", "success", null);
            } else {// 授权失败
                HashMap<String, String> map = new HashMap<>();
                map.put("result", "授权失败");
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    WebCommunicator.reportEvent("translation_tool", "open", null);
                    startService(new Intent(SpeedActivityPlus.this, TranslateFloatWindowService.class));
                }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    public void onResume() {
        // The update dialog check runs only while the blank fragment is visible, that is on the
        // speed tab. Phone info for one-tap login is fetched only when nobody is logged in, no
        // acceleration is active and none is cached.
        super.onResume();
        ApiLogUtils.e("SpeedActivityPlus生命周期", "onResume()");
        UMengHelper.resume(this);
        Reporter.reportTime(AppManager.getInstance().getAppLaunchStartTime(),
                "start_time");
        refreshRedDot();
        if(blankFragment != null&&!blankFragment.isHidden()) {
            checkToShowAppUpdateDialog();
        }
        checkUmengPush();
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if ((loginResp == null || loginResp.getUser_info() == null)
                && !AccelerateManager.getInstance().isSpeedingUP()
                && !AccelerateManager.getInstance().isSpeedUP() && ConfigsManager.getInstance().getShanYanLoginInfo() == null)
            prepareToGetPhoneInfo();
    }

    private void resumeUi() {
        // When acceleration is already running as the screen is created, the handler and service
        // intent are re-attached, progress is set to 100, the success UI is shown and the refresh
        // loop starts.
        if (AccelerateManager.getInstance().isSpeedUP()) {
            AccelerateManager.getInstance().setMessagHandler(speedMessageHandler);
            AccelerateManager.getInstance().acc_service_intent_ = new Intent(AccelerateApplication.mContext, TunnelVpnService.class);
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
        // user_id stays 0 when nobody is logged in; the request is kept statically for the 4016
        // retry.
        int user_id = 0;
        if (loginResp != null && loginResp.getUser_info() != null) {
            user_id = loginResp.getUser_info().getUser_id();
        }
        getAdvertsReq = new GetAdvertsReq(user_id);
        getAdverts(getAdvertsReq);
    }

    private void getAdverts(GetAdvertsReq getAdvertsReq) {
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
        try {
            //获取点击的参数
            Intent intent = getIntent();
            String jumpType = "";
            //友盟推送的值
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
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
                        Intent webIntent = new Intent(SpeedActivityPlus.this, CommonWebViewActivity.class);
                        startActivity(webIntent);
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
        // Back sends the task to the background instead of finishing the activity, so a running
        // acceleration keeps its screen.
        moveTaskToBack(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // switch_id is a tab view id. The same game still accelerating collapses the game group.
        // Another game is taken only at progress 0 or 100, and NEED_RESTART_ACC (default true)
        // also allows re-selecting the game already accelerating, which restarts it.
        super.onNewIntent(intent);
        int switchId = intent.getIntExtra("switch_id", 0);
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
        // setIntent makes getIntent return this intent, which checkUmengPush reads in onResume.
        onCheckToSwtichPage(intent);
        setIntent(intent);
    }

    private void onCheckToSwtichPage(Intent intent) {
        // EXTRA_TARGET_FRAGMENT picks a tab or the pay page. The speed target may also start
        // acc_game when idle or accelerated and that game is not already accelerating; without a
        // target, two notification actions pick a tab.
        String target = intent.getStringExtra("EXTRA_TARGET_FRAGMENT");
        if ("EXTRA_TARGET_FRAGMENT_GAME".equals(target)) {
            doPageSwitch(R.id.game_tv, "");
        }
        if ("EXTRA_TARGET_FRAGMENT_USER".equals(target)) {
            doPageSwitch(R.id.me_tv, "");
        }
        if ("EXTRA_TARGET_FRAGMENT_SPEED".equals(target)) {
            doPageSwitch(R.id.speed_tv, "");
        }
        if ("EXTRA_TARGET_PAY_WEB".equals(target)) {
            Intent payIntent = new Intent(SpeedActivityPlus.this, CommonWebViewActivity.class);
            payIntent.putExtra("url", ConfigsManager.getInstance().getPayWebUrl());
            startActivity(payIntent);
        }
        if ("EXTRA_TARGET_FRAGMENT_SPEED".equals(target)) {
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
        // Needs a game in the user's list, the agreed terms and a network; each missing
        // precondition returns without changing state.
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
        mIsReconnect = !isReconnect;
        isAccSwitch = false;

        ArrayList<String> tempList = new ArrayList<>();
        // Games without has_routes go into the list that checkIsSupportBySimulatorWhenRouterMode
        // rejects in mode 1.
        if (!game_info.my_game_info.has_routes) {//不支持模拟器加速
            tempList.add(game_info.name);
        }
        // Game id 100748 turns on switch acceleration, which needs WiFi.
        if (game_info.id == 100748) {
            isAccSwitch = true;
        }
        if (isAccSwitch && !DeviceHelper.getInstance().getNetwork().isWifi()) {
            UIUtility.showToastTopScreenDIY("请连接与主机设备相同WiFi", 3000);
            // A non-clickable speed image means a start or restart is under way, so the UI is
            // reset to idle.
            if (!speed_img.isClickable()) {
                showGameGroupWithAnim(true);
                setUIForAccNormal();
            }
        } else if (DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_ACC", game_info, true, false, -1)) {
            // In acceleration mode 1 the game must pass the emulator check first; in other modes
            // it starts directly.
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
        // A finishing activity takes no fragment transactions. The store and user fragments are
        // hidden first and the target shown; commitAllowingStateLoss avoids an exception after
        // onSaveInstanceState.
        if (this.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
        // True only when the user fragment exists, is attached and is visible.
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
            // A destroyed manager is replaced with a fresh one and a fresh transaction. On first
            // creation, pending transactions are executed before adding the store with a tag and
            // back stack entry; errors are only logged.
            if (fragmentManager == null || fragmentManager.isDestroyed()) {//异常兼容
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
            }
            if (gameStoreFragment == null) {
                gameStoreFragment = new GameStoreFragment();

                if (gameStoreFragment.isAdded() && fragmentManager.findFragmentByTag("gameStoreFragment") != null) {
                    transaction.show(gameStoreFragment);
                } else {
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
            AccelerateApplication.sendToDqLog("FragmentManager has been destroyed异常 : " + e.getMessage());
        }

        UMengHelper.event(this, "切换至游戏库退出删除状态");
        UMengHelper.event("2.0game_button");
    }

    /**
     * 广告栏
     */
    private void showSpeedupInterfaceAd(boolean isShow) {
        // Shows or hides the right-side ad slot; showSpeedUpInterface opens it and the close
        // button hides it.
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

    /**
     * Hides only the store and user fragments; the speed tab switches by view visibility.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (gameStoreFragment != null) {
            transaction.hide(gameStoreFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }

    /**
     * Returns the current presenter; retry paths may replace it, so callers should fetch it each
     * time.
     */
    public SpeedPresenter getSpeedPresenter() {
        return speedPresenter;
    }

    /**
     * 判断是否支持模拟器
     */
    private boolean checkIsSupportBySimulatorWhenRouterMode(GamesManager.GameInfo2 gameInfo2, ArrayList<String> tipNameList) {
        // An empty name list passes. One name shows a single-game toast and fails. Several names
        // are joined with commas, the last comma dropped and line breaks removed before the toast,
        // and the check fails.
        if (gameInfo2 == null)
            return false;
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

    private void startAcc(boolean is_auto) {
        // Always switches to the speed tab first. When already accelerated, it restarts for the
        // newly set current game (code 1834). Without a network it resets to idle.
        doPageSwitch(mobi.welrano.accelerator.R.id.speed_tv, "");
        AccelerateManager manager = AccelerateManager.getInstance();
        if(manager.isSpeedUP()){
            manager.resetReconnectTimes();
            doRestart(1834);
            return;
        }

        if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            UIUtility.showToastTopScreenDIY("当前无可用网络，无法开启加速", 3000);
            speed_img.setClickable(true);
            manager.resetReconnectTimes();
            setUIForAccNormal();
            showGameGroupWithAnim(true);
            return;
        }

        GamesManager.GameInfo2 currentAccGame = manager.getCurrentAccGame();
        // A recommendation for the game being started is hidden.
        if (this.recommondGame != null && currentAccGame.id == this.recommondGame.id) {
            game_recommend_ll.setVisibility(View.GONE);
        }

        // The high-ping count resets, the list is re-sorted by recent use, and the VPN consent is
        // requested or skipped.
        initNetDelayNoticeParm();
        sortGroupMap();//按照加速时间从新排序
        prepareVpnService();
    }

    private void startGetIpTimeLimit() {
        // The timer length comes from config in milliseconds and ticks every second; a tick that
        // sees the tunnel up cancels it. At the end it reports 11008 in mode 0 and 11011 otherwise
        // and stops with a reconnect, so checkToRestartAcc decides the next step.
        long auto_acctotal_time = ConfigsManager.getInstance().getAuto_acctotal_time();
        ApiLogUtils.e("IP请求_默认时长限制",  "auto_acctotal_time" + auto_acctotal_time);

        if (mAccCounter != null) {
            mAccCounter.cancel();
        }

        mAccCounter = new CountDownTimer(auto_acctotal_time, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                boolean speedUp = AccelerateManager.getInstance().isSpeedUP();
                if (speedUp) {
                    ApiLogUtils.e("获取IP信息_加速代理成功", "收到启动时长:" + (auto_acctotal_time - millisUntilFinished) / 1000);
                    mAccCounter.cancel();
                }
            }

            @Override
            public void onFinish() {
                ApiLogUtils.e("获取IP信息_加速代理成功", "计时" + auto_acctotal_time / 1000 + "秒结束:");
                int error_code =  DolphinController.getFinalAccMode() ==0 ? 11008 : 11011;
                reportError(error_code);
                String f = "doStopAcc 开启加速超时: error_code = " + error_code;
                doStopAcc(true, error_code, f);
                String reason = "open_acc_overtime";
                WebCommunicator.reportStopAcc(reason);

                AccelerateApplication.sendToDqLog("计时" + auto_acctotal_time / 1000 + "秒结束,启动加速超时" + error_code);
            }
        }.start();
    }

    private void sortGroupMap() {
        // On a pool thread the game's recent-use time is stored, then event 1011 reloads the game
        // group.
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

    private void doRestart(int errorCode) {
        // errorCode is only logged. When the game may still be accelerated, pending refresh,
        // progress and restore messages are removed, the tunnel and services stop and
        // setUIForRestart starts again; otherwise only the UI resets to idle.
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
        if (currentAccGame != null) {
            ApiLogUtils.e("自动重开加速", "" + errorCode);
            boolean isAllow = DolphinController.checkIsAllow(this, "OPTION_ACC", currentAccGame, true, false, -1);
            if (isAllow) {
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

    private void doStartAcc() {
        // Starting UI first, then session counters, then progress every 10 ms and a single
        // heartbeat after 15 s, then the IP request with its timeout.
        AccelerateApplication.sendToDqLog("doStartAcc");

        setUIForAccStarting();

        // false means a fresh start from the library; true means an automatic or game-switch
        // restart.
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
        // The timer starts before the IP request so that a slow or lost reply is also covered by
        // the timeout.
        startGetIpTimeLimit();
        getIpInfo();
    }

    private void doStopAcc(boolean is_reconnect, int error_code, String message) {
        // Returns when nothing is running. Otherwise the refresh messages are removed, the tunnel,
        // timers and services stop and traffic is reported before the error code decides the
        // follow-up.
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

        if (mAccCounter != null) {
            mAccCounter.cancel();
            ApiLogUtils.e("关闭加速时_关闭启动计时", "当加速被执行关闭时,如果还在计时,则退出计时");
        }

        if (UIUtility.isServiceRunning(TranslateFloatWindowService.class.getName())) {
            stopService(new Intent(this, TranslateFloatWindowService.class));
        }
        stopService(new Intent(this, LocalService.class));

        AccelerateManager.getInstance().forceKillVpnService();

        AccelerateManager.getInstance().handleReportTraffic();
        AccelerateManager.AccErrorInfo accErrorInfo = AccelerateManager.getInstance().getErrorInfo();

        ApiLogUtils.e("自动重开加速判断", "accErrorInfo.error_code:" + accErrorInfo.error_code);

        // A reconnect request always goes to checkToRestartAcc. Error 0 returns to idle. -10009,
        // -10024, 11004 and 11002 may restart once. Other codes show a toast (for example -10023
        // shows 10023 through Math.abs), are reported and reset the reconnect count.
        if (is_reconnect) {
            checkToRestartAcc(error_code);
        } else if (accErrorInfo.error_code == 0) {
            setUIForAccNormal2();
        } else {
            if (accErrorInfo.error_code == -10009 || accErrorInfo.error_code == -10024
                    || accErrorInfo.error_code == 11004 || accErrorInfo.error_code == 11002) {
                checkToRestartAcc(accErrorInfo.error_code);
            } else {
                if (accErrorInfo.error_code == 11007 || accErrorInfo.error_code == -10023) {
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

            // Codes between -11000 and -10000, exclusive, such as -10500, also upload the error
            // log.
            if (-10000 > accErrorInfo.error_code && accErrorInfo.error_code > -11000) {
                WebCommunicator.UploadErrorLog("", WebInterfaceEnum.URL_BUG_LOG.getUrl());
            }

            if (DolphinController.IsEmulator()) {
                String mSimulatorMainEvent = SimulatorChecker.getmSimulatorMainEvent();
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

    private void checkAntiAddictionAllowTime() {
        // Acceleration stops only when TimeHelper finds the current time outside the allowed minor
        // window.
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

    private void sendVipTimeLeftToVpn() {
        // Games with special auto access skip this. Otherwise, while accelerating an internal game
        // with bind_charge on and a user logged in, the remaining VIP time is broadcast to this
        // app's own package.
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

    private void stopAcc() {
        AccelerateManager manager = AccelerateManager.getInstance();
        // The first user stop shows the confirm dialog with the handler and sets is_ignore_ask, so
        // later stops run at once.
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

    private void checkToRestartAcc(int error_code) {
        // The start timer is cancelled. While mIsReconnect is false and a network exists, it is
        // set true and 2009 is posted after the configured wait; otherwise the tunnel and services
        // stop, the UI goes idle and the toast depends on the code (unlisted codes show none).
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
        // In mode 1 a toast says an emulator is used for acceleration.
        if (1 == DolphinController.getFinalAccMode()) {
            String f = "当前使用模拟器进行加速";
            UIUtility.showToastTopScreenDIY(f, 3000);
        }

    }


    private void reportError(int error_code) {
        // Runs on a pool thread; the absolute code is sent through both error endpoints with the
        // current game.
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

    private void reportAccInfo(AccelerateManager.AccelerateInfo accelerate_info, boolean is_restart) {
        // group_game_ is set and open_game_ cleared for handleUpdateAccInfo. group_names joins the
        // group ids of the local list with commas, for example "3,7", and group_games maps each
        // group id to an object of game id and name.
        GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();

        if (null != currentAccGame) {

            HashMap<String, Object> params = new HashMap<>();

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

                    WebCommunicator.reportAccInfo(accelerate_info, "", 0, finalGroup_keys, group_games,
                            currentAccGame, is_restart, ip);
                }
            })).start();

            HashMap<String, String> acc_report = new HashMap<String, String>();
            acc_report.put("source", mAcc_resource);

            UMengHelper.event(this, "2.0game_accelerate_success", acc_report);
        }
    }

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Views first, then receivers, tabs and list adapter, then the speed tab is selected and
		// the quality rotation started.
		initView();
		initRegister();
		initTab();
		initAdapter();
		initEmulatorNotice();
		doPageSwitch(R.id.speed_tv, "");
		startQualityWithAnim();
	}

	private void initView() {
		// Two fonts are loaded from assets for the quality and running-time figures.
		Typeface mtype = Typeface.createFromAsset(getAssets(),"fonts/ImpactMTStd.otf");
		Typeface mtype2 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");

		disable_click_panel  = findViewById(R.id.click_dis_panel) ;
		qualityRotateAnim_img = findViewById(R.id.qualityRotateAnim_img);
		customer_img = findViewById(R.id.customer_img);
		game_tv = findViewById(R.id.game_tv);
		speed_tv = findViewById(R.id.speed_tv);
		me_tv = findViewById(R.id.me_tv);
		fl_homeContent = findViewById(R.id.fl_homeContent);
		speed_layout = findViewById(R.id.speed_layout);
		new_gamegroup_rl = findViewById(R.id.new_gamegroup_rl);
		tab_ll = findViewById(R.id.tab_ll);
		tab_ll.setVisibility(View.VISIBLE);
		netstable_tv = findViewById(R.id.netstable_tv);
		netstableunit_tv = findViewById(R.id.netstableunit_tv);
		netstable_question_iv = findViewById(R.id.traffic_question_mark);
		speed_img= findViewById(R.id.speed_img);
		back_img= findViewById(R.id.back_img);
		accinfo_ll = findViewById(R.id.accinfo_ll);
		netdelay_tv = findViewById(R.id.netdelay_tv);
		netdelay_question_iv = findViewById(R.id.delay_question_mark);
		packlost_tv = findViewById(R.id.packlost_tv);
		current_game_name_tv = findViewById(R.id.current_game_name_tv);
		stopacc_btn = findViewById(R.id.stopacc_btn);
		quality_tv = findViewById(R.id.quality_tv);
		runningtime_tv = findViewById(R.id.runningtime_tv);
		accstarting_pb = findViewById(R.id.accstarting_pb);
		accstartingprogress_tv = findViewById(R.id.accstartingprogress_tv);
		prepareTextView = findViewById(R.id.tv111);
		localGameListRv= findViewById(R.id.new_gamegroup_rv);

		accstatus_group = findViewById(R.id.accstatus_group);
		accstarting_group_cl = findViewById(R.id.accstarting_group_cl);
		accstatus_group = findViewById(R.id.accstatus_group);

		progressAndGamelist_rl = findViewById(R.id.progressAndGamelist_rl);

		quality_ll = findViewById(R.id.quality_ll);
		common_quality_rl = findViewById(R.id.common_quality_rl);

		ad_img = findViewById(R.id.ad_img);
		ad_img2 = findViewById(R.id.ad_img2);
		ad_close_img = findViewById(R.id.ad_close_img);
		ad_close_img2 = findViewById(R.id.ad_close_img2);
		ad_rl = findViewById(R.id.ad_rl);
		ad_rl2 = findViewById(R.id.ad_rl2);
		regist_ll = findViewById(R.id.regist_ll);
		regist_title_tv = findViewById(R.id.regist_title_tv);
		close_regist_img = findViewById(R.id.close_regist_img);

		quality_tv.setTypeface(mtype);
		runningtime_tv.setTypeface(mtype2);

		single_game_mask_cl = findViewById(R.id.single_game_mask_cl);
		switch_rl = findViewById(R.id.switch_rl);
		nogame_notice_ll = findViewById(R.id.nogame_notice_ll);
		game_tag_list_ll = findViewById(R.id.game_tag_ll);
		switch_loading_pb = findViewById(R.id.loading_pb);
		switch_connect_status_tv = findViewById(R.id.connect_status_tv);
		switch_exit_tv = findViewById(R.id.exit_tv);
		switch_proxyip_tv = findViewById(R.id.proxyip_tv);
		switch_proxyport_tv = findViewById(R.id.proxyport_tv);
		switch_specielnotice_tv = findViewById(R.id.specielnotice_tv);
		switch_jumpcourse_tv = findViewById(R.id.jumpcourse_tv);
		logo_img = findViewById(R.id.logo_img);

		game_accing_logo0_img = findViewById(R.id.game_accing_logo0_img);
		game_accing_logo1_img = findViewById(R.id.game_accing_logo1_img);
		top_banner = findViewById(R.id.banner);
		game_accing_logo_pb = findViewById(R.id.game_accing_logo_pb);
		jumptogamestore_tv =findViewById(R.id.jumptogamestore_tv);
		batteryImg  =findViewById(R.id.battery_img);
		batteryTipImg =findViewById(R.id.battery_tip_img);
		batteryTip  =findViewById(R.id.battery_tip);
		translateImg = findViewById(R.id.translate_img);

		bottom_ad_close_img = findViewById(R.id.bottom_ad_close_img);
		bottom_ad_img = findViewById(R.id.bottom_ad_img);
        bottom_ad_rl = findViewById(R.id.bottom_ad_rl);

        bullentin_ad_ll = findViewById(R.id.bullentin_ad_ll);
        bullentin_ad_tv = findViewById(R.id.bullentin_ad_tv);
        bullentinAdVf = findViewById(R.id.bullentin_ad_vf);
        bullentin_ad_close_img = findViewById(R.id.bullentin_ad_close_img);

        route_game_tv = findViewById(R.id.route_game_tv);


		// The two logo views are used by index: 0 for the game icon and 1 as the second logo slot.
		gameLogoViewList = new ArrayList<ImageView>();
		gameLogoViewList.add(game_accing_logo0_img);
		gameLogoViewList.add(game_accing_logo1_img);

		single_game_mask_cl.setOnClickListener(this);
		ad_img.setOnClickListener(this);
		ad_img2.setOnClickListener(this);
		ad_close_img.setOnClickListener(this);
		ad_close_img2.setOnClickListener(this);
		netdelay_question_iv.setOnClickListener(this);
		netstable_question_iv.setOnClickListener(this);
		speed_layout.setOnClickListener(this);
		speed_img.setOnClickListener(this);
		customer_img.setOnClickListener(this);
		batteryImg.setOnClickListener(this);
		game_tv.setOnClickListener(this);
		speed_tv.setOnClickListener(this);
		me_tv.setOnClickListener(this);
		regist_title_tv.setOnClickListener(this);
		close_regist_img.setOnClickListener(this);
		common_quality_rl.setOnClickListener(this);
		stopacc_btn.setOnClickListener(this);
		back_img.setOnClickListener(this);
		game_accing_logo0_img.setOnClickListener(this);
		game_accing_logo1_img.setOnClickListener(this);
		logo_img.setOnClickListener(this);
		jumptogamestore_tv.setOnClickListener(this);
		translateImg.setOnClickListener(this);
		bottom_ad_close_img.setOnClickListener(this);
		bottom_ad_img.setOnClickListener(this);
        bottom_ad_rl.setOnClickListener(this);
        bullentin_ad_ll.setOnClickListener(this);
        bullentin_ad_tv.setOnClickListener(this);
        bullentin_ad_close_img.setOnClickListener(this);
        route_game_tv.setOnClickListener(this);
		//切换提示教程跳转链接
		switch_jumpcourse_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpeedActivityPlus.this, DetailWebActivity.class);
				intent.putExtra("url", ConfigsManager.getInstance().getSwitchnotice_url());
				WebCommunicator.reportEvent("switch_course", "confirm", null);
				startActivity(intent);
			}
		});

		switch_exit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebCommunicator.reportEvent("switch_course", "cancel ", null);
				switch_rl.setVisibility(View.GONE);
			}
		});

        //底部推荐游戏组
		game_recommend_ll = findViewById(R.id.game_recommend_ll);
        bt_book_game_btn = findViewById(R.id.bt_book_game);
        close_game_recommend_img = findViewById(R.id.close_game_recommend_img);
        bt_download_btn = findViewById(R.id.bt_download);
        mask_tv = findViewById(R.id.mask);
		game_icon_rl = findViewById(R.id.game_icon_rl);
		game_info_ll = findViewById(R.id.game_info_ll);
		gameicon_img = findViewById(R.id.gameicon);
		freegame_img = findViewById(R.id.freegame_img);
		mianfei_sign_img = findViewById(R.id.mianfei_sign_img);
		gamename_tv = findViewById(R.id.gamename);
		game_style_tv = findViewById(R.id.game_style_tv);

		bt_book_game_btn.setOnClickListener(this);
        close_game_recommend_img.setOnClickListener(this);
        bt_download_btn.setOnClickListener(this);
        mask_tv.setOnClickListener(this);
        game_icon_rl.setOnClickListener(this);
        game_info_ll.setOnClickListener(this);

	}

	/**
	 * The recommendation is computed on a pool thread; only a found game posts 4021 to build its
	 * banner on the main thread.
	 */
	private  void  initRecommondGameData(){

		//在线程池中获取推荐游戏数据
		ThreadHelper.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {

				TunnelLog.log("游戏推荐", "开始获取推荐游戏数据");
				recommondGame = GamesManager.getInstance().getRecommondGame(localGameList);
				if (recommondGame != null) {
				    //获取到推荐游戏后通知刷新推荐UI
				    sendMessage(4021,0);
				}

			}
		});
	}

	/**
	 * The banner is hidden first, so a missing game leaves it hidden. recommond_type 1 shows
	 * booking, 2 the mask, 3 download; other values leave it hidden.
	 */
	private  void  initRecommondGameUI(){

	    TunnelLog.log("游戏推荐", "开始初始化推荐游戏UI");

		game_recommend_ll.setVisibility(View.GONE);
		//如果没有成功获取到推荐游戏数据，直接退出	，避免空指针
		if(recommondGame == null){
			return;
		}

		UIUtility.setFreeGameIcon(DolphinController.checkFreeGameByWeb(recommondGame),
				freegame_img, mianfei_sign_img); //设置是否免费图标
		gamename_tv.setText(recommondGame.name);
		game_style_tv.setText(JsonParser.parseArrayToString(recommondGame.game_category_array,"  "));
		game_style_tv.setVisibility(View.VISIBLE);

		GlideUtil.showRoundImage(
				gameicon_img,
				ConfigsManager.getInstance().getGameIconDownloadUrl()+recommondGame.icon,
				13,
				R.drawable.game_store_default_game_icon);

		if(recommondGame.recommond_type ==1){

			game_recommend_ll.setVisibility(View.VISIBLE);
			//可预约
			bt_book_game_btn.setVisibility(View.VISIBLE);
			bt_download_btn.setVisibility(View.GONE);
			mask_tv.setVisibility(View.GONE);

			//记录推送推荐游戏记录
			recordPushInfo();

		}else if(recommondGame.recommond_type ==2){
			game_recommend_ll.setVisibility(View.VISIBLE);

			//即将上线
			bt_book_game_btn.setVisibility(View.GONE);
			bt_download_btn.setVisibility(View.GONE);
			mask_tv.setVisibility(View.VISIBLE);

			//记录推送推荐游戏记录
			recordPushInfo();
		}else if(recommondGame.recommond_type ==3){

			game_recommend_ll.setVisibility(View.VISIBLE);
			//可下载
			bt_book_game_btn.setVisibility(View.GONE);
			bt_download_btn.setVisibility(View.VISIBLE);
			mask_tv.setVisibility(View.GONE);

			//记录推送推荐游戏记录
			recordPushInfo();
		}

	}

	private  void  recordPushInfo(){

		// The record is saved; source 2 also clears the stored acceleration count.
		SharedPreferencesUtils.setPushRecommondGameRecord(recommondGame, recommondGame.recommond_source == 2);

		if(recommondGame.recommond_source == 2){ //推荐来源为2时清零加速次数记录
			SharedPreferencesUtils.clearAccCountOnPushRecomendGameRecord();
		}

	}

    private void initRegister() {
        try {
            // Old zlog files are deleted before registering; failures are only printed.
            ConfigUtil.deleteZlog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("mobi.welrano.accelerator.activity.SpeedActivity.reconnect");
        filter.addAction("mobi.welrano.accelerator.activity.SpeedActivity.mobi.welrano.accelerator.activity.notifytostopacc");
        filter.addAction("mobi.welrano.accelerator.dq_log_info");
        filter.addAction("mobi.welrano.accelerator.dq_restart_finish");
        filter.addAction("mobi.welrano.accelerator.connection_change");
        filter.addAction("mobi.welrano.accelerator.user_reset_accLine");
        // The receiver is stored on the application class so onDestroy can unregister the same
        // instance.
        AccelerateApplication.myBroadcastReciver = new MyBroadcastReciver();
        // Not exported: only the app's own broadcasts (the tunnel's, the route screen's) reach it.
        ContextCompat.registerReceiver(this, AccelerateApplication.myBroadcastReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netStateReceiver, filters);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ADD_GAME_TO_LOCAL");
        intentFilter.addAction("ACTION_REMOVE_GAME_FROM_LOCAL");
        registerReceiver(localGameOperateReceiver, intentFilter);
        IntentFilter multiXapk = new IntentFilter();
        multiXapk.addAction("ACTION_INSTALL_APKS");
        registerReceiver(multiXapkInstallReceiver, multiXapk);
        GameDownloadManager.registerReceiver(this, gamedownlod_receiver);
        SobotHelper.registerReceive();
        SobotHelper.setNotificationFlag(true, R.mipmap.small_icon, R.mipmap.icon);
    }

    private void startLaunchGame(GamesManager.GameInfo2 launch_game_info) {
        // The first launch asks once and records that it asked. Confirming turns auto-run on and
        // opens the game; declining opens nothing, and later launches open directly since the
        // question is not asked again.
        if (!SPUtils.getBoolean("AUTOMATIC_LAUNCH_GAME", false)) {
            SPUtils.putBoolean("AUTOMATIC_LAUNCH_GAME", true);
            DialogUtil.showDialog(this, "海豚将为您自动打开加速的游戏", new DialogListener() {
                @Override
                public void positive() {
                    SharedPreferencesUtils.setIsAutoRun(true);
                    openGame(launch_game_info);
                }

                @Override
                public void negative() {

                }
            });
        } else {
            openGame(launch_game_info);
        }
    }

    public void openGame(GamesManager.GameInfo2 info) {
        // Nothing happens unless accelerated. Host games open nothing. Native games with several
        // packages get a chooser, with one package a timed launch, with none an error toast; H5
        // games use the timed launch.
        if(info == null){
            return;
        }
        if(!AccelerateManager.getInstance().isSpeedUP()){
            return;
        }
        if (info.isHostGame) {
        } else {
            if (!info.h5game) {
                if (info.my_game_info != null
                        && info.my_game_info.package_name != null
                        && info.my_game_info.package_name.size() > 0) {
                    if (info.my_game_info.package_name.size() > 1) {
                        GameListDialogList mRenamePopW = new GameListDialogList(this, R.style.BottomViewTheme_GameListDialog, R.layout.gamelist_dialog);
                        mRenamePopW.initViewToOpenGame(info.my_game_info.package_name, info);
                        mRenamePopW.setAnimation(R.style.BottomToTopAnim);
                        mRenamePopW.showGameListView(true, 30);
                    } else {
                        showLaunchGameTip(info);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY("游戏加载失败，请检查网络并重启", 3000);
                }
            } else {
                showLaunchGameTip(info);
            }
        }
    }

    private void startQualityWithAnim() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // One full turn from 360 to 0 degrees every 5 s at constant speed, repeating forever.
        rotationAnimator = ObjectAnimator.ofFloat(qualityRotateAnim_img, "rotation", 360, 0).setDuration(5000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }

    /**
     * Animates from the logo to the first game logo over 3 s and records index 0.
     */
    private void startGameLogoChangeAnim() {
        AnimatorUtil.startLogoChangeAnim(logo_img, gameLogoViewList.get(0), 3000);
        currentGameLogoViewIndex = 0;

    }

    private void stopGameLogoChangeAnim() {
        // Hides both game logos and the quality image and fades the plain logo back in.
        qualityRotateAnim_img.setVisibility(View.GONE);
        gameLogoViewList.get(0).setVisibility(View.GONE);
        gameLogoViewList.get(1).setVisibility(View.GONE);
        AnimatorUtil.showViewWithAnim(logo_img, 0);
    }

    private void showGameGroupWithAnim(boolean isshow) {
        UIUtility.setRvNoAnim(localGameListRv);
        ObjectAnimator game_group_v_anim = AnimatorUtil.setTranslateAnimVertical(new_gamegroup_rl, isshow);
        if (tab_ll != null) {
            // Parses as (visibility == GONE) == isshow, so the tab bar animates only when it is
            // hidden and must show, or shown and must hide.
            if (tab_ll.getVisibility() == View.GONE == isshow) {
                AnimatorUtil.setTranslateAnimVertical2(tab_ll, isshow);
            }
        }
        // During a restart only the group slides; otherwise the stats, time and progress panels
        // fade together with it.
        if (!isrestart) {
            ObjectAnimator acc_info = AnimatorUtil.setAlphaAnim(accinfo_ll, !isshow, 500);
            ObjectAnimator runningtime_alpha_anim = AnimatorUtil.setAlphaAnim(runningtime_tv, !isshow, 500);
            ObjectAnimator progressAndGamelist_rl_anim = AnimatorUtil.setAlphaAnim(progressAndGamelist_rl, !isshow, 500);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(game_group_v_anim, runningtime_alpha_anim, progressAndGamelist_rl_anim, acc_info);
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(game_group_v_anim);
            set.start();
        }
        game_group_v_anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Final visibilities are set when the slide ends, so the game group and the status
                // group never both stay visible.
                if (isshow) {
                    new_gamegroup_rl.setVisibility(View.VISIBLE);
                    accstatus_group.setVisibility(View.GONE);
                } else {
                    new_gamegroup_rl.setVisibility(View.GONE);
                    accstatus_group.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        isrestart = false;
    }


    public void initTab() {
        // Tab mode 1 uses the alternate icon set with no middle icon (-1); other modes use the
        // common icons.
        if (ConfigsManager.getInstance().getTabMode() == 1) {
            NewYearMode();
        } else {
            CommonMode();
        }
    }

    private void CommonMode() {
        game_tv.setTabIcon(R.mipmap.tap_game_normal, R.mipmap.tap_game, R.mipmap.tap_game_selected);
        game_tv.setTabTitle("游戏");
        game_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
        speed_tv.setTabIcon(R.mipmap.tap_acc_normal, R.mipmap.tap_acc, R.mipmap.tap_acc_selected);
        speed_tv.setTabTitle("加速");
        speed_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
        me_tv.setTabIcon(R.mipmap.tap_me_normal, R.mipmap.tap_me, R.mipmap.tap_me_selected);
        me_tv.setTabTitle("我的");
        me_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.color_288bff));
    }

    private void NewYearMode() {
        game_tv.setTabIcon(R.mipmap.bql_yx_icon, -1, R.mipmap.bql_yx_icon_h);
        game_tv.setTabTitle("游戏");
        game_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
        speed_tv.setTabIcon(R.mipmap.bql_js_icon, -1, R.mipmap.bql_js_icon_h);
        speed_tv.setTabTitle("加速");
        speed_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
        me_tv.setTabIcon(R.mipmap.bql_wd_icon, -1, R.mipmap.bql_wd_icon_h);
        me_tv.setTabTitle("我的");
        me_tv.setTitleColor(getResources().getColor(R.color.color_616b82), getResources().getColor(R.color.white));
    }

    private void initAdapter() {
        // The adapter is created once and reused; RecyclerView animations are turned off.
        if (localGameListAdapter == null) {
            localGameListAdapter = new LocalGameListAdapter(this, R.layout.local_game_list_item);
        }
        UIUtility.setRvNoAnim(localGameListRv);
        localGameListRv.setLayoutManager(new MyContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        localGameListRv.setAdapter(localGameListAdapter);
        localGameListRv.setHasFixedSize(true);
    }

    private void showLaunchGameTip(GamesManager.GameInfo2 launch_game_info) {
        // The toast lasts 5 s, and launchGame runs on the tick whose whole remaining seconds equal
        // 2.
        UIUtility.showToastTopScreenDIY("正在打开" + launch_game_info.name.replace("\n", " "), 5 * 1000);
        // Launch the game about three seconds into the five-second toast
        new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if ((l / 1000) == 2) {
                    launchGame(launch_game_info);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void launchGame(GamesManager.GameInfo2 info) {
        // Native games count the launch and open EmptyActivity with the game and the full local
        // list; H5 games open the browser with a URL built from their type, code and address.
        if (!info.h5game) {
            if (info.my_game_info != null) {
                info.my_game_info.launch_counter += 1;
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("LAUNCHGAME", info);
                bundle.putParcelableArrayList("MYGAMEINFOLIST", localGameList);
                Intent i = new Intent(this, EmptyActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            } catch (Exception e) {
                TunnelLog.log("打开游戏报错：" + e.getMessage());
            }
        } else {
            DolphinController.openBrowserUrl(this, StringHelper.appendH5GameUrl(info.h5game_type, info.h5game_code, info.h5game_url));
        }
    }

    @Override
    public void onPresenterResult(Object obj) {
        // Any Response closes the loading dialog. With errorId 0 the data type picks the handler
        // below; otherwise the error branch decides between logging out, dialogs and stopping.
        if (obj instanceof Response) {
            dissmissDialog();
            Response response = (Response) obj;
            String Method = response.getMethod();
            int errorId = response.getErrorId();

            if (errorId == 0) {
                Object data = response.getData();
                if (Method.equals("book_game_list")) {
                    // An empty book list is stored as null.
                    if (data == null || "".equals(data)) {
                        GamesManager.getInstance().setBookGameList(null, "收到后端数据时3825");
                    } else {
                        ArrayList<BookGameListResp> list = (ArrayList<BookGameListResp>) data;
                        GamesManager.getInstance().setBookGameList(list, "收到后端数据时3823");
                    }
                }
                if (data instanceof ProgramStartBean) {
                    // Startup data: downloads may now proceed, the free-game list is fetched only
                    // when its version changed, and the notice dot shows when the server notice
                    // time is newer, for example 200 against a stored 100.
                    programStartBean = (ProgramStartBean) data;
                    getDownloadAuthFromWeb = true;
                    if (programStartBean != null) {
                        LogUtil.e("APP更新条件", "后端返回更新条件了 <-----------------");

                        int game_limit_free_version = programStartBean.getGame_limit_free_version();
                        long oldVersion = SharedPreferencesUtils.getFreeLimitVersion();
                        if (game_limit_free_version != SharedPreferencesUtils.getFreeLimitVersion()) {
                            getGameFreeLimit();
                            SharedPreferencesUtils.setFreeLimitVersion(programStartBean.getGame_limit_free_version());
                        } else {
                            GameLimitFreeResp gameLimitFreeResp = SharedPreferencesUtils.getGameFreeLimitResp();
                            if (gameLimitFreeResp != null)
                                GamesManager.getInstance().setGameLimitFree(gameLimitFreeResp.getGame_limit_free(), speedMessageHandler);
                        }

                        long top_notice_pub_time = programStartBean.getTop_notice_pub_time();//获取最近一次公告时间（时间戳）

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
                        // allow_game_download 1 opens downloads and updates. Otherwise
                        // download_config type 1 opens updates only and type 2 downloads only.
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




                        // These IP values become the fallback for starting acceleration; a
                        // provider of 0 is replaced by the SP field.
                        ProgramStartBean.IpInfoBean ip_info = programStartBean.getIp_info();
                        if (ip_info != null) {
                            ip = ip_info.getIp();

                            ip_area = ip_info.getArea();
                            ip_provider = ip_info.getProvider();
                            ip_description = ip_info.getDescription();
                            if (ip_provider == 0) {
                                ip_provider = ip_info.getSP();
                            }
                            WebCommunicator.getInstance().setUserArea(ip_area);

                            AccelerateApplication.sendToDqLog("speedactivity_通过启动接口获取到的ip初始值 : ip_provider:" + ip_provider + ",    ip_area:" + ip_area + ",    ip:" + ip);
                            ApiLogUtils.e("SpeedActivityPlus启动接口获取", "ip_area:" + ip_area + "\tip_provider:" + ip_provider + "\tip:" + ip);

                            UMengHelper.event("open_region_success");
                            WebCommunicator.reportEvent("open_interface_region", "success", null);

                            // The first-use date is stored once and later read by
                            // handleCommentsMessage.
                            if (TextUtils.isEmpty(PreferencesUtil.getSettingString("first_speed_data", ""))) {
                                PreferencesUtil.setSettingString("first_speed_data", TimeHelper.getCurrentDate());
                            }

                        } else {
                            UMengHelper.event("open_region_fail");
                            WebCommunicator.reportEvent("open_interface_region", "fail", null);
                        }
                    }
                    // Refreshes the list at once and then computes the recommendation from it.
                    showLocalGameGroup(true, false, "获取启动接口后刷新", false);
                    initRecommondGameData();
                }

                if (data instanceof GetAdvertsResp) {

                    // The ads are stored before the center ad is requested immediately and the
                    // slots are filled.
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
                    // Tags change sorting and labels; isShow false refreshes only when idle.
                    showLocalGameGroup(false, true, "获取游戏标签配置后刷新", false);
                }
                if (data instanceof GameLimitFreeResp) {
                    // Cached for the next program_start with the same version, then applied and
                    // shown.
                    GameLimitFreeResp gameLimitFreeResp = (GameLimitFreeResp) data;
                    SharedPreferencesUtils.setGameFreeLimitResp(gameLimitFreeResp);
                    GamesManager.getInstance().setGameLimitFree(gameLimitFreeResp.getGame_limit_free(), speedMessageHandler);
                    showLocalGameGroup(true, false, "获取限免接口后刷新", false);
                }
                if (data instanceof WeakUpdateCheckResp) {
                    // allow 1 shows the red dot and the update dialog unless the user refused this
                    // version, and allows updating; other values disallow it.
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
                if (data instanceof IpinfoResp) {
                    //获取表单信息
                    SharedPreferencesUtils.getLoginForm();
                    SharedPreferencesUtils.getLoginInfo();
                    // UIUtility.isSpeed() true aborts the start with a re-login toast.
                    if (UIUtility.isSpeed()) {
                        UIUtils.showToast("登录数据异常，请重新登录");
                        return;
                    }
                    Reporter.reportTime(AppManager.getInstance().getQueryIPStartTime(), "ip_query_time");
                    //获取ipArea,用作接口
                    IpinfoResp ipinfoResp = (IpinfoResp) data;
                    // The fresh IP replaces the fallback values. Permission is checked again
                    // before the tunnel starts with them; a refusal stops the start.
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
                    // Detections are cleared because the heartbeat delivered them. Without stored
                    // user info the reply is dropped and the count is not reset.
                    SharedPreferencesUtils.setDetectionsBean(null);    //无论成功返回心跳数据,是否VIP,都要清除手动终止加速

                    HeartBeatResp heartBeatResp = (HeartBeatResp) data;
                    HeartBeatResp.UserInfoBean userInfo = heartBeatResp.getUser_info();

                    //获取登录信息
                    LoginResp serverLoginForm = SharedPreferencesUtils.getLoginInfo();
                    if (serverLoginForm == null || serverLoginForm.getUser_info() == null)
                        return;

                    OtherBean otherBean = heartBeatResp.getOther();
                    if (otherBean != null && otherBean.getWelfare_type() == 14) {
                        checkToShowProtimeDialog2();
                    }
                    checkToShowPopWindows(heartBeatResp.getPop_windows());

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
                    // A vip_type other than 0 or 1, for example 2, marks the user as having been
                    // VIP.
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

                    int userLeftTime = oldUserInfo.getVip_time_left();
                    // More time than the last stored value (for example 30 after 5) means the user
                    // renewed, so the reminder suppression flags are cleared.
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
                    // The state string maps to a flag; an unknown string keeps -1, which matches
                    // no case.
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
                    // A reply resets the missed count and allows the no-network dialog again.
                    mHeartBeatCountOut = 0;

                    AccelerateApplication.sendToDqLog("Get HeartBeat! Clear mHeartBeatCountOut! mHeartBeatCountOut = " + mHeartBeatCountOut);
                    mIsNoticeNoNet = false;// 标识为false，以便下一次网络不好时弹出提示

                }

                if (data instanceof SingleHeartBeatResp) {
                    // Same updates as the timed heartbeat, but user fields are copied only when
                    // stored user info exists.
                    SharedPreferencesUtils.setDetectionsBean(null);    //无论成功返回心跳数据,是否VIP,都要清除手动终止加速
                    SingleHeartBeatResp singleHeartBeatResp = (SingleHeartBeatResp) data;
                    SingleHeartBeatResp.UserInfoBean userInfo = singleHeartBeatResp.getUser_info();
                    OtherBean otherBean = singleHeartBeatResp.getOther();
                    if (otherBean != null && otherBean.getWelfare_type() == 14) {
                        checkToShowProtimeDialog2();
                    }
                    checkToShowPopWindows(singleHeartBeatResp.getPop_windows());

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
                    // A successful logout clears local login data and refreshes the user page.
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
                            // Uses the last request stored statically to report the booked id and
                            // hide the banner when it matches the recommendation.
                            if (reportBookGameReq != null) {
                                WebCommunicator.reportEvent("game_reserve", reportBookGameReq.getBook_game_id() + "", null);
                            }
                            //预约的是推荐游戏时隐藏推荐栏
                            if (recommondGame != null && reportBookGameReq != null && reportBookGameReq.getBook_game_id() == recommondGame.id) {
                                game_recommend_ll.setVisibility(View.GONE);
                            }
                            //后端给的消息是预约成功就需要弹窗，否则就是toast
                            String msg = reportBookGameResp.getMsg();
                            // The server's success text gets a dialog; any other text is shown as
                            // a toast.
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
                    // A new auto-login token is saved into the stored form.
                    if (loginReq != null && loginResp != null && loginResp.getUser_info() != null) {
                        loginReq.setAuto_login_token(loginResp.getUser_info().getAuto_login_token());
                        SharedPreferencesUtils.setLoginForm(loginReq);

                    }
                    // A non-empty key means the login was accepted: source is reported by login
                    // type, dialogs and free groups are checked, login is marked finished and
                    // heartbeats start; an empty key clears login data.
                    if (!TextUtils.isEmpty(loginResp.getKey())) {
                        SharedPreferencesUtils.setLoginForm(loginReq);

                        HashMap<String, String> params = new HashMap<>();
                        LoginReq userLoginForm = SharedPreferencesUtils.getLoginForm();
                        if (userLoginForm != null) {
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

                    // Shown only when the config enables it and the reply says 1.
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
                // 58 logs out and shows the dialog unless a login check is running. 420, 421, 444
                // and 445 log out silently, 446 adds a toast, 7 and 4 show a ban dialog. Others
                // are logged, or show a dialog when their message is empty and acceleration runs.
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
                // Methods outside this list also stop acceleration 2 s later, for example a
                // heartbeat error 58; a get_adverts error stops nothing.
                if (!(Method.equals("user_search") || Method.equals("get_adverts") || Method.equals("report_device_tokens") || Method.equals("get_game_tags") || Method.equals("get_game_article") || Method.equals("ad_statis") || Method.equals("screen_advert") || Method.equals("coupon_popoup") || Method.equals("book_game_list"))) {
                    stopAccIn2Second();
                }
            }
        }
    }




    private void getGameFreeLimit() {
        // The request has no body; onPresenterError falls back to the cached free list when it
        // fails.
        speedPresenter.sendRequest(this, "game_limit_free",
                null);
    }

    private void checkSelectGameToGroupMap(GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2 == null) {
            return;
        }
        // The game is made visible and marked recently used. While accelerating, switch
        // acceleration without WiFi stops; otherwise the game becomes current and restarts when
        // special access (3702) or permission (3706) allows. When idle, the list refreshes and
        // checkAcc(true) starts it.
        SharedPreferencesUtils.setMyGameListItemNotVisible(gameInfo2.id, false,
                "checkSelectGameToGroupMap");
        SharedPreferencesUtils.setLocalGameItemRecentVisitTime(gameInfo2.id);
        if (AccelerateManager.getInstance().isSpeedUP()
                || AccelerateManager.getInstance().isSpeedingUP()) {
            AccelerateManager.getInstance().resetReconnectTimes();
            if (gameInfo2.id == 100748 && !DeviceHelper.getInstance().getNetwork().isWifi()) {
                String reason = "用户从游戏库选择Switch加速,但非Wifi网络,关闭加速";
                doStopAcc(false, 0, reason);
                UIUtility.showToastTopScreenDIY("请连接与主机设备相同WiFi", 3000);
                return;
            } else {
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
        // Only the first ad is shown, with its close icon loaded through Glide; errors are only
        // printed.
        try {
            List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                    .getAdList("ANROID_SPEEDUPINTERFACE_AD", true);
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
            // One clickable text view per titled ad goes into the flipper; flipping starts only
            // with more than one ad.
            List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                    .getAdList("ANROID_SPEEDUP_BULLENTIN", true);
            if (listRight.size() > 0) {
                speedupBulletin = listRight.get(0);
                if (speedupBulletin != null) {
                    bullentin_ad_ll.setVisibility(View.VISIBLE);

                    bullentinAdVf.removeAllViews();
                    for (GetAdvertsResp.AdvertBean ad : listRight) {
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
        // Only the first bottom ad is shown, with a local placeholder image.
        List<GetAdvertsResp.AdvertBean> listRight = CommonAdUtil
                .getAdList("ANROID_SPEEDUP_BOTTOM", true);
        if (listRight.size() > 0) {
            speedUpBottomAd = listRight.get(0);
            if (speedUpBottomAd != null) {
                GlideUtil.showImage(bottom_ad_img, speedUpBottomAd.getAd_img(),
                        R.drawable.game_store_bottom_ad);
                bottom_ad_rl.setVisibility(View.VISIBLE);
            }
        }
    }



    private void stopAccIn2Second() {
        // Waits 2 s on a new thread and then posts 4011, so the stop runs on the handler's thread.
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
        // Each byte of the source is XORed with the key byte at index i modulo the key length;
        // applying it twice restores the input, so it also decrypts. An empty source or key
        // returns the source unchanged.
        byte[] text = source.getBytes();
        byte[] textKey = key.getBytes();
        if (source.length() > 0 && key.length() > 0) {
            for (byte i = 0; i < source.length(); i++) {
                byte keyIndex = (byte) (i % (byte) key.length());
                text[i] ^= textKey[keyIndex];
            }
            String newstr = new String(text);
            return newstr;
        }
        return source;
    }

    private void checkToLogout() {
        // A logout request needs stored user info; its id and session are sent.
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
        // Passing null clears the stored login and free groups.
        DolphinController
                .checkLoginDataAndCheckFreeGroup(null, "SpeedActivity4050", 0L);
    }

    private void requstToLogOut(LogoutReq logoutReq) {
        // When Retrofit is not ready, the presenter is rebuilt and message 4001 is posted after
        // 1000 ms. This logoutReq is kept in the static field for that later attempt.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            SpeedActivityPlus.logoutReq = logoutReq;
            sendMessage(4001, 1000);
        } else {
            speedPresenter.sendRequest(this, "logout",
                    logoutReq);
        }
    }

    @Override
    public void onPresenterError(Object error_code) {
        // Errors are matched by method name. new_ipinfo starts the tunnel with the fallback IP
        // values when allowed, program_start still allows downloads, and game_limit_free applies
        // the cached list.
        if (error_code == null) {
            return;
        }
        ApiLogUtils.e("SpeedActivityPlus接口获取onPresenterError", error_code.toString());
        if (error_code.toString().contains("new_ipinfo")) {
            AccelerateApplication.sendToDqLog(
                    "SpeedActivityPlus接口获取onPresenterError_通过ip接口获取失败,使用旧值 : ip_provider:" + ip_provider + ",    ip_area:"
                            + ip_area + ",    ip:" + ip);
            GamesManager.GameInfo2 gameInfo = AccelerateManager.getInstance().getCurrentAccGame();
            if (DolphinController.checkIsAllow(SpeedActivityPlus.this, "OPTION_ACC", gameInfo,
                    false, false, -1)) {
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
        // Sticky event type 0 reports a game download for the game carried by the event.
        int type = event.getType();
        if (type == 0) {
            getReportGameDownload((GamesManager.GameInfo2) event.getItem());
        }
    }

    private void getReportGameDownload(GamesManager.GameInfo2 gameInfo2) {
        // When Retrofit is not ready, only the presenter is rebuilt and this request is not sent.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
        } else {
            ReportGameDownloadReq res = new ReportGameDownloadReq();
            res.setGame_id(gameInfo2.id);
            res.setGameName(gameInfo2.name);
            LoginResp loginRoot = SharedPreferencesUtils.getLoginInfo();
            if (loginRoot != null && loginRoot.getUser_info() != null) {
                res.setUser_id(loginRoot.getUser_info().getUser_id());
                res.setPhone(loginRoot.getUser_info().getMobile_phone());
            }
            // Brand and model are sent as unicode-escaped text.
            res.setPhone_brand(StringHelper.stringToUnicode(Build.BRAND));
            res.setEquip_type(ConfigUtil.cnToUnicode(Build.MODEL));
            speedPresenter.sendRequest(SpeedActivityPlus.this,
                    "app_report_game_download", res);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed_plus;
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Static class holding a weak reference, so delayed messages do not keep a destroyed activity
     * alive. The no-arg Handler binds to the creating thread's Looper, and onCreate creates it on
     * the main thread, so every case runs there.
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
            // Messages arriving after the activity was collected are dropped.
            if(mActivity.get()==null)return;
            switch (what) {
                // Case 1 starts downloading the recommended game and hides its banner.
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
                    // Refreshes the list without a worker thread and reloads the store lists.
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
                    // 3006, 3001 and 3005 each reset the tunnel timeout counter.
                    mActivity.get().handleRecvAccInfo("\u7f51\u7edc\u53d8\u52a8\u540e");
                    break;
                case 3001:
                    mActivity.get().handleRecvAccInfo("\u6bcf\u79d2\u4e00\u6b21\u91cd\u7f6e");
                    break;
                case 3005:
                    mActivity.get().handleRecvAccInfo("\u91cd\u8fde\u540e");
                    break;
                case 3004:
                    // 3004 reports the acceleration again, marked as a restart.
                    mActivity.get().reportAccInfo(AccelerateManager.getInstance().getAccelerateInfo(),true);
                    break;
                case 4000:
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
                    // 4020 retries the splash download only while the splash ad is still known.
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
                    // The not-VIP event name depends on whether the user area is 1.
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
     * Sticky subscriber, so events posted before registration arrive when onCreate registers; only
     * the 1023 event is removed from the sticky cache afterwards.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (1020 == event.getType()) {
            if ("EVENTBUS_REPORT_USER_SEARCH_EVENT".equals(event.getMessage())) {
                reportUserSearch((UserSearchReq) event.getObj());
            }
        }
        // 1100 starts acceleration or opens the big player page through DolphinController.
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
                // Missing prolong values default to "0".
                String total_hour = JsonParser.getString(jsonObject, "EVENTBUS_EXTRA_PROLONG_HOUR", "0");
                String left_hour = JsonParser.getString(jsonObject, "EVENTBUS_EXTRA_PROLONG_LEFT_HOUR", "0");
                DolphinController.checkProlongTimeDialog(this,left_hour,total_hour,"loginActivity_loginResp");
            }
        }

        if (1000 == event.getType()) {
            if ("EVENTBUS_DELETEGAMEFROMEGAMEGROUP".equals(event.getMessage())) {
                // Hides or shows the game and refreshes the list at once.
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
            // All three purpose flags are cleared, so only the variant in this event sets one.
            isForWXPay = false;
            isForCheckLogin = false;
            isForZFBPay = false;
            if ("EVENTBUS_START_HEART_BEAT".equals(event.getMessage())) {
                // Starting heartbeats also fetches the coupon popup, device token and booked
                // games.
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
                // Without stored user info, the login check opens the login screen instead.
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null && loginResp.getUser_info() != null) {
                    getSingleHeartBeat();
                } else {
                    DolphinController.checkLoginTypeAndJump(this, null, null, false,-1,"");
                }
            }
        }
        if (1002 == event.getType()) {
            // A logout stops an active acceleration and then logs out; exit stops it and ends the
            // process.
            if ("EVENTBUS_STOP_ACC_AND_CHECKOUT".equals(event.getMessage())) {
                UMengHelper.event(this, "2.0logout");
                if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                    doStopAcc(false,0,"doStopAcc \u7528\u6237\u6ce8\u9500\u767b\u5f55\u540e\u5173\u95ed\u52a0\u901f");
                    WebCommunicator.reportStopAcc("cancellation_close_acc");
                    checkToLogout();
                }
            }
            if ("EVENTBUS_STOP_ACC_AND_EXIT".equals(event.getMessage())) {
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
                // A remote login found on the pay page stops acceleration and logs out.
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
            // Both ad dialogs close before the requested page opens.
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
            // A config update rebuilds the list, jumps to the speed tab, then removes the sticky
            // event.
            refresh("\u914d\u7f6e\u66f4\u65b0\u4f18\u5316, \u6536\u5230\u914d\u7f6e\u66f4\u65b0\u7684EventBust\u6d88\u606f,\u5f00\u59cb\u66f4\u65b0\u672c\u5730\u5217\u8868" , true);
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
        // The pop-up shows only when both its close target and content are non-empty.
        if (popWindowsBean != null) {
            String close_jump = popWindowsBean.getClose_jump();
            String pop_content = popWindowsBean.getPop_content();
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
        // The query start time is stored so the IP reply can report how long the lookup took.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4015,1000);
        } else {
            AppManager.getInstance().setQueryIPStartTime(System.currentTimeMillis());
            speedPresenter.sendRequest(this,"new_ipinfo",null);
        }

    }

    private void reportBookGame(ReportBookGameReq reportBookGameReq) {
        // The loading dialog is built on first use or re-shown, and any Response closes it.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4013,1000);
        } else {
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
        // Retries through 4012 a second later when Retrofit is not ready.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4012,1000);
        } else {
            BookGameListReq bookGameListReq = new BookGameListReq();
            speedPresenter.sendRequest(this,"book_game_list",bookGameListReq);
        }
    }

    private void getCouponPopoup() {
        // Retries through 4009 a second later when Retrofit is not ready.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4009,1000);
        } else {
            CouponPopoupReq couponPopoupReq = new CouponPopoupReq();
            speedPresenter.sendRequest(this,"coupon_popoup",couponPopoupReq);
        }
    }


    private void startTest() {
        // Tapping the speed image requests the startup data again.
        getProgramStart();
    }



    @Override
    public void fragmentCallBack(Object data) {
    }
}
