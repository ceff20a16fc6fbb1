package mobi.welrano.accelerator.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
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

/**
 * Main accelerator screen. It hosts the tab fragments and owns the receivers below for install,
 * uninstall, local game list, multi-APK install results and network changes.
 */
public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter, LifecycleOwner, OnRefreshLoadMoreListener {
    public final static String TAG = "SpeedActivityPlus";
    /**
     * The prefix keeps the older SpeedActivity class name. Senders and filters must build the same
     * strings, so changing it breaks matching on both sides.
     */
    public final static String ACTION_HEAD = "mobi.welrano.accelerator.activity.SpeedActivity.";
    public final static String DQ_UPDATE_CONFIG_ACTION = ACTION_HEAD + "updateConfig";
    public static final String DQ_RECONNECT_ACTION = ACTION_HEAD + "reconnect";
    /**
     * The full action is the prefix followed by this whole path, so the package path appears twice
     * in the final string.
     */
    public static final String DQ_NOTIFY_TO_STOP = ACTION_HEAD + "mobi.welrano.accelerator.activity.notifytostopacc";
    public static final String ACTION_UNBINDSERVICE = "mobi.welrano.accelerator.unbindservice";
    private static final int START_VPN_PROFILE = 70;
    private static final int kStartAccTimeout = 20000;
    /**
     * fragment类型
     */
    public final static int SPEED_ITEM = 1;//加速fragment
    public final static int USER_ITEM = 3;//用户fragment
    public final static int GAME_ITEM = 2;//游戏商店

    /**
     * Static, so this dialog is shared by every instance of the activity and outlives any single
     * one.
     */
    private static CenterDialog loadingDialog;

    private String mAcc_resource;

    private boolean netWorkRecord_iswifi;
    private int selectAccGameId;
    private String selectAccGameName;
    int jump_int = 0;
    int seriesValue = 0;

    /**
     * Static request objects are shared across activity instances rather than rebuilt per screen.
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
     * Message codes for speedMessageHandler. They share one number space with 4001 and 4014–4016
     * declared further down, so keep every value distinct.
     */
    public final static int MESSAGE_DOWNLOAD_GAME = 4020; // 下载游戏
    public final static int MESSAGE_INIT_RECOMMOND_GAME_UI = 4021; // 初始化推荐游戏界面
    private final static int MESSAGE_MIDDLE_ADVERT = 2013;//插屏广告
    private final static int MESSAGE_SPEED_DOWN_PROGRESS = 2004;
    private final static int MESSAGE_COMMENTS_SPEED = 2006;
    private final static int MESSAGE_CHECKPRESENTER = 1999;
    private final static int MESSAGE_COMMENTS = 2001;
    private final static int MESSAGE_UPDATE_PROGRESS = 2002;
    private final static int MESSAGE_UPDATE_ACC_INFO = 2003;

    private final static int MESSAGE_FORCE_TO_STOP_ACC = 4011;
    public final static int MESSAGE_WEAK_UPDATE_CHECK = 4019;


    public final static int MESSAGE_REFRESH_UI = 2008;
    private final static int MESSAGE_RESTART_SPEED_UP = 2009;
    private final static int MESSAGE_PRGRAMSTART = 2007;

    private final static int MESSAGE_GETCOUPON = 4009;
    private final static int MESSAGE_SETDEVICETOKENS = 4010;
    private final static int MESSAGE_BOOK_GAME_LIST = 4012;
    private final static int MESSAGE_REPORT_BOOK_GAME = 4013;
    private final static int MESSAGE_RETRY_HEARTBEAT = 4000;
    private final static int MESSAGE_RETRY_SINGLEHEARTBEAT = 4002;
    private final static int MESSAGE_CHECKRESULT_NOTVIP = 4006;
    private final static int MESSAGE_CHECKTOLOGIN = 4007;


    private static CenterDialog couponAdDialog;
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    private CountDownTimer mAccCounter, mHeartBeatCounter;
    private int mHeartBeatCountOut;
    private int progress = 0;

    /**
     * Volatile so values written on one thread are visible on another without locking.
     */
    private volatile boolean accelerate_end_ = false;
    private volatile Date start_acc_time_ = null;
    public volatile int update_acc_info_timeout_count_ = 0;
    private ObjectAnimator rotationAnimator;              // 加速时的旋转动画

    private String switch_last_http_proxy_addr;
    private int switch_last_switch_connected;
    /**
     * Handles install, uninstall and package-delete broadcasts for downloaded games.
     */
    BroadcastReceiver gamedownlod_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通知我的游戏的广播
            String action = intent.getAction();
            if (GameDownloadManager.isInstallAction(action)) {
                ThreadHelper.Sleep(500);
                ApiLogUtils.e(TAG, "接收到安装游戏广播 " + action);
                // 安装完成的游戏id
                int gameId_installed = GameDownloadManager.getDownloadActionGameID(intent);
                // Posted to the UI thread because the installer dialog is a view operation.
                runOnUiThread(MultiXapkInstaller::dismissDialog);
                // Casts the receiving context to Activity, so this receiver must be registered
                // with an Activity context.
                GameDownloadManager.jumpToInstallSuccess((Activity) context, gameId_installed);
                refresh("下载游戏", false);
                // The entry is removed only after the refresh. The uninstall branch below treats
                // an id still in this map as an install in progress.
                GameDownloadManager.getInstance().getGameInstallStatusMap().remove(gameId_installed);

            }
            // This is a separate if, not else-if, so one action can be checked by both the install
            // and uninstall tests.
            if (GameDownloadManager.isUninstallAction(action)) {
                ApiLogUtils.e(TAG, "接收到卸载游戏广播 " + action);
                HashMap<Integer, String> gameInstallStatusMap = GameDownloadManager.getInstance().getGameInstallStatusMap();
                // 卸载游戏的id
                ArrayList<Integer> gameIDList = GameDownloadManager.getDownloadActionGameIDList(intent);
                if (gameIDList != null && gameIDList.size() > 0) {
                    // Only the first id is checked. The refresh is skipped while that game still
                    // has an entry in the install status map.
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
     * Adds a downloading game to the local list, or removes it, then saves and redraws.
     */
    BroadcastReceiver localGameOperateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int gameIdDownload = GameDownloadManager.getDownloadActionGameID(intent);
            GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(gameIdDownload);
            ArrayList<GamesManager.GameInfo2> tempLocalGameList = SharedPreferencesUtils.getLocalGameList();
            // Nothing stored yet is treated as an empty list.
            if (tempLocalGameList == null) {
                tempLocalGameList = new ArrayList<>();
            }
            if ("ACTION_ADD_GAME_TO_LOCAL".equals(action)) {
                // Ids are compared, so adding a game already in localGameList does nothing.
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
                    if (gameInfo.my_game_info == null) {
                        gameInfo.my_game_info = new GamesManager.MyGamesManager.MyGameInfo();
                    }
                    // Marks the game as added by download. The remove branch only removes games
                    // carrying this flag.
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
                        // Entries added by hand with the same id stay. Only those added by
                        // download are removed.
                        if (tempLocalGameInfo.id == gameIdDownload && tempLocalGameInfo.my_game_info != null && tempLocalGameInfo.my_game_info.isAddByDownLoad) {
                            ArrayList<GamesManager.GameInfo2> notHideGameList = new ArrayList<>();
                            for (GamesManager.GameInfo2 tempGame :
                                    tempLocalGameList) {
                                if (tempGame != null && tempGame.my_game_info != null && tempGame.my_game_info.isNotShowGame) {
                                    notHideGameList.add(tempGame);
                                }
                            }
                            localGameList.remove(tempLocalGameInfo);
                            // Clears the shared GamesManager entry so a later add builds a fresh
                            // MyGameInfo.
                            gameInfo.my_game_info = null;
                            notHideGameList.addAll(localGameList);
                            SharedPreferencesUtils.setLocalGameList(notHideGameList, "从列表移除下载中游戏");
                            refresh("从列表移除下载中游戏", false);
                            localGameListAdapter.notifyDataSetChanged();
                            // Required. localGameList was changed inside its own for-each, and
                            // continuing the loop would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives PackageInstaller session results for multi-APK installs.
     */
    private final BroadcastReceiver multiXapkInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as -999, which falls to the failure branch.
            final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
            final String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            String other_packageName = intent.getStringExtra(PackageInstaller.EXTRA_OTHER_PACKAGE_NAME);
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The system confirmation screen. Its result comes back with
                    // REQUEST_CODE_CONFIRM_INSTALLATION.
                    Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    try {
                        startActivityForResult(confirmIntent, REQUEST_CODE_CONFIRM_INSTALLATION);
                    } catch (Exception e) {
                        TunnelLog.log("Multi xapk install exception:" + e.getMessage() + ", meg:" + msg);
                    }
                    break;
                // The dialog is not dismissed here. The install-action receiver above does that
                // when the package-added broadcast arrives.
                case PackageInstaller.STATUS_SUCCESS: //安装成功
                    LogUtil.e("Multi xapk install result:", "success");
                    break;
                // Any other status, including aborted, conflict or storage errors, closes the
                // dialog and shows a mapped error for three seconds.
                default:
                    TunnelLog.log("Multi xapk install result failed : " + status + ":::msg:" + msg);
                    MultiXapkInstaller.dismissDialog();
                    UIUtility.showToastTopScreenDIY(MultiXapkInstaller.getErrorMsg(status, other_packageName), 3000);
                    break;
            }

        }
    };

    /**
     * Reacts to connectivity changes for heartbeats and switch acceleration.
     */
    BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                if (networkInfo != null) {
                    // Both connected and available are required. A connected but unavailable
                    // network takes the else branch.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        // 1 为WiFi，0 为移动网络
                        if (networkInfo.getType() == 1 || networkInfo.getType() == 0) {
                            ApiLogUtils.e("网络状态", networkInfo.getType() + "连上");
                            mIsNoticeNoNet = false;
                            // The single heartbeat is sent only after logon has finished. Before
                            // that, a reconnect just clears the no-network notice flag.
                            if (mLogonFinished) {
                                EventMessage message = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                                EventBus.getDefault().post(message);
                            }
                        }
                    } else if (isAccSwitch && AccelerateManager.getInstance().isSpeedUP() && networkInfo.getType() == 1) {
                        DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_SWITCH_NOWIFI", "检测到网络环境发生变化，注意当前手机连接的WiFi必须与主机设备连接的一致。", "确认", "", "");
                    }
                }
            }
        }
    };

    private boolean is_launch_game_;


    private int broadcast_counter = 0;
    private Button bt_book_game_btn;
    private RelativeLayout accstarting_group_cl;
    private ProgressBar accstarting_pb;
    private TextView accstartingprogress_tv;
    private LinearLayout accinfo_ll;
    private Group accstatus_group;
    private String LOGINTYPE_AUTO = "7";
    private ArrayList<GamesManager.GameInfo2> localGameList;
    private LocalGameListAdapter localGameListAdapter;
    private RecyclerView localGameListRv;
    boolean isShowInternalGameOnly = true;
    boolean isDeleteGameStates = false;
    private GetGameTagsResp getGameTagsResp;
    private BlankFragment blankFragment;
    private GameStoreFragment gameStoreFragment;
    private UserFragment userFragment;
    private int current_network_state;
    private Button bt_download_btn;
    private Banner top_banner;
    private GuideViewPagerAdapter viewPagerAdapter;
    private int refreshType;
    private final static int MESSAGE_GET_SWITCH_INFO = 4014;
    private final static int MESSAGE_GET_IP_INFO = 4015;
    private final static int MESSAGE_GET_ADVERTS = 4016;

    private final static int MESSAGE_RELOGOUT = 4001;
    private int mGuide_indicator_total;
    public static final String CENTER_AD_MIDDLE = "CENTER_AD_MIDDLE";
    public static final String CENTER_AD_COUPON = "CENTER_AD_COUPON";
    private boolean isFirstOpen = true;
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

    private GetAdvertsResp.AdvertBean speedupBulletin;
    private GetAdvertsResp.AdvertBean welcomeAdvertBean;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd;
    private GetAdvertsResp.AdvertBean speedupInterfaceAd2;
    private GetAdvertsResp.AdvertBean speedUpBottomAd;
    private boolean isForZFBPay;
    private boolean isForWXPay;
    private boolean has_adv_showed = false;
    private boolean isForCheckLogin;
    private boolean isrestart;
    /**
     * Must differ from START_VPN_PROFILE (70) and REQUEST_CODE_OVERLAY_PERMISSION (323) so
     * activity results can be told apart.
     */
    private static final int REQUEST_CODE_CONFIRM_INSTALLATION = 322;
    private boolean getDownloadAuthFromWeb;
    public static final String ACTION_INSTALL_APKS = "ACTION_INSTALL_APKS";
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 323;      // 打开启动app的悬浮悬浮窗权限

    private long acc_id;
    private boolean isAccSwitch;
    private boolean mIsNoticeNoNet;
    private boolean mIsReconnect;
    private boolean mLogonFinished = false;
    private boolean isShowMask = false;
    private boolean showHostGameTip = true;
    private List<Object> tempDataList = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private ArrayList<ImageView> gameLogoViewList;
    /**
     * -1 means no game logo has been chosen yet.
     */
    private int currentGameLogoIndex = -1;
    private int currentGameLogoViewIndex = -1;
    private ProgramStartBean programStartBean;
    private GamesManager.GameInfo2 recommondGame;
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
    private TextView netdelay_tv;
    private ImageView netstable_question_iv;
    private TextView netstable_tv;
    private TextView netstableunit_tv;
    private RelativeLayout new_gamegroup_rl;
    private LinearLayout nogame_notice_ll;
    private TextView packlost_tv;
    private TextView prepareTextView;
    private RelativeLayout progressAndGamelist_rl;
    private ImageView qualityRotateAnim_img;
    private LinearLayout quality_ll;
    private TextView quality_tv;
    private LinearLayout regist_ll;
    private TextView regist_title_tv;
    private TextView route_game_tv;
    private TextView runningtime_tv;
    private ConstraintLayout single_game_mask_cl;
    private ImageView speed_img;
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


}
