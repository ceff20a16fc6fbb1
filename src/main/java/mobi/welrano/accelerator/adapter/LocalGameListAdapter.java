/*
 * Binds each locally added game to a swipeable list row and keeps that row in step with the game's
 * download, install and acceleration state. convert draws a row by picking the name and icon,
 * filling the tag and notice area, and then passing the current download record through
 * setGameDownloadStatusUI, which applies at most one of the setUI helpers. The constructor
 * registers a broadcast receiver that redraws single rows as progress or install broadcasts
 * arrive, so the owner must call unregisterReceiver when the list goes away. Taps on the row's
 * download controls go to startUpdateGame, whose status switch pauses, installs or resumes, or
 * opens the network, notice and Google dialogs that lead to toStartDownloadGame.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrano.www.DQAccelerator.NotePingInfo;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.viewHolder.BaseGameListViewHolder;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.AppManager.AppInfo;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.GamesManager.GameDownloadInfo;
import mobi.welrano.accelerator.model.core.GamesManager.GameInfo2;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.IntentHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SPUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.CircleImageView;
import mobi.welrano.accelerator.view.HorizontalProgressBarWithNumber;

import org.greenrobot.eventbus.EventBus;

/**
 * Each item is a GameInfo2, and its views are read by resource id through BaseGameListViewHolder.
 * The setUI helpers set every visibility they touch because holders are recycled between games.
 */
public class LocalGameListAdapter extends BaseQuickAdapter<GameInfo2, BaseGameListViewHolder> {

    /**
     * Used only as the tag for the receiver's and helpers' log lines.
     */
    private static final String Tag = "SpeedGameGroupAdapter";
    /**
     * Created and registered in the constructor. The same instance is handed back in
     * unregisterReceiver, so it must not be replaced.
     */
    BroadcastReceiver receiver;
    /**
     * Serves as the context for dialogs, permission checks, navigation, string and colour lookups,
     * and for registering the receiver.
     */
    private Activity activity;
    private boolean isshow;

    public static final String ACTION_ADD_GAME_TO_LOCAL = "ACTION_ADD_GAME_TO_LOCAL";
    public static final String ACTION_REMOVE_GAME_FROM_LOCAL = "ACTION_REMOVE_GAME_FROM_LOCAL";

