/*
 * Handles taps on child views of game list rows and turns each into an action: starting
 * acceleration, opening zone or detail dialogs, downloading, pausing, resuming, installing,
 * deleting or booking a game. onItemChildClick stores the clicked game and that row's views in
 * fields, then getPara resolves the game through GamesManager and picks its first download entry.
 * The dialog and download helpers read these shared fields, so a click must fill them before the
 * helpers are used. A download passes a mobile-data warning and a DolphinController permission
 * check, then either a prompt that reports back through AutoDownLoadGameHandler or a statement
 * dialog, before toStartDownloadGame runs. When source is 4, taps also save the search key and
 * post search reports.
 */
package mobi.welrano.accelerator.adapter.listener;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.UserSearchReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.SearchHistoryDB;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.core.GamesManager.GameDownloadInfo;
import mobi.welrano.accelerator.model.core.GamesManager.GameInfo2;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.IntentHelper;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves every row of a list. The public view and game fields are overwritten on each
 * tap, so a dialog callback acts on the row that was tapped most recently.
 */
public class NewVersionRecItemChildListenerPlus implements OnItemChildClickListener {
    /**
     * Set through setSearchKey and read only when source is 4. A null or empty key skips the
     * history save but is still passed into UserSearchReq.
     */
    private String searchKey;//搜索的关键字

    private Activity activity;
    /**
     * Indexed by the adapter position given to onItemChildClick, so it must stay in step with the
     * adapter's data.
     */
    private List<GameInfo2> list;
    private RecyclerView recyclerView;
    /**
     * Passed to the download, booking and acceleration calls. The value 4 turns on search history
     * and search reports.
     */
    private int source;
    /**
     * This field and the other row views below are looked up by view id on each tap and belong to
     * the row tapped last.
     */
    public RelativeLayout deleteBag;
    public Button downloadButton;
    public RelativeLayout relativeLayout;
    public ProgressBar progressBar;
    public Button progressButton;
    public Button installButton;
    /**
     * Replaced by getPara with the game returned by rebuildAccingMultiServerGame.
     */
    public GameInfo2 gameInfo2;
    public Button bookGameButton;
    public TextView gameBookNumTv;
    /**
     * First entry of game_download_infos, or null when the game has no entries. It is reset on
     * every getPara call.
     */
    public GameDownloadInfo downloadInfo;

    // 事件上报名称
    private String eventReportName = "";

    /**
     * Leaves activity, list, recyclerView and source unset. eventReportName keeps its empty
     * default, which skips game library reports.
     */
    public NewVersionRecItemChildListenerPlus() {}

    /**
     * 设置搜索关键字
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * A null or empty eventReportName makes every Reporter.reportGameLibrary call in this listener
     * be skipped.
     */
    public NewVersionRecItemChildListenerPlus(Activity context, List<GameInfo2> list, RecyclerView recyclerView,
                                              int source,String eventReportName) {
        super();
        this.activity = context;
        this.list = list;
        this.recyclerView = recyclerView;
        this.source = source;
        this.eventReportName = eventReportName;

    }

    /**
     * Swaps in the rebuilt game. For host games it copies accType from the host record with the
     * same id, so later download and acceleration calls see the current acceleration type.
     */
    public void getPara(GameInfo2 info) {
        GameInfo2 gameInfo2=GamesManager.getInstance().rebuildAccingMultiServerGame(info);
        // 刷新多区服游戏数据
        if (gameInfo2.isHostGame) {
            GameInfo2 item = GamesManager.getInstance().getHostGameById(gameInfo2.id);
            // item is null when no host game has this id, and the local accType is then kept.
            if (item != null && gameInfo2.accType != item.accType) {
                gameInfo2.accType = item.accType;
            }

        }
        this.gameInfo2 = gameInfo2;
        // Cleared first so a game without download entries does not keep the previous row's entry.
        downloadInfo = null;
        if (gameInfo2 != null) {
            if (gameInfo2.game_download_infos
                    != null && gameInfo2.game_download_infos.size() > 0) {
                downloadInfo = gameInfo2.game_download_infos.get(0);
            }
        }
    }