    /**
     * Passes null as the initial data, so the adapter starts without a data list. The receiver is
     * registered at once and stays registered until unregisterReceiver runs.
     */
    public LocalGameListAdapter(Activity activity, int layoutResId) {
        super(layoutResId, null);
        this.activity = activity;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // For download progress, the game id from the intent is mapped to its data
                    // index, and only that row's download views are redrawn, without a full
                    // rebind.
                    if (GameDownloadManager.isDownloadAction(action) ) {
                        int game_id = GameDownloadManager.getDownloadActionGameID(intent);
                        int refreshPosition = GameDownloadManager.getRefreshPositionByGameId(game_id, getData());
                        // -1 means the game is not in this list, so nothing is redrawn and only
                        // the log line runs.
                        if (refreshPosition != -1) {
                            refreshProgress(game_id, getData().get(refreshPosition), refreshPosition);
                        }
                        LogUtil.e(Tag, "接收到刷新下载进度广播 - refreshPosition :" + refreshPosition);
                    } else if (GameDownloadManager.isDeletePackageAction(action)) {
                        LogUtil.e(Tag, "接收到删除游戏安装包广播");
                    } else if (GameDownloadManager.isInstallAction(action)) {
                        LogUtil.e(Tag, "接收到安装游戏广播");
                        int refreshPosition;
                        // For an install, the row is patched at once through its holder.
                        // notifyItemChanged then queues a full rebind, so convert reapplies the
                        // download status as well.
                        refreshPosition = GameDownloadManager.getRefreshPositionByGameInfo2(intent, getData());
                        if (refreshPosition != -1) {
                            oGameInstallFinished(getData().get(refreshPosition), refreshPosition);
                            notifyItemChanged(refreshPosition);
                        }
                    } else if (GameDownloadManager.isUninstallAction(action)) {
                        LogUtil.e(Tag, "接收到卸载游戏广播");
                        // An uninstall does no position lookup, so every row is rebound. Each row
                        // then runs the installed-version check in setGameDownloadStatusUI again.
                        notifyDataSetChanged();
                    }
                }
            }
        };
        GameDownloadManager.registerReceiver(activity, receiver);
    }

    /**
     * Patches the visible row right after an install. Only games added by download change (see
     * setGameInstallFinishedUI). refreshPosition is a data index, not an adapter position.
     */
    private void oGameInstallFinished(GameInfo2 gameInfo2, int refreshPosition) {
        try {
            // The holder is looked up by adapter position, so only the row bound to this game is
            // touched. Any exception from the lookup or the cast is caught, so a row that cannot
            // be resolved stays as last drawn instead of crashing the receiver.
            BaseGameListViewHolder holder = (BaseGameListViewHolder) getRecyclerView().findViewHolderForAdapterPosition(refreshPosition + getHeaderLayoutCount());
            setGameInstallFinishedUI(holder, gameInfo2.my_game_info.isAddByDownLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the start-download paths, reached from the third-party notice button and from
     * the Google dialog handler. A null record is ignored. If the file is already complete, the
     * row moves straight to the install state and no new download starts. Otherwise status becomes
     * 2 and a start request is sent.
     */
    private void toStartDownloadGame(GameDownloadInfo downloadInfo, BaseGameListViewHolder helper, GameInfo2 gameInfo2) {
        if (downloadInfo == null) return;

        // Runs before either branch below, so it is called with the id even when the file turns
        // out to be complete already.
        DolphinController.delIgnoreAutoInstallGame(downloadInfo.id);

        // 更新开始下载本地缓存Map
        String latestReportGameDownloadTime = "" + SharedPreferencesUtils.getLatestReportGameDownloadTime();
        String currentTime = System.currentTimeMillis() + "";
        // The start time is written to AppManager's map only when the current day differs from the
        // day of the latest download report. Repeated starts on that same day leave the map entry
        // as it is.
        boolean theSameDay = TimeHelper.isTheSameDay(currentTime, latestReportGameDownloadTime);
        if (!theSameDay) {
            // 更新下载时间
            AppManager.getInstance().setGameDownloadStartTimeMap(downloadInfo.id, System.currentTimeMillis());
        }
        // 防呆检查
        boolean succeed = GameDownloadManager.getInstance().isDownloadSucceed(downloadInfo);
        // A record the manager already reports as downloaded gets status 3 and the install buttons
        // instead of a second download.
        if (succeed) {
            downloadInfo.download_statue_ = 3;
            setUIInstall(helper, gameInfo2.my_game_info.isAddByDownLoad);
        } else {
            downloadInfo.download_statue_ = 2;
            // Status 2 is the value setGameDownloadStatusUI draws as the progress layout. The
            // start request is sent with 3 as its last argument, the same value used for pause and
            // continue.
            GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_START, 3);
            Reporter.reportGameUpdata("start_update");  //开始更新游戏人数统计
            // Looked up by id in the current data, so the notify targets the row where the game
            // sits now rather than the holder that was passed in.
            int refreshPosition = GameDownloadManager.getRefreshPositionByGameId(downloadInfo.id, getData());
            notifyItemChanged(refreshPosition);
        }
    }

    /**
     * Reads the latest record from GameDownloadManager rather than from the broadcast, then
     * redraws through the same status mapping that convert uses. A null record leaves the row
     * unchanged. A row with no laid-out holder gives null, the setters then throw inside the try,
     * and the row is drawn again at its next bind.
     */
    private void refreshProgress(int gameId, GameInfo2 gameInfo2, int refreshPosition) {
        try {
            GameDownloadInfo downloadInfo = GameDownloadManager.getInstance().getGameDownloadInfo(gameId);
            if (downloadInfo != null) {
                // Adapter positions include header rows, so the data index is shifted by
                // getHeaderLayoutCount(). With one header, data index 2 maps to adapter position
                // 3.
                BaseGameListViewHolder holder = (BaseGameListViewHolder) getRecyclerView().findViewHolderForAdapterPosition(refreshPosition + getHeaderLayoutCount());
                setGameDownloadStatusUI(holder, gameInfo2, downloadInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared entry for the install, update and progress-icon taps; the action follows the record's
     * download_statue_. A null game or record does nothing. Status 0, or any value outside 1 to 4,
     * reaches no action apart from the ignore-auto-install call before the switch.
     */
    private void startUpdateGame(GameInfo2 gameInfo, GameDownloadInfo gameDownloadInfo, BaseGameListViewHolder helper) {
        if (gameInfo == null) return;
        if (gameDownloadInfo == null) return;

        DolphinController.delIgnoreAutoInstallGame(gameDownloadInfo.id);
        switch (gameDownloadInfo.download_statue_) {
            case 0:
                break;
            // Status 1 acts only when a network is connected and checkIsAllow passes. The Google
            // dialog takes precedence over the Wi-Fi check. On a non-Wi-Fi network, one extra
            // confirmation comes before the third-party notice.
            case 1:
                //检查网络后开始下载
                if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                    if (DolphinController.checkIsAllow(activity, "OPTION_DOWNLOAD", gameInfo, true, false, -1)) {
                        if (DolphinController.checkIsShowGoogleDialog(gameInfo.acc_line_id)) {
                            //显示Google提示Dialog
                            AutoDownLoadGameHandler handler = new AutoDownLoadGameHandler(gameInfo, helper);
                            DolphinController.showGoogleDownloadDialog(activity, handler);
                        } else if (!DeviceHelper.getInstance().getNetwork().isWifi()) {
                            //显示网络提示Dialog
                            showNetCheckDialog(gameInfo, helper);
                        } else {
                            //显示"第三方声明"Dialog
                            showThirdStatementDialog(gameInfo, helper);
                        }
                    }
                } else {
                    UIUtility.showToastTopScreenDIY("当前没有网络", 3000);
                }
                break;
            case 2:
                //正在下载->暂停下载
                GameDownloadManager.getInstance().downloadOperation(gameInfo.game_download_infos.get(0), GameDownloadManager.DownloadOperation.DOWNLOAD_PAUSE, 3);
                Reporter.reportGameUpdata("update_interrupt");  //更新游戏中断人数统计
                break;
            case 3:
                //下载完成->安装
                UMengHelper.downloadEvent(AccelerateApplication.mContext, "2.0game_install", gameDownloadInfo.res_name, 3);
                // The install is handed to GameDownloadManager together with the activity. No row
                // update is made in this branch.
                GameDownloadManager.getInstance().installGame(activity, gameInfo);
                break;
            case 4:
                //暂停下载->继续下载
                if (DolphinController.checkIsAllow(activity, "OPTION_DOWNLOAD", gameInfo, true, false, -1)) {
                    // Resumes only after checkIsAllow passes. Status is set to 2 on the record
                    // right away, and the progress layout is shown at 0 with empty speed text
                    // until the next progress redraw supplies real values.
                    continueDownload(gameDownloadInfo);
                    gameDownloadInfo.download_statue_ = 2;
                    setUIUpdatingProgress(helper, 0, "", gameInfo.my_game_info.isAddByDownLoad);
                }
                break;
        }
    }

    /**
     * This override and getItemViewType only delegate to BaseQuickAdapter, so holder creation and
     * view types are unchanged.
     */
    @Override
    public BaseGameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Full bind of one row. A row with no game, no my_game_info, or isNotShowGame set returns
     * before any view is touched, so its recycled holder keeps whatever the previous game left on
     * it.
     */
    @Override
    protected void convert(BaseGameListViewHolder helper, GameInfo2 gameInfo2) {

        if (gameInfo2 == null || gameInfo2.my_game_info == null) return;
        if (gameInfo2.my_game_info.isNotShowGame) return;

        ImageView gameIconImg = helper.getView(R.id.game_icon_img);//图标
        TextView removeTv = helper.getView(R.id.game_remove_tv);//删除

        ImageView imageView1 = helper.getView(R.id.freegame_img);
        ImageView imageView2 = helper.getView(R.id.mianfei_sign_img);
        TextView gameNameTv = helper.getView(R.id.gamename);//游戏名称
        TextView stateTv = helper.getView(R.id.game_state_tv);//加速/停止加速/会员游戏/多区游戏
        TextView installTv = helper.getView(R.id.install_game_tv);//安装
        TextView tv_game_style_name = helper.getView(R.id.game_style_tv);
        TextView multi_zone_game_tv = helper.getView(R.id.multi_zone_game_tv);
        LinearLayout gameinfo_ll = helper.getView(R.id.gameinfo_ll);
        LinearLayout game_message_ll = helper.getView(R.id.game_message_ll);
        SwipeMenuLayout swipeMenu = helper.getView(R.id.swipeMenuLayout);
        ImageView deletePaImg = helper.getView(R.id.delete_pkg_img);
        ImageView ivZoneGame = helper.getView(R.id.iv_zone_game);
        TextView updataTv = helper.getView(R.id.updata_game_tv);
        ImageView updatingContorllerImachg = helper.getView(R.id.updating_contoller_img);
        TextView tvRouteGame = helper.getView(R.id.route_game_tv);

        String iconName;//icon 图标名
        String gameName;//游戏名
        // Four layouts come from two choices: host or not, and multi-server or not. Multi-server
        // games show the type name, the multi-zone icon and the server type as the state text.
        // Host games also show the zone and acceleration-type strip, which other games hide.
        if (gameInfo2.isHostGame) {
            if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                iconName = gameInfo2.multi_zone_game_icon;
                gameName = gameInfo2.game_type_id_name;
                String serverType = gameInfo2.game_server_type;
                helper.setText(R.id.game_zone_tv, serverType);
                helper.setGone(R.id.game_zone_tv, true);
                helper.setGone(R.id.divider, true);
                helper.setText(R.id.game_state_tv, serverType);
                helper.setGone(R.id.iv_zone_game, true);
            } else {
                iconName = gameInfo2.icon;
                gameName = gameInfo2.name.replace("\n", " ");//换行替换为空格，接到一起显示
                helper.setGone(R.id.game_zone_tv, false);
                helper.setGone(R.id.divider, false);
                helper.setGone(R.id.iv_zone_game, false);
            }
            // accType 1 selects the hotspot label. Every other value, including 0, selects the
            // Wi-Fi label.
            helper.setText(R.id.acc_type_tv, gameInfo2.accType == 1 ? "热点加速" : "WiFi加速");
            helper.setGone(R.id.host_game_zone_and_acc_type_ly, true);
            tv_game_style_name.setVisibility(View.GONE);
            multi_zone_game_tv.setVisibility(View.GONE);
        } else {
            helper.setGone(R.id.host_game_zone_and_acc_type_ly, false);
            if (GamesManager.getInstance().isMultiServerGame(gameInfo2)) {
                gameName = gameInfo2.game_type_id_name;
                iconName = gameInfo2.multi_zone_game_icon;
                tv_game_style_name.setVisibility(View.GONE);
                multi_zone_game_tv.setText(gameInfo2.game_server_type);
                helper.setText(R.id.game_state_tv, gameInfo2.game_server_type);
                helper.setGone(R.id.iv_zone_game, true);
            } else {    //普通游戏
                gameName = gameInfo2.name;
                iconName = gameInfo2.icon;
                // The category array is joined into one string with two spaces between entries.
                tv_game_style_name.setText(JsonParser.parseArrayToString(gameInfo2.game_category_array, "  "));
                tv_game_style_name.setVisibility(View.VISIBLE);
                multi_zone_game_tv.setVisibility(View.GONE);
                helper.setGone(R.id.iv_zone_game, false);
            }
        }

        //游戏名称
        gameNameTv.setText(gameName);

        //头像
        String iconLogo = ConfigsManager.getInstance().getGameIconDownloadUrl() + iconName;
        GlideUtil.showRoundImage(gameIconImg, iconLogo, 13, R.drawable.game_store_default_game_icon);

        //设置滚动文字描述
        gameNameTv.setSelected(true);

        // The accelerating marker reflects AccelerateManager at bind time and changes only when
        // the row is rebound.
        boolean gameAccing = AccelerateManager.getInstance().isGameAccing(gameInfo2.id);
        helper.setGone(R.id.game_accing_sign_img, gameAccing);

        UIUtility.setFreeGameIcon(DolphinController.checkFreeGameByWeb(gameInfo2), imageView1, imageView2);

        setGameMessageUi(helper, gameInfo2);

        //State加速或者detail
        GameDownloadInfo downloadInfo = GameDownloadManager.getInstance().getGameDownloadInfo(gameInfo2.id);
        if (!ListUtil.isEmpty(gameInfo2.game_download_infos)) {
            gameInfo2.game_download_infos.clear();
            gameInfo2.game_download_infos.add(downloadInfo);
        }
        setGameDownloadStatusUI(helper, gameInfo2, downloadInfo);

        //设置删除
        GameInfo2 finalGameInfo = gameInfo2;
        removeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is refused while the game is accelerating or while it is marked as added
                // by download. Otherwise the saved server choice is dropped, and an EventBus
                // message with code 1000 carries the group id and game id. The adapter's own data
                // is not changed here, and the swipe menu closes in every branch.
                if (AccelerateManager.getInstance().isGameAccing(finalGameInfo.id)) {
                    UIUtility.showToastTopScreenDIY(activity.getString(R.string.game_remove_disable), 3000);
                } else if (finalGameInfo.my_game_info != null && finalGameInfo.my_game_info.isAddByDownLoad) {
                    UIUtility.showToastTopScreenDIY("该游戏正在下载，无法删除", 3000);
                } else {
                    SharedPreferencesUtils.removeUserSelectGameServer(gameInfo2);
                    EventMessage eventMessage = new EventMessage(1000, "EVENTBUS_DELETEGAMEFROMEGAMEGROUP");
                    EventMessage.deleteBean deleteBean = new EventMessage.deleteBean(finalGameInfo.group_id, finalGameInfo.id, true);
                    eventMessage.setDeleteBean(deleteBean);
                    EventBus.getDefault().post(eventMessage);
                    Reporter.reportRemoveGame(finalGameInfo.report_game_name);
                }
                swipeMenu.smoothClose();
            }
        });

        //设置是否可以选择路线
        if (finalGameInfo.allow_manual_select_acc_line == 1) {
            tvRouteGame.setVisibility(View.VISIBLE);
        } else if (finalGameInfo.allow_manual_select_acc_line == 0) {
            tvRouteGame.setVisibility(View.GONE);
        } else {  // 游戏未单独配置，就根据总设置来
            if (GamesManager.getInstance().getAllowManualSelectAccLine() == 1) { //可以
                tvRouteGame.setVisibility(View.VISIBLE);
            } else { //不可以操作
                tvRouteGame.setVisibility(View.GONE);
            }
        }

        //设置点击开始加速
        stateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //非手动模式下需要清理缓存
                if (GamesManager.getInstance().getAllowUsePreManualSelectAccLine() == 0) {
                    NotePingInfo noteping = new NotePingInfo();
                    noteping.node_ip = "";
                    noteping.node_name = "";
                    noteping.node_port = 0;
                    noteping.node_max_payload = 0;
                    String toJson = GsonContext.getGson().toJson(noteping);
                    SPUtils.putString("ROUTE_" +
                            finalGameInfo.id + "_" + DeviceHelper.getInstance().getNetwork().isMobile(), toJson);
                }
                //加速
                DolphinController.jumpBackAndStartAcc(activity, finalGameInfo, null, -1, false);
            }
        });

        //设置选择路线
        tvRouteGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route-select event is reported with the game name before the route screen
                // opens.
                WebCommunicator.reportEvent("node_select_from_acc_list", finalGameInfo.name, null);
                DolphinController.goGameRoute(activity, finalGameInfo, -1);
            }
        });

        installTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An install tap acts only when the first download record reports status 3. It
                // then calls startUpdateGame with the downloadInfo captured at bind time, whose
                // own status picks the branch.
                if (!ListUtil.isEmpty(gameInfo2.game_download_infos)) {
                    if (gameInfo2.game_download_infos.get(0) != null) {
                        if(gameInfo2.game_download_infos.get(0).download_statue_== 3){
                            startUpdateGame(gameInfo2, downloadInfo, helper);
                        }
                    }
                }
            }
        });

        // The update text and the pause or continue icon share this handler. The bound record's
        // status makes the same tap start, pause, install or resume.
        updataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateGame(gameInfo2, downloadInfo, helper);
            }
        });

        updatingContorllerImachg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateGame(gameInfo2, downloadInfo, helper);
            }
        });

        // Both multi-server controls open the same server picker and pass this adapter to it.
        multi_zone_game_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.OpenMultiServerGameDialog(activity, gameInfo2, LocalGameListAdapter.this);
            }
        });

        ivZoneGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.OpenMultiServerGameDialog(activity, gameInfo2, LocalGameListAdapter.this);
            }
        });

        // Host games open a combined zone and acceleration-type picker, which also receives this
        // adapter.
        helper.getView(R.id.host_game_zone_and_acc_type_ly).setOnClickListener(v -> {
            DialogUtil.showHostGameZoneAccTypeSelectDialog(activity, gameInfo2, LocalGameListAdapter.this);
        });

        deletePaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(gameInfo2, LocalGameListAdapter.this, helper);
            }
        });

        // The icon and the info area both lead to checkToGoGameDetailWeb for the same game.
        gameIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DolphinController.checkToGoGameDetailWeb(activity, gameInfo2);
            }
        });

        gameinfo_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DolphinController.checkToGoGameDetailWeb(activity, gameInfo2);
            }
        });
    }

    /**
     * 展示删除弹出框
     */
    public void showDeleteDialog(GameInfo2 game, LocalGameListAdapter adapter, BaseGameListViewHolder helper) {
        // Bottom sheet that confirms deleting a downloaded package. Give-up only dismisses the
        // sheet. Confirm dismisses first and then runs the guarded delete below.
        CenterDialog mDeleteStatement = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        mDeleteStatement.showBottomView(true, Gravity.BOTTOM);
        View delView = mDeleteStatement.getView();

        TextView tv_bottomview_title = (TextView) delView.findViewById(R.id.bottomview_title);
        UIUtility.setViewText(tv_bottomview_title, R.string.download_delete);

        TextView tv_bottomview_closr_message = (TextView) delView.findViewById(R.id.bottomview_closr_message);
        UIUtility.setViewTextAndVisible(tv_bottomview_closr_message, R.string.delete_download_tip, View.VISIBLE);

        TextView tv_continueclose = (TextView) delView.findViewById(R.id.continueclose);
        tv_continueclose.setText(R.string.delete);
        tv_continueclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteStatement.dismissBottomView();
                GameInfo2 gameInfo2 = game;
                // Both the bound game and the manager's copy for the same id must have a non-null
                // first download record. If either check fails, the sheet just closes.
                if (gameInfo2 != null && gameInfo2.game_download_infos != null) {
                    if (gameInfo2.game_download_infos.size() > 0) {
                        if (gameInfo2.game_download_infos.get(0) != null) {
                            GameInfo2 gameInfo2d = GamesManager.getInstance().getGameInfoWithGameId(gameInfo2.id);
                            if (gameInfo2d != null && gameInfo2d.game_download_infos != null) {
                                if (gameInfo2d.game_download_infos.size() > 0) {
                                    if (gameInfo2d.game_download_infos.get(0) != null) {
                                        GameDownloadInfo downloadInfo = gameInfo2d.game_download_infos.get(0);
                                        // The manager's record is reset to status 1 before the
                                        // delete request is sent with 0 as its last argument.
                                        // setGameDownloadStatusUI draws status 1 as either the
                                        // update button or the normal row, depending on the
                                        // installed-version check.
                                        downloadInfo.download_statue_ = 1;
                                        GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_DELETE, 0);
                                        // The game id goes out on the download progress action,
                                        // and the row is then redrawn at the index getItemPosition
                                        // gives for the bound game.
                                        IntentHelper.sendBroadcast("mobi.welrano.accelerator.game.download_progress", "game_id", Integer.valueOf(downloadInfo.id));
                                        int refreshPosition = adapter.getItemPosition(game);
                                        adapter.notifyItemChanged(refreshPosition);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        TextView tv_gievup = (TextView) delView.findViewById(R.id.gievup);
        tv_gievup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteStatement.dismissBottomView();
            }
        });
    }

    /**
     * 设置Item UI显示
     * EventBus直接通知UI显示
     */
    private int setGameDownloadStatusUI(BaseGameListViewHolder helper, GameInfo2 gameInfo2,
                                        GameDownloadInfo downloadInfo) {
        // Maps a record to a display status, draws the matching layout and returns that status. A
        // null record gives 0, which is the normal row.
        int status = 0;
        if (downloadInfo != null) {
            int downloadStatus = downloadInfo.download_statue_;
            // 非下载添加的游戏，检查已安装版本是否需要更新
            if (downloadInfo.res_package_name != null && !gameInfo2.my_game_info.isAddByDownLoad) {
                AppInfo installedGameInfo = AppManager.getInstance().getAppInfosInGameList(downloadInfo.res_package_name);
                if (installedGameInfo != null && !TextUtils.isEmpty(installedGameInfo.version) && ConfigUtil.isUpdateEnableByWeb()) {
                    if (downloadStatus == 1) {
                        //判断安装包相比本地安装版本是不是大> 1, 大才是需要更新
                        boolean enable = StringHelper.versionCompare(installedGameInfo.version, downloadInfo.version);
                        status = enable ? 1 : 0;
                    } else {
                        status = downloadStatus;
                    }
                }
            } else {
                // Games added by download, and records with no package name, use the download
                // status as it is.
                status = downloadStatus;
            }
        }

        // Values outside 0 to 4 draw nothing, so the row's download views stay as the previous
        // bind left them.
        switch (status) {
            case 0: {
                setUINormal(helper, gameInfo2);
            }
            break;
            case 1: {
                // The update switch is checked again here because the pass-through branch can
                // produce 1 without consulting it.
                if (ConfigUtil.isUpdateEnableByWeb()) {
                    setUIUpdata(helper, gameInfo2);
                } else {
                    setUINormal(helper, gameInfo2);
                }
            }
            break;
            case 2: { //下载中
                setUIUpdatingProgress(helper, downloadInfo.current_process_, downloadInfo.current_download_speed_, gameInfo2.my_game_info.isAddByDownLoad);
            }
            break;
            case 3: {//安装游戏
                setUIInstall(helper, gameInfo2.my_game_info.isAddByDownLoad);
            }
            break;
            case 4: { //暂停下载
                setUIPauseDownload(helper, downloadInfo, gameInfo2.my_game_info.isAddByDownLoad);
            }
            break;
        }
        return status;
    }

    /**
     * Returns early, leaving visibility untouched, when the game or its tags are null or when
     * UIUtils.isshow_game_message() is true.
     */
    private void openGameMessage(LinearLayout game_message_ll, GameInfo2 gameInfo2) {
        if (gameInfo2 == null) return;
        if (gameInfo2.tagBean == null) return;
        if (UIUtils.isshow_game_message()) return;
        // The section is made visible only when at least one of tags, acceleration tags or
        // notices is non-empty, and hidden otherwise.
        if (!ListUtil.isEmpty(gameInfo2.tagBean.getGameTag())
                || !ListUtil.isEmpty(gameInfo2.tagBean.getGameAccTag())
                || !ListUtil.isEmpty(gameInfo2.tagBean.getGameNotice())) {
            game_message_ll.setVisibility(View.VISIBLE);
        } else {
            game_message_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 设置游戏标签、公告
     *
     * @param helper
     * @param gameInfo2
     */
    private void setGameMessageUi(BaseGameListViewHolder helper, GameInfo2 gameInfo2) {
        // The isshow_game_message() check returns before any change, so a true value leaves the
        // block as the holder's previous game left it. Otherwise the block's visibility is set
        // first, and then notices and tags fill it.
        LinearLayout game_message_ll = helper.getView(R.id.game_message_ll);
        if (UIUtils.isshow_game_message()) return;
        //显示逻辑（注意标签可能出现空情况）  见  GetGameTagsResp
        if (gameInfo2 == null || gameInfo2.tagBean == null) {
            game_message_ll.setVisibility(View.GONE);
            return;
        }
        openGameMessage(game_message_ll,gameInfo2);
        // Acceleration tags count toward showing the block, but setGameMessageSubUI draws only the
        // notices and the plain tags.
        setGameMessageSubUI(helper, gameInfo2.tagBean);
    }

    private void setGameMessageSubUI(BaseGameListViewHolder baseGameListViewHolder, GetGameTagsResp.TagListBean tagListBean) {
        setGameMessageNoticeUI(baseGameListViewHolder, tagListBean.getGameNotice());
        setGameMessageTagUI(baseGameListViewHolder, tagListBean.getGameTag());
    }

    /**
     * Draws up to four tags in fixed slots. Every slot and separator is first reset to INVISIBLE,
     * so a recycled holder never shows another game's tags. Slots past the list length stay
     * invisible, and tags after the fourth have no slot. For example, three tags show tag1, tag2
     * and tag3 plus the separators before tag2 and tag3, while tag4 and its separator stay
     * invisible.
     */
    private void setGameMessageTagUI(BaseGameListViewHolder helper, List<GetGameTagsResp.TagListBean.TagBean> gameTagBeanList) {
        LinearLayout game_tag_ll = helper.getView(R.id.game_tag_ll);
        TextView tag1_tv = helper.getView(R.id.tag1_tv);
        tag1_tv.setVisibility(View.INVISIBLE);
        TextView tag2_line_tv = helper.getView(R.id.tag2_line_tv);
        tag2_line_tv.setVisibility(View.INVISIBLE);
        TextView tag2_tv = helper.getView(R.id.tag2_tv);
        tag2_tv.setVisibility(View.INVISIBLE);
        TextView tag3_line_tv = helper.getView(R.id.tag3_line_tv);
        tag3_line_tv.setVisibility(View.INVISIBLE);
        TextView tag3_tv = helper.getView(R.id.tag3_tv);
        tag3_tv.setVisibility(View.INVISIBLE);
        TextView tag4_line_tv = helper.getView(R.id.tag4_line_tv);
        tag4_line_tv.setVisibility(View.INVISIBLE);
        TextView tag4_tv = helper.getView(R.id.tag4_tv);
        tag4_tv.setVisibility(View.INVISIBLE);
        // A null or empty list hides the whole tag row and returns.
        if (gameTagBeanList != null && gameTagBeanList.size() > 0) {
            helper.setGone(R.id.game_tag_ll, true);
        } else {
            helper.setGone(R.id.game_tag_ll, false);
            return;
        }
        for (int index = 0; index < gameTagBeanList.size(); index++) {
            GetGameTagsResp.TagListBean.TagBean tagBean = gameTagBeanList.get(index);
            switch (index) {
                case 0:{
                    // The first slot has no separator before it. Each tag's click goes to
                    // checkToJump with that tag.
                    tag1_tv.setVisibility(View.VISIBLE);
                    tag1_tv.setText(tagBean.getTitle());
                    tag1_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DolphinController.checkToJump(activity, tagBean);
                        }

                    });
                }
                    break;
                case 1:{
                    tag2_tv.setText(tagBean.getTitle());
                    tag2_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DolphinController.checkToJump(activity, tagBean);
                        }

                    });
                    tag2_line_tv.setVisibility(View.VISIBLE);
                    tag2_tv.setVisibility(View.VISIBLE);
                }
                    break;
                case 2:{
                    tag3_tv.setText(tagBean.getTitle());
                    tag3_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DolphinController.checkToJump(activity, tagBean);
                        }

                    });
                    tag3_line_tv.setVisibility(View.VISIBLE);
                    tag3_tv.setVisibility(View.VISIBLE);
                }
                    break;
                case 3:{
                    tag4_tv.setText(tagBean.getTitle());
                    tag4_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DolphinController.checkToJump(activity, tagBean);
                        }

                    });
                    tag4_line_tv.setVisibility(View.VISIBLE);
                    tag4_tv.setVisibility(View.VISIBLE);
                }
                    break;
            }
        }
    }

    /**
     * Rebuilds the notice flipper on each bind, adding one horizontal row per notice that has a
     * non-empty title. A null or empty list hides the notice area and returns before the flipper
     * is cleared.
     */
    private void setGameMessageNoticeUI(BaseGameListViewHolder helper, List<GetGameTagsResp.TagListBean.TagBean> gameNoticeBeanList) {
        LinearLayout game_notice_ll = helper.getView(R.id.game_notice_ll);
        if (gameNoticeBeanList == null || gameNoticeBeanList.size() <= 0) {
            game_notice_ll.setVisibility(View.GONE);
            return;
        }
        ViewFlipper mViewFlipperNotices = helper.getView(R.id.viewFlipper);
        // Clearing first keeps notices from the holder's previous game from piling up in the
        // flipper.
        mViewFlipperNotices.removeAllViews();
        for (GetGameTagsResp.TagListBean.TagBean tagBean : gameNoticeBeanList) {
            //显示标签并准备跳转  见 GetGameTagsResp
            if (tagBean == null) continue;
            if (TextUtils.isEmpty(tagBean.getTitle())) continue;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView = new TextView(getContext());
            textView.setText(tagBean.getTitle());
            textView.setTextColor(activity.getResources().getColor(R.color.color_a6b2cd));
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Width 0 with weight 1 lets the title take whatever space the optional link leaves.
            LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams0.weight = 1;
            textView.setLayoutParams(layoutParams0);
            linearLayout.addView(textView);
            // The resolved target only decides whether the link text with its right arrow is
            // added. When it is empty or equals EXTRA_TARGET_FRAGMENT_NONE, no link is drawn. The
            // tap on the whole row still goes through checkToJump.
            String urlStr = DolphinController.getJumpResult(tagBean.getJump_type(), tagBean.getClick_type(), tagBean.getUrl(), 0);
            if (!TextUtils.isEmpty(urlStr)) {
                if (!urlStr.equalsIgnoreCase("EXTRA_TARGET_FRAGMENT_NONE")) {
                    TextView tvJump = new TextView(getContext());
                    Drawable rightIcon = getContext().getResources().getDrawable(R.mipmap.right_icon);
                    rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
                    tvJump.setText("查看");
                    tvJump.setBackgroundResource(R.drawable.under_line_view);
                    tvJump.setCompoundDrawables(null, null, rightIcon, null);
                    tvJump.setCompoundDrawablePadding(20);
                    tvJump.setTextColor(activity.getResources().getColor(R.color.color_30abff));
                    tvJump.setTextSize(11);
                    tvJump.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvJump.setLayoutParams(layoutParams5);
                    linearLayout.addView(tvJump);
                }
            }
            linearLayout.setOnClickListener(v -> DolphinController.checkToJump(activity, tagBean));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mViewFlipperNotices.addView(linearLayout, layoutParams);
        }
        // Flipping starts only when the input list has more than one entry. Entries skipped for a
        // null tag or an empty title still count toward that size.
        if (gameNoticeBeanList != null) {
            if (gameNoticeBeanList.size() > 1) {
                mViewFlipperNotices.startFlipping();
            }
        }
    }

    /**
     * Shows the third-party source notice for the game's first download record and starts the
     * download from its button. It returns without a dialog if write or install permission is
     * lacking, the game id is unknown to GamesManager, or the first record is null. The record is
     * taken from GamesManager by id, while the passed game and holder are forwarded to
     * toStartDownloadGame.
     */
    private void showThirdStatementDialog(final GameInfo2 gameInfo2, final BaseGameListViewHolder helper) {
        //检查下载游戏需要的权限
        if (!DolphinController.checkWritePermission(activity)) return;
        if (!DolphinController.checkInstallPackagePermission(activity)) return;

        GameInfo2 info = GamesManager.getInstance().getGameInfoWithGameId(gameInfo2.id);
        if (info == null) return;
        if (info.game_download_infos == null) return;
        if (info.game_download_infos.size() <= 0) return;
        if (info.game_download_infos.get(0) == null) return;
        CenterDialog mThirdStatement = new CenterDialog(activity, R.style.CenterADWebTheme_Defalut, R.layout.statement_dialog);
        mThirdStatement.showBottomView(true, Gravity.BOTTOM);
        View delView = mThirdStatement.getView();
        ImageView iv_del = (ImageView) delView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThirdStatement.dismissBottomView();
            }
        });

        CircleImageView gameicon = (CircleImageView) delView.findViewById(R.id.game_icon);

        String        preUrl;
        GameDownloadInfo gameDownloadInfo = info.game_download_infos.get(0);
        // Multi-server games use the shared multi-zone icon, and other games use the record's own
        // icon. Both are joined to ConfigUtil's icon base.
        if (GamesManager.getInstance().isMultiServerGame(info)) {
            preUrl = ConfigUtil.getIconDownloadUrl() + info.multi_zone_game_icon;
        }else{
            preUrl = ConfigUtil.getIconDownloadUrl() + gameDownloadInfo.icon_;
        }
        try {
            // icon_hash_ is used as the Glide signature, so a changed hash loads the icon again
            // instead of reusing the cached image. Exceptions thrown while setting up the load are
            // only printed.
            Glide.with(gameicon.getContext())
                    .load(preUrl)
                    .signature(new ObjectKey(gameDownloadInfo.icon_hash_))
                    .placeholder(R.mipmap.square_empty_game)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            gameicon.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable drawable) {
                            super.onLoadStarted(drawable);
                            gameicon.setImageDrawable(drawable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView res_from = (TextView) delView.findViewById(R.id.res_from);
        UIUtility.setViewText(res_from, gameDownloadInfo.res_from);

        TextView game_name = (TextView) delView.findViewById(R.id.game_name);
        UIUtility.setViewText(game_name, gameDownloadInfo.res_name);

        TextView version_name = (TextView) delView.findViewById(R.id.version_name);
        UIUtility.setViewText(version_name, gameDownloadInfo.version);

        TextView pkg_size = (TextView) delView.findViewById(R.id.pkg_size);
        UIUtility.setViewText(pkg_size, gameDownloadInfo.pkg_size);

        TextView tv_download_url = (TextView) delView.findViewById(R.id.tv_download_url);
        int visibility = ConfigsManager.getInstance().getUrlIsShow() ? View.VISIBLE : View.GONE;
        UIUtility.setViewTextAndVisible(tv_download_url, "http://" + gameDownloadInfo.res_from, visibility);
        Button bt_download = (Button) delView.findViewById(R.id.bt_download);
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the download starts. The passed gameInfo2 goes
                // along, so isAddByDownLoad is read from the row's game.
                mThirdStatement.dismissBottomView();
                toStartDownloadGame(gameDownloadInfo, helper, gameInfo2);
            }
        });
    }

    /**
     * Sends DOWNLOAD_CONTINUE with the same last argument, 3, as the start and pause requests.
     */
    private void continueDownload(GameDownloadInfo downloadInfo) {
        GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_CONTINUE, 3);
    }

    /**
     * 是否使用移动网络下载
     */
    public void showNetCheckDialog(GameInfo2 gameInfo2, BaseGameListViewHolder helper) {
        // Confirmation shown on non-Wi-Fi networks before a download. Continuing opens the
        // third-party notice and giving up just closes, so no download starts from this dialog
        // directly.
        CenterDialog netCheckPop = new CenterDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.endspeed_popup);
        netCheckPop.showBottomView(true, Gravity.BOTTOM);
        View popupView = netCheckPop.getView();

        TextView tv_bottomview_title = (TextView) popupView.findViewById(R.id.bottomview_title);
        UIUtility.setViewText(tv_bottomview_title, R.string.download_tip);

        TextView tv_bottomview_closr_message = (TextView) popupView.findViewById(R.id.bottomview_closr_message);
        UIUtility.setViewTextAndVisible(tv_bottomview_closr_message, R.string.mobile_data_tip, View.VISIBLE);

        TextView tv_continueclose = (TextView) popupView.findViewById(R.id.continueclose);
        tv_continueclose.setText(R.string.download_continue);
        tv_continueclose.setOnClickListener(v -> {
            netCheckPop.dismissBottomView();
            showThirdStatementDialog(gameInfo2, helper);
        });

        TextView tv_gievup = (TextView) popupView.findViewById(R.id.gievup);
        tv_gievup.setOnClickListener(v -> netCheckPop.dismissBottomView());
    }

    /**
     * 安装按钮
     * 删除按钮
     * 隐藏下载进度
     */
    private void setUIInstall(BaseGameListViewHolder helper, boolean isAddByDownLoad) {
        // Install state: the install and delete-package buttons are visible, the category, server
        // and progress views are hidden, and the speed text is cleared. For games added by
        // download, a completed status text replaces the state button; other games keep the state
        // button.
        helper.setGone(R.id.install_game_tv, true);
        helper.setGone(R.id.delete_pkg_img, true);
        helper.setGone(R.id.multi_zone_game_tv, false);
        helper.setGone(R.id.game_style_tv, false);
        helper.setGone(R.id.updata_game_tv, false);
        helper.setGone(R.id.updating_ll, false);
        helper.setText(R.id.download_speed_tv, "");
        if (isAddByDownLoad) {
            helper.setGone(R.id.game_state_tv, false);
            helper.setGone(R.id.download_status_tv, true);
            helper.setText(R.id.download_status_tv, "已完成");
        } else {
            helper.setGone(R.id.game_state_tv, true);
            helper.setGone(R.id.download_status_tv, false);
        }
    }

    /**
     * 暂停按钮
     * 显示下载进度
     * 删除按钮
     * 更新下载状态文件
     * 显示下载速度
     */
    private void setUIUpdatingProgress(BaseGameListViewHolder helper, int progress, String speed, boolean isAddByDownLoad) {
        // Progress state: the bar is set to the given value, the control icon shows pause, and the
        // speed text is shown as given. The install and update buttons are hidden and the
        // delete-package button is shown. Games added by download show a downloading status text
        // instead of the state button.
        helper.setGone(R.id.multi_zone_game_tv, false);
        helper.setGone(R.id.game_style_tv, false);
        helper.setGone(R.id.updata_game_tv, false);
        helper.setGone(R.id.install_game_tv, false);
        helper.setGone(R.id.updating_ll, true);
        helper.setGone(R.id.delete_pkg_img, true);
        HorizontalProgressBarWithNumber horizontalProgressBarWithNumber = helper.getView(R.id.updating_progressbar);
        horizontalProgressBarWithNumber.setProgress(progress);
        helper.setImageResource(R.id.updating_contoller_img, R.mipmap.download_pause);
        helper.setText(R.id.download_speed_tv, speed);
        if (isAddByDownLoad) {
            helper.setGone(R.id.game_state_tv, false);
            helper.setGone(R.id.download_status_tv, true);
            helper.setText(R.id.download_status_tv, "下载中");
        } else {
            helper.setGone(R.id.game_state_tv, true);
            helper.setGone(R.id.download_status_tv, false);
        }
    }

    /**
     * 加速按钮
     * 隐藏下载进度、删除按钮和下载状态文件
     */
    private void setUINormal(BaseGameListViewHolder helper, GameInfo2 gameInfo) {
        // Normal state: every download control is hidden and the state button is shown. Its label
        // is the server type for multi-server games and the accelerate text for all others.
        boolean multiServerGame = GamesManager.getInstance().isMultiServerGame(gameInfo);

        helper.setGone(R.id.updata_game_tv, false);
        helper.setGone(R.id.install_game_tv, false);
        helper.setGone(R.id.updating_ll, false);
        helper.setGone(R.id.delete_pkg_img, false);
        helper.setGone(R.id.download_status_tv, false);
        helper.setGone(R.id.game_state_tv, true);
        helper.setText(R.id.download_speed_tv, "");

        if(multiServerGame){
            helper.setText(R.id.game_state_tv, gameInfo.game_server_type);
        }else{
            helper.setText(R.id.game_state_tv, R.string.click_to_acc);
        }
    }

    /**
     * 继续下载按钮
     * 显示下载进度
     * 删除按钮
     * 隐藏下载速度
     */
    private void setUIPauseDownload(BaseGameListViewHolder helper, GameDownloadInfo downloadInfo, boolean isAddByDownLoad) {
        // Paused state matches the progress state except for three things: the continue icon, a
        // single-space speed text, and the record's stored progress. downloadInfo must be
        // non-null.
        helper.setGone(R.id.multi_zone_game_tv, false);
        helper.setGone(R.id.game_style_tv, false);
        helper.setGone(R.id.updata_game_tv, false);
        helper.setGone(R.id.install_game_tv, false);
        helper.setGone(R.id.updating_ll, true);
        helper.setImageResource(R.id.updating_contoller_img, R.mipmap.continue_download);
        helper.setText(R.id.download_speed_tv, " ");
        helper.setGone(R.id.delete_pkg_img, true);
        HorizontalProgressBarWithNumber horizontalProgressBarWithNumber = helper.getView(R.id.updating_progressbar);
        horizontalProgressBarWithNumber.setProgress(downloadInfo.current_process_);
        if (isAddByDownLoad) {
            helper.setGone(R.id.game_state_tv, false);
            helper.setGone(R.id.download_status_tv, true);
            helper.setText(R.id.download_status_tv, "下载中");
        } else {
            helper.setGone(R.id.game_state_tv, true);
            helper.setGone(R.id.download_status_tv, false);
        }
    }

    /**
     * 加速按钮
     * 更新下载按钮
     * 隐藏下载状态文件
     * 隐藏下载速度
     * 隐藏删除按钮
     */
    private void setUIUpdata(BaseGameListViewHolder helper, GameInfo2 gameInfo) {
        // Update state: the state button and the update button are visible, and the install,
        // progress and delete-package views are hidden. The state label ends up as the server type
        // for multi-server games and as the accelerate text for all others.
        boolean multiServerGame = GamesManager.getInstance().isMultiServerGame(gameInfo);

        helper.setText(R.id.game_state_tv, R.string.click_to_acc);
        helper.setGone(R.id.game_state_tv, true);
        helper.setGone(R.id.game_style_tv, false);
        helper.setGone(R.id.updata_game_tv, true);
        helper.setGone(R.id.install_game_tv, false);
        helper.setGone(R.id.updating_ll, false);
        helper.setGone(R.id.delete_pkg_img, false);
        helper.setText(R.id.download_speed_tv, "");
        helper.setGone(R.id.download_status_tv, false);

        if(multiServerGame){
            helper.setText(R.id.game_state_tv, gameInfo.game_server_type);
        }else{
            helper.setText(R.id.game_state_tv, R.string.click_to_acc);
        }
    }

    /**
     * 显示加速按钮
     * 隐藏下载状态文件
     */
    private void setGameInstallFinishedUI(BaseGameListViewHolder helper, boolean isAddByDownLoad) {
        // Only games added by download change here: the state button returns and the status text
        // is hidden. Rows for other games are left as they were.
        if (isAddByDownLoad) {
            helper.setGone(R.id.game_state_tv, true);
            helper.setGone(R.id.download_status_tv, false);
        }
    }

    /**
     * Must be called by the owner to pair with the constructor's registration, using the same
     * activity and receiver.
     */
    public void unregisterReceiver() {
        GameDownloadManager.unRegisterReceiver(activity, receiver);
    }

    /**
     * Google提示框确认后，自动开始下载
     */
    private class AutoDownLoadGameHandler extends Handler {
        /**
         * Game and holder are captured when startUpdateGame builds the handler and are used
         * unchanged when the Google dialog sends its message.
         */
        private final GameInfo2 gameInfo2;
        private final BaseGameListViewHolder helper;

        private AutoDownLoadGameHandler(GameInfo2 gameInfo2, BaseGameListViewHolder helper) {
            this.gameInfo2 = gameInfo2;
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what = 1 starts a download, from the game's first download record. Other
            // messages are ignored, and toStartDownloadGame does nothing with a null record.
            switch (msg.what) {
                case 1://do action
                    GameDownloadInfo downloadInfo = gameInfo2.game_download_infos.get(0);
                    toStartDownloadGame(downloadInfo, helper, gameInfo2);
                    break;
            }
        }
    }
}