    /**
     * Bottom dialog warning that the download uses mobile data. Continuing goes to the same branch
     * as the Wi-Fi path, either the installer prompt or the statement dialog. Giving up only
     * closes the dialog.
     */
    public void showNetCheckDialog() {
        final CenterDialog netCheckPop = new CenterDialog(activity,
                R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        netCheckPop.showBottomView(true, Gravity.BOTTOM);
        View netCheckView = (View) netCheckPop.getView();
        TextView bottomview_title = (TextView) netCheckView
                .findViewById(R.id.bottomview_title);
        UIUtility.setViewText(bottomview_title, R.string.download_tip);
        TextView bottomvie_message = (TextView) netCheckView
                .findViewById(R.id.bottomview_closr_message);
        UIUtility.setViewTextAndVisible(bottomvie_message, R.string.mobile_data_tip, View.VISIBLE);
        TextView continueclose = (TextView) netCheckView
                .findViewById(R.id.continueclose);
        continueclose.setText(R.string.download_continue);
        continueclose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                netCheckPop.dismissBottomView();
                // The game's acc_line_id decides whether the installer prompt is shown. Its
                // handler starts the download when it receives message 1.
                if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {//检测没有GoogleInstaller
                    AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                    DolphinController.showGoogleDownloadDialog(activity, autoDownLoadGameHandler);
                } else {
                    showThirdStatementDialog();
                }
            }
        });

        TextView givetup = (TextView) netCheckView
                .findViewById(R.id.gievup);
        givetup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                netCheckPop.dismissBottomView();

            }
        });
    }

    /**
     * Shows no dialog when either permission check fails. Because of short-circuit evaluation, the
     * install-package check is skipped when the write check already fails. Past the checks,
     * downloadInfo must be non-null, since its icon, name, source, version and size fill the
     * dialog.
     */
    public void showThirdStatementDialog() {

        if (!DolphinController.checkWritePermission(activity) || !DolphinController.checkInstallPackagePermission(activity)) {
            return;
        }
        final CenterDialog mThirdStatement = new CenterDialog(activity,
                R.style.CenterADWebTheme_Defalut, R.layout.statement_dialog);
        mThirdStatement.showBottomView(true, Gravity.BOTTOM);
        View bottomHidpackageView = (View) mThirdStatement.getView();
        ImageView iv_del = (ImageView) bottomHidpackageView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
                mThirdStatement.dismissBottomView();

            }
        });

        final CircleImageView gameIcon = (CircleImageView) bottomHidpackageView.findViewById(R.id.game_icon);
        String game_icon_path = "";
        // Multi-server games use their own zone icon file, and other games use the download
        // entry's icon. Both are appended to the configured icon base URL.
        if (gameInfo2 != null && GamesManager.getInstance().isMultiServerGame(gameInfo2)) {//多区服游戏
            game_icon_path = ConfigUtil.getIconDownloadUrl() + gameInfo2.multi_zone_game_icon;
        } else {
            game_icon_path = ConfigUtil.getIconDownloadUrl() + downloadInfo.icon_;
        }
        try {
            // The icon hash serves as the cache signature, so a changed hash loads a fresh image
            // instead of the cached one.
            Glide.with(gameIcon.getContext()).load(game_icon_path)
                    .signature(new ObjectKey(downloadInfo.icon_hash_)).placeholder(R.mipmap.square_empty_game)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            gameIcon.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // A custom target does not put the placeholder on the view, so it is
                            // set here by hand while the load runs.
                            gameIcon.setImageDrawable(placeholder);

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        UIUtility.setViewText((TextView) bottomHidpackageView.findViewById(R.id.game_name), downloadInfo.res_name);
        UIUtility.setViewText((TextView) bottomHidpackageView.findViewById(R.id.res_from), downloadInfo.res_from);
        UIUtility.setViewText((TextView) bottomHidpackageView.findViewById(R.id.version_name), downloadInfo.version);
        UIUtility.setViewText((TextView) bottomHidpackageView.findViewById(R.id.pkg_size), downloadInfo.pkg_size);

        // The URL line stays hidden unless the config manager's flag is on. Its text is res_from
        // with an http prefix.
        int isUrlVisible = ConfigsManager.getInstance().getUrlIsShow() ? View.VISIBLE : View.GONE;
        UIUtility.setViewTextAndVisible((TextView) bottomHidpackageView.findViewById(R.id.tv_download_url),
                "http://" + downloadInfo.res_from, isUrlVisible);
        Button yes = (Button) bottomHidpackageView.findViewById(R.id.bt_download);
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mThirdStatement.dismissBottomView();

                // Confirming here is the last step before toStartDownloadGame on the statement
                // path.
                toStartDownloadGame();

            }
        });

    }

    /**
     * Asks DolphinController whether the download option is allowed for the current gameInfo2 and
     * the given source. A false result stops the download path before any dialog opens.
     */
    public boolean checkToDownload(int source) {
        return DolphinController.checkIsAllow(activity, "OPTION_DOWNLOAD", gameInfo2, true, false, source);
    }

    /**
     * Compares the tapped view with this row's view for each id in turn, and the first match wins.
     * A tap on any other child only refreshes the stored row fields and the search history.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GameInfo2 clickedGame = list.get(position);

        // Stored before the branches so every path uses the tapped game, including install, which
        // skips getPara.
        gameInfo2 = clickedGame;

        deleteBag = (RelativeLayout) adapter.getViewByPosition(position, R.id.relativeLayout_delete_bag);
        downloadButton = (Button) adapter.getViewByPosition(position, R.id.bt_download);
        relativeLayout = (RelativeLayout) adapter.getViewByPosition(position, R.id.relativeLayout_progress);
        progressBar = (ProgressBar) adapter.getViewByPosition(position, R.id.download_pb);
        progressButton = (Button) adapter.getViewByPosition(position, R.id.progress_text);
        installButton = (Button) adapter.getViewByPosition(position, R.id.bt_install);
        bookGameButton = (Button) adapter.getViewByPosition(position, R.id.bt_book_game);
        gameBookNumTv = (TextView) adapter.getViewByPosition(position, R.id.game_book_num_tv);

        // 搜索来源时保存关键字到历史并上报
        this.saveToHistorySearch("search_to_game");

        // A tap on the mask hides the keyboard, then jumps back and starts acceleration for the
        // rebuilt game.
        if (view == adapter.getViewByPosition(position, R.id.mask)) {//蒙板时去加速
            this.getPara(gameInfo2);
            UIUtility.setSoftKeyBroad(activity, false);

            DolphinController.jumpBackAndStartAcc(activity, gameInfo2, null, source, false);

            if (null != eventReportName && !eventReportName.isEmpty()) {
                Reporter.reportGameLibrary(eventReportName, gameInfo2.report_game_name);
            }

            // The last UserSearchReq argument follows the branch that was taken: 1 here, 2 for
            // download, 3 for booking.
            if (source == 4) {
                //用户搜索上报
                UserSearchReq req = new UserSearchReq(2, searchKey, adapter.getData().size(), gameInfo2.id, 1);
                // Posted on the default EventBus under code 1020, with the request attached as the
                // object.
                EventMessage msg = new EventMessage(1020, "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                msg.setObj(req);
                EventBus.getDefault().post(msg);
            }

        } else if (view == adapter.getViewByPosition(position, R.id.multi_zone_game_img)) {
            this.getPara(gameInfo2);
            UIUtility.setSoftKeyBroad(activity, false);
            DialogUtil.OpenMultiServerGameDialog(activity, gameInfo2, adapter);
        } else if (view == adapter.getViewByPosition(position, R.id.bt_download)) {//下载，检测下载的时候的设置，是否启用下载？
            // The button's label decides both whether a download may start and which event is
            // reported below.
            String downloadButtonStr = downloadButton.getText().toString();

            this.getPara(gameInfo2);

            /*************************** 搜索结果页面-点击下载或 更新获取-埋点 开始 ***********************************/
            if (source == 4) {
                //用户搜索上报
                UserSearchReq req = new UserSearchReq(2, searchKey, adapter.getData().size(), gameInfo2.id, 2);
                EventMessage msg = new EventMessage(1020, "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                msg.setObj(req);
                EventBus.getDefault().post(msg);
            }
            /*************************** 搜索结果页面-点击下载或 更新获取-埋点 结束 ***********************************/

            if (null != eventReportName && !eventReportName.isEmpty()) {
                Reporter.reportGameLibrary(eventReportName, gameInfo2.report_game_name);
            }

            // Nothing starts when the game has no download entry, but the label-based reports
            // below still run.
            if (null != this.downloadInfo) {
                // Type 4 needs the channel name to contain the given text and downloads to be
                // enabled by web config. The label is not checked on this path.
                if (this.downloadInfo.download_type == 4) {
                    // 小米渠道
                    if (ApkTool.getCurrentChannelName().contains("xiaomi") && ConfigUtil.isDownloadEnableByWeb()) {
                        // On mobile data the permission check runs and then the warning dialog
                        // opens. On Wi-Fi the same check leads straight to the installer prompt or
                        // the statement dialog.
                        if (!DeviceHelper.getInstance().getNetwork().isWifi()) {//非wifi
                            if (this.checkToDownload(this.source)) {
                                showNetCheckDialog();//显示网络状态，网络流量下载有流量费用，是否继续
                            }
                        } else {
                            if (this.checkToDownload(this.source)) {
                                if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
                                    AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                                    DolphinController.showGoogleDownloadDialog(activity, autoDownLoadGameHandler);
                                } else {
                                    showThirdStatementDialog();
                                }
                            }
                        }
                    }
                } else {
                    // Other types start only when the label reads install and downloads are
                    // enabled, or reads update and updates are enabled. For example, an update
                    // label with updates disabled does nothing.
                    if (("安装".equals(downloadButtonStr) && ConfigUtil.isDownloadEnableByWeb()) || ("更新".equals(downloadButtonStr) &&
                            ConfigUtil.isUpdateEnableByWeb())) {
                        if (!DeviceHelper.getInstance().getNetwork().isWifi()) {//非wifi
                            if (this.checkToDownload(this.source)) {
                                showNetCheckDialog();//显示网络状态，网络流量下载有流量费用，是否继续
                            }
                        } else {//是wifi
                            if (this.checkToDownload(this.source)) {
                                if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
                                    ApiLogUtils.e("GoogleInstaller检测功能", "检测结束showGoogleDownloadDialog");
                                    AutoDownLoadGameHandler autoDownLoadGameHandler = new AutoDownLoadGameHandler();
                                    DolphinController.showGoogleDownloadDialog(activity, autoDownLoadGameHandler);
                                } else {
                                    ApiLogUtils.e("GoogleInstaller检测功能", "检测结束showThirdStatementDialog");
                                    showThirdStatementDialog();
                                }
                            }
                        }
                    }
                }
            }

            // These reports are sent whether or not a download actually started. The not-installed
            // label leads instead to the login check.
            if ("安装".equals(downloadButtonStr)) {
                // 游戏下载事件上报
                WebCommunicator.reportGameDownloadOrUpdateEvent("game_download", downloadInfo);
            } else if ("更新".equals(downloadButtonStr)) {
                // 游戏更新事件上报
                WebCommunicator.reportGameDownloadOrUpdateEvent("game_update", downloadInfo);
            } else if ("未安装".equals(downloadButtonStr)) {
                DolphinController.checkLoginStatusAndJump(activity);
            }
        } else if (view == adapter.getViewByPosition(position, R.id.progress_text)) {
            this.getPara(gameInfo2);
            // Status 2 is a running download, which this tap pauses: the status becomes 4 and the
            // label becomes continue. Any other status tries to resume after a permission check
            // that passes source -1.
            if (this.downloadInfo.download_statue_ == 2) {
                this.downloadInfo.download_statue_ = 4;
                progressButton.setText(activity.getResources().getText(R.string.continued));
                GameDownloadManager.getInstance().downloadOperation(this.downloadInfo, GameDownloadManager
                        .DownloadOperation
                        .DOWNLOAD_PAUSE, source);

            } else if (DolphinController.checkIsAllow(activity, "OPTION_DOWNLOAD", gameInfo2, true, false, -1)) {
                continueDownload();
            }
        } else if (view == adapter.getViewByPosition(position, R.id.bt_install)) {
            // Install taps skip getPara and use the tapped game as it was stored.
            GameDownloadManager.getInstance().installGame(activity, gameInfo2);
        } else if (view == adapter.getViewByPosition(position, R.id.relativeLayout_delete_bag)) {
            this.getPara(gameInfo2);
            showDeleteDialog(adapter, position);//弹出一个底部对话框：是否确定删除下载？以及关闭
        } else if (view == adapter.getViewByPosition(position, R.id.bt_book_game)) {
            this.getPara(gameInfo2);
            if (gameInfo2 != null) {
                // Booking needs a saved login that has user info. Without it, a notice leads the
                // user to the login screen.
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null && loginResp.getUser_info() != null) {
                    // is_book 0 books the game and sets the booked label. Any other value cancels
                    // the booking and restores the book label.
                    if (gameInfo2.is_book == 0) {
                        bookGameButton.setText("已预约");
                        DolphinController.bookGame(gameInfo2, source);
                        if (null != eventReportName && !eventReportName.isEmpty()) {
                            Reporter.reportGameLibrary(eventReportName, gameInfo2.report_game_name);
                        }
                    } else {
                        DolphinController.unBookGame(gameInfo2, source);
                        bookGameButton.setText("预约");
                    }
                    // Rows without the count text view skip this. Otherwise it shows
                    // order_show_min_num from the game record.
                    if (gameBookNumTv != null) {
                        gameBookNumTv.setText("已有" + gameInfo2.order_show_min_num + "人预约");
                    }
                } else {
                    DolphinController.noticeAndJumpToLogin(activity, gameInfo2, UIUtility.getTextResource(R.string.notice_book_need_login),
                            null, false, source);
                }
                // The search report is posted whether or not the user was logged in.
                if (source == 4) {
                    //用户搜索上报
                    UserSearchReq req = new UserSearchReq(2, searchKey, adapter.getData().size(), gameInfo2.id, 3);
                    EventMessage msg = new EventMessage(1020, "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                    msg.setObj(req);
                    EventBus.getDefault().post(msg);
                }
            }
        } else if (view == adapter.getViewByPosition(position, R.id.gamename) || view == adapter.getViewByPosition(position, R
                .id.gameicon)) {
            // A tap on the name or the icon opens the game's detail page.
            this.getPara(gameInfo2);
            DolphinController.checkToGoGameDetailWeb(activity, gameInfo2);
        } else if (view == adapter.getViewByPosition(position, R.id.host_game_zone_and_acc_type_ly)) {//调用区服选择对话框
            this.getPara(gameInfo2);
            // Opens zone and acceleration type selection for host games, passing the adapter so
            // the dialog can work with the list.
            DialogUtil.showHostGameZoneAccTypeSelectDialog(activity, gameInfo2, adapter);
        }

    }

    public void onClickCallBack(int typeId, int itemType, GameInfo2 game){

    }

    /**
     * Shared end of every start path, reached by confirming the statement dialog or by message 1
     * to AutoDownLoadGameHandler. It first clears the ignore-auto-install mark for this entry.
     */
    private void toStartDownloadGame() {
        DolphinController.delIgnoreAutoInstallGame(downloadInfo.id);
        // Both times are turned into strings for TimeHelper. A start time is recorded only when
        // the latest download report time is not on today's date.
        if (!TimeHelper.isTheSameDay(System.currentTimeMillis() + "", SharedPreferencesUtils.getLatestReportGameDownloadTime() + "")) {
            //记录游戏开始下载的时间
            AppManager.getInstance().setGameDownloadStartTimeMap(downloadInfo.id, System.currentTimeMillis());
        }
        // A finished file skips the download manager. The row switches straight to install and the
        // status becomes 3.
        if (GameDownloadManager.getInstance().isDownloadSucceed(downloadInfo)) {
            downloadButton.setVisibility(View.GONE);
            installButton.setVisibility(View.VISIBLE);
            downloadInfo.download_statue_ = 3;
        } else {
            // Otherwise the status becomes 2 and the download starts. The row then shows the
            // delete and progress views in place of the download button.
            deleteBag.setVisibility(View.VISIBLE);
            downloadInfo.download_statue_ = 2;
            GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager.DownloadOperation.DOWNLOAD_START,
                    source);
            downloadButton.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            IntentHelper.sendBroadcast("ACTION_ADD_GAME_TO_LOCAL", "game_id", downloadInfo.id);
        }
    }

    /**
     * Reuses the mobile-data dialog layout with delete texts. Confirming sets status 1 and asks
     * the manager to delete with source 0, whatever this listener's source is. It then broadcasts
     * a progress update carrying the game id.
     */
    public void showDeleteDialog(BaseQuickAdapter adapter, int position) {
        final CenterDialog mDeleteStatement = new CenterDialog(activity,
                R.style.BottomViewTheme_Defalut, R.layout.endspeed_popup);
        mDeleteStatement.showBottomView(true, Gravity.BOTTOM);
        View mView = (View) mDeleteStatement.getView();
        TextView bottomview_title = (TextView) mView
                .findViewById(R.id.bottomview_title);
        UIUtility.setViewText(bottomview_title, R.string.download_delete);
        TextView bottomview_message = (TextView) mView
                .findViewById(R.id.bottomview_closr_message);
        UIUtility.setViewTextAndVisible(bottomview_message, R.string.delete_download_tip,
                View.VISIBLE);
        TextView continueclose = (TextView) mView
                .findViewById(R.id.continueclose);
        continueclose.setText(R.string.delete);
        continueclose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteStatement.dismissBottomView();
                downloadInfo.download_statue_ = 1;
                GameDownloadManager.getInstance().downloadOperation(downloadInfo,
                        GameDownloadManager.DownloadOperation.DOWNLOAD_DELETE, 0);
                IntentHelper.sendBroadcast("mobi.welrano.accelerator.game.download_progress", "game_id", downloadInfo.id);
            }
        });

        TextView givetup = (TextView) mView.findViewById(R.id.gievup);
        givetup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteStatement.dismissBottomView();
            }
        });
    }

    /**
     * 保存数据到历史搜索
     */
    public void saveToHistorySearch(String actionType) {
        // Saving and reporting both need source 4 and a non-empty key. Each call makes a new
        // SearchHistoryDB helper on the application context before inserting the key.
        if (source == 4) {
            if (!TextUtils.isEmpty(searchKey)) {
                SearchHistoryDB dh = new SearchHistoryDB(AccelerateApplication.mContext, "SearchHistory_db", null, 1);
                dh.insertHistory(searchKey);

                //上报事件到网站后台
                WebCommunicator.reportEvent(actionType, searchKey, null);
                ApiLogUtils.e("搜索功能上报搜索关键词_点击下载时", searchKey);
            }
        }
    }

    /**
     * Handler given to the installer prompt. Built without a looper, it runs on the thread that
     * created it, here the UI thread of the tap. Only message 1 starts the download, and other
     * codes are ignored.
     */
    private class AutoDownLoadGameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    toStartDownloadGame();
                    break;
            }
        }

    }

    /**
     * Sets status 2 and shows the manager's current progress for the game in both the bar and the
     * label, so 37 becomes 37%. It then asks the manager to continue, passing this listener's
     * source.
     */
    private void continueDownload() {
        downloadInfo.download_statue_ = 2;
        int progress = GameDownloadManager.getInstance().getDownloadProgress(gameInfo2);

        progressBar.setProgress(progress);
        progressButton.setText(progress + "%");
        GameDownloadManager.getInstance().downloadOperation(downloadInfo, GameDownloadManager
                .DownloadOperation.DOWNLOAD_CONTINUE, source);
    }
}
