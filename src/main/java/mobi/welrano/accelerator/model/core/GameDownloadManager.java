/*
 * Drives a game download from the first tap to the installed app. A start request goes through
 * permission and network dialogs. Pause, continue and delete requests become DownloadHelper tasks.
 * The downloader's progress broadcasts are copied onto the first GameDownloadInfo of the matching
 * game and re-sent as UI actions, and a finished download triggers an automatic install. That
 * install is queued while acceleration runs and otherwise dispatched to an installer chosen by
 * download_type. System package-added and package-removed broadcasts close the loop:
 * install_game_map_ ties an installed package name back to the game id recorded just before
 * installing. init must run before progress or install broadcasts are handled, and
 * releaseRegistReceiver undoes it on the same activity.
 */
package mobi.welrano.accelerator.model.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.activity.InstallSuccessActivty;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.download.DownloadHelper;
import mobi.welrano.accelerator.model.download.FileInfo;
import mobi.welrano.accelerator.model.event.ListenerEvent;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller.MultiXapkInstaller;
import mobi.welrano.accelerator.model.xapkInstall.ObbInstaller;
import mobi.welrano.accelerator.model.xapkInstall.PackageInstallerResultInterface;
import mobi.welrano.accelerator.model.xapkInstall.XapkInstaller;
import mobi.welrano.accelerator.model.xapkInstall.ZipInstaller;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.IntentHelper;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;

import org.greenrobot.eventbus.EventBus;

/**
 * A process-wide singleton obtained through getInstance; its maps and wait list are shared by the
 * receivers, the UI calls and the installer callbacks.
 */
public class GameDownloadManager {
    private static String Tag = "GameDownloadManager";
    /**
     * Set true at the start of installPackage and back to false in installGame once installPackage
     * returns; the auto-install gate in DolphinController.checkIsAutoInstallGame receives the
     * current value.
     */
    public boolean isInstalling = false;



    /**
     * The package name the install receiver handled last, kept so that a repeated add broadcast
     * for the same package can be ignored once its install mapping is gone.
     */
    private String packageName = "";

    /**
     * Maps package name to game id. installGame puts an entry before the installer starts, and
     * addGameAndGetDownloadInfo reads and removes it when the system reports the package added; a
     * package with no entry is never linked to a game.
     */
    private HashMap<String, Integer> install_game_map_ = new HashMap<>();
    /**
     * Maps game id to package name for each install attempt; entries are added here and never
     * removed, and the getter hands out the live map.
     */
    private HashMap<Integer, String> game_install_status_map = new HashMap<>();
    /**
     * Downloads that finished while acceleration was active and are waiting to be installed; holds
     * at most one entry per id and loses an entry when installGame runs for it.
     */
    private ArrayList<GamesManager.GameDownloadInfo> wait_for_auto_install_game_list = new ArrayList<>();


    /**
     * The four requests routed by downloadOperation; START and CONTINUE both reach startDownload
     * and differ only in the event name reported.
     */
    public enum DownloadOperation {
        DOWNLOAD_START, DOWNLOAD_PAUSE, DOWNLOAD_CONTINUE, DOWNLOAD_DELETE
    }

    /**
     * Results of installPackage; installGame turns each failure into a toast, and for FILE_IS_BAD
     * and DOWNLOAD_TYPE_ERROR it also deletes the local package files.
     */
    public enum GameDownloadErrorCode {
         ERROR_GD_SUCCESSED,
        ERROR_GD_NO_AVAILABLE_SPACE,
        ERROR_GD_NO_SD_PERMISSION,
        ERROR_GD_FILE_NOT_EXISTS,
        ERROR_GD_FILE_IS_BAD,
        ERROR_GD_INSTALL_FAILED,
        ERROR_DOWNLOAD_TYPE_ERROR
    }

    /**
     * Sentinels: getDownloadProgress returns PROGRESS_ERROR when the game has no download list,
     * GAME_UNFINDED marks a package with no install mapping, and UI_POSITION_UNFINDED marks a game
     * id not found in a list.
     */
    public static final int PROGRESS_ERROR = -1;
    public static final int GAME_UNFINDED = -1;
    public static final int UI_POSITION_UNFINDED = -1;
    /**
     * Extra key holding a single Integer game id for progress, install and remove actions, but an
     * ArrayList<Integer> for the uninstall action.
     */
    public static final String ACTION_EXTRA_GAME_ID = "game_id";
    /**
     * Actions re-sent to screens through IntentHelper; registerReceiver subscribes a screen to all
     * four, and the isXxxAction helpers below tell them apart.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "mobi.welrano.accelerator.game.download_progress";
    public static final String ACTION_INSTALL_GAME = "mobi.welrano.accelerator.game.install";
    public static final String ACTION_UNINSTALL_GAME = "mobi.welrano.accelerator.game.uninstall";
    public static final String ACTION_DOWNLOAD_DELETE = "mobi.welrano.accelerator.game.download_delete";

    /**
     * Event names that startDownload passes to WebCommunicator.reportEvent and UMengHelper, chosen
     * by whether the request was START or CONTINUE.
     */
    public static final String EVENT_NAME_START_DOWNLOAD = "game_download";
    public static final String EVENT_NAME_DONTINUE_DOWNBLOAD = "game_download_continue";
    public static final String EVENT_NAME_UPDATE = "game_update";


    /**
     * Returns without any UI when gameInfo2 or its download info is missing. Otherwise the web
     * download switch and the DolphinController OPTION_DOWNLOAD check must both pass. For
     * download_type 4 the dialog appears only when the current channel name contains one specific
     * channel marker; all other types always get it.
     */
    public void startDownloadGame(Activity activity, Handler handler, GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2 == null || GamesManager.getInstance().getDownloadInfo(gameInfo2) == null) {
            return;
        }
        if (ConfigUtil.isDownloadEnableByWeb() &&
                DolphinController.checkIsAllow(activity, "OPTION_DOWNLOAD", gameInfo2, true, false, -1)) {
            if (GamesManager.getInstance().getDownloadInfo(gameInfo2).download_type == 4) {
                if (ApkTool.getCurrentChannelName().contains("xiaomi")) {
                    showDownloadDialog(activity, handler, gameInfo2);
                }
            } else {
                showDownloadDialog(activity, handler, gameInfo2);
            }
        }
    }

    /**
     * Shows exactly one dialog, picked in this order. A non-Wi-Fi network gets the network warning
     * first, even if the checkIsShowGoogleDialog check would also match. Next comes the
     * checkIsShowGoogleDialog dialog for the game's acc_line_id, and otherwise the third-party
     * statement dialog.
     */
    private void showDownloadDialog(Activity activity, Handler handler, GamesManager.GameInfo2 gameInfo2) {
        if (!DeviceHelper.getInstance().getNetwork().isWifi()) {// 非wifi网络
            DolphinController.showNetCheckDialog(activity, gameInfo2, false);
        } else if (DolphinController.checkIsShowGoogleDialog(gameInfo2.acc_line_id)) {
            DolphinController.showGoogleDownloadDialog(activity, handler);
        } else {
            DolphinController.showThirdStatementDialog(activity, gameInfo2, false);
        }
    }

    /**
     * volatile is needed for the double-checked locking below, so a thread that skips the lock
     * never sees a partly constructed instance.
     */
    private static volatile GameDownloadManager game_download_manager_;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static GameDownloadManager getInstance() {
        if (game_download_manager_ == null) {
            synchronized (GameDownloadManager.class) {
                if (game_download_manager_ == null) {
                    game_download_manager_ = new GameDownloadManager();
                }
            }
        }
        return game_download_manager_;
    }

    /**
     * Registers two receivers. download_receiver takes the downloader's progress and delete
     * actions and is registered not exported. install_receiver takes system package broadcasts.
     * Pair each init with releaseRegistReceiver on the same activity.
     */
    public void init(Activity activity) {
        IntentFilter download_intent_filter = new IntentFilter();
        download_intent_filter.addAction("mobi.welrano.accelerator.game.PACKAGE_download");
        download_intent_filter.addAction("welrano_mobile_delete_extra");
        registerLocalReceiver(activity, download_receiver, download_intent_filter);

        IntentFilter install_intent_filter = new IntentFilter();
        install_intent_filter.addAction("android.intent.action.PACKAGE_ADDED");
        install_intent_filter.addAction("android.intent.action.MY_PACKAGE_REPLACED");
        install_intent_filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI as their data, so a filter without this scheme
        // would match none of them.
        install_intent_filter.addDataScheme("package");
        // Registered through the plain call because these broadcasts come from the system rather
        // than from this app.
        activity.registerReceiver(install_receiver, install_intent_filter);
    }

    /**
     * Each unregister has its own try, so a receiver that was never registered
     * (IllegalArgumentException) does not stop the other one from being removed.
     */
    public void releaseRegistReceiver(Activity activity) {
        try {
            activity.unregisterReceiver(download_receiver);
        } catch (IllegalArgumentException e) {
        }

        try {
            activity.unregisterReceiver(install_receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Lets a screen's own receiver hear the four re-sent UI actions; a null activity or receiver
     * makes this a silent no-op, and unRegisterReceiver is the matching call.
     */
    public static void registerReceiver(Activity activity, BroadcastReceiver receiver) {
        if (activity != null && receiver != null) {
            IntentFilter download_intent_filter = new IntentFilter();
            download_intent_filter.addAction(ACTION_DOWNLOAD_PROGRESS);
            download_intent_filter.addAction(ACTION_INSTALL_GAME);
            download_intent_filter.addAction(ACTION_UNINSTALL_GAME);
            download_intent_filter.addAction(ACTION_DOWNLOAD_DELETE);
            registerLocalReceiver(activity, receiver, download_intent_filter);
        }
    }

    /**
     * The not-exported flag keeps other apps from sending these actions (below API 33 through the
     * app's own signature permission).
     */
    private static void registerLocalReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Any failure, such as unregistering a receiver that is not registered, is logged and
     * swallowed.
     */
    public static void unRegisterReceiver(Activity activity, BroadcastReceiver receiver) {
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.e(Tag, e.getMessage());
            }
        }
    }

    /**
     * action must not be null, since equals is called on it; the same holds for the three helpers
     * below.
     */
    public static boolean isDownloadAction(String action) {
        if (action.equals(ACTION_DOWNLOAD_PROGRESS)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInstallAction(String action) {
        if (action.equals(ACTION_INSTALL_GAME)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUninstallAction(String action) {
        if (action.equals(ACTION_UNINSTALL_GAME)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDeletePackageAction(String action) {
        if (action.equals(ACTION_DOWNLOAD_DELETE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bridges downloader broadcasts to the UI. A progress intent whose extra is missing or of the
     * wrong type leaves fileInfo null, so setDownloadProgressToGameInfo2 returns false and nothing
     * is re-sent. On success ACTION_DOWNLOAD_PROGRESS goes out with the game id, so a list can
     * refresh just that row.
     */
    BroadcastReceiver download_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mobi.welrano.accelerator.game.PACKAGE_download")) {
                FileInfo fileInfo = null;
                try {
                    fileInfo = (FileInfo) intent
                            .getSerializableExtra("welrano_mobile_download_extra");
                } catch (Exception e) {
                }
                if (setDownloadProgressToGameInfo2(fileInfo)) {
                    IntentHelper.sendBroadcast(ACTION_DOWNLOAD_PROGRESS, ACTION_EXTRA_GAME_ID, fileInfo.game_id);
                }
            } else if (action.equals("welrano_mobile_delete_extra")) {
                // The delete action is passed on without a game id.
                IntentHelper.sendBroadcast(ACTION_DOWNLOAD_DELETE);
            }
        }
    };

    /**
     * Returns the game's first download info only when the package was installed through
     * installGame, that is, when install_game_map_ holds it. Before returning it sets
     * download_statue_ to 1 and hands the game to GamesManager.trainslateInfo. It also drops the
     * map entry, so a second add of the same package no longer resolves to the game. Returns null
     * for any unmapped package.
     */
    private GamesManager.GameDownloadInfo addGameAndGetDownloadInfo(String packageName) {
        int gameId = getGameIdFromInstallMap(packageName);
        if (gameId != GAME_UNFINDED) {
            LogUtil.e("system add PackageName", packageName);
            GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(gameId);

            if (gameInfo != null && gameInfo.game_download_infos != null && gameInfo.game_download_infos.size() > 0) {
                GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo.game_download_infos.get(0);
                if (gameDownloadInfo != null) {
                    // A local list that is not read after the call.
                    ArrayList<GamesManager.GameInfo2> temp_game_info2_list_ = new ArrayList<>();
                    gameDownloadInfo.download_statue_ = 1;
                    GamesManager.trainslateInfo(temp_game_info2_list_, packageName, gameInfo, true, false);
                    deleteGameIdFromInstallMap(packageName);
                    return gameDownloadInfo;
                }
            }
        }
        return null;
    }

    /**
     * Clears my_game_info on every game whose package matches and collects their ids; an unknown
     * package yields an empty list and the caller then sends nothing.
     */
    private ArrayList<Integer> deleteGameAndGetDownloadInfo(String packageName) {
        LogUtil.e("system uninstall PackageName", packageName);
        ArrayList<GamesManager.GameInfo2> deletedGameInfos = GamesManager.getInstance().getGameIdWithPackageName(packageName);
        ArrayList<Integer> installedGameIDs = new ArrayList<>();
        if (deletedGameInfos.size() > 0) {
            GamesManager.GameInfo2 gameInfo2;
            for (int i = 0; i < deletedGameInfos.size(); i++) {
                gameInfo2 = deletedGameInfos.get(i);
                gameInfo2.my_game_info = null;
                installedGameIDs.add(gameInfo2.id);
            }
        }
        return installedGameIDs;
    }

    BroadcastReceiver install_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 安装
            if (android.content.Intent.ACTION_PACKAGE_ADDED.equals(action) || android.content.Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                // Repeat guard. If package P is handled and its mapping removed, a second add
                // broadcast for P returns here. A different, unmapped package still passes: it
                // refreshes the app list and is remembered, but addGameAndGetDownloadInfo then
                // returns null.
                if (packageName.equals(GameDownloadManager.this.packageName)) {
                    if (!install_game_map_.containsKey(GameDownloadManager.this.packageName)) {
                        return;
                    }
                }
                // The app list is refreshed before the lookup; its return value is not used here.
                AppManager.getInstance().getAllAppsExcludeFiltered();
                GameDownloadManager.this.packageName = packageName;
                GamesManager.GameDownloadInfo gameDownloadInfo = addGameAndGetDownloadInfo(GameDownloadManager.this.packageName);
                if (gameDownloadInfo != null) {
                    IntentHelper.sendBroadcast(ACTION_INSTALL_GAME, ACTION_EXTRA_GAME_ID, gameDownloadInfo.id);
                    // After a successful install the package files are deleted without the
                    // remove-from-local broadcast, since the false argument suppresses it.
                    deleteInstallPackage(gameDownloadInfo, false);
                }

            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                ArrayList<Integer> deletedGameId = deleteGameAndGetDownloadInfo(packageName);
                if (deletedGameId.size() > 0) {
                    // The extra here is a list, so receivers must read it with
                    // getDownloadActionGameIDList rather than getDownloadActionGameID.
                    IntentHelper.sendBroadcast(ACTION_UNINSTALL_GAME, ACTION_EXTRA_GAME_ID, deletedGameId);
                }
            }
        }
    };

    private void deleteGameIdFromInstallMap(String packageName) {
        if (install_game_map_ != null && install_game_map_.size() > 0) {
            install_game_map_.remove(packageName);
        }
    }

    /**
     * Values are always ids stored by installGame, so the unboxing inside the try has a value to
     * read whenever the key is present.
     */
    private int getGameIdFromInstallMap(String packageName) {
        if (install_game_map_ != null && install_game_map_.size() > 0) {
            if (install_game_map_.containsKey(packageName)) {
                try {
                    return install_game_map_.get(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return GAME_UNFINDED;
    }



    /**
     * Returns true whenever fileInfo resolves to a game with a first download info, whatever its
     * status, and false otherwise so the caller skips the re-send. Only the first GameDownloadInfo
     * of the game is updated.
     */
    private boolean setDownloadProgressToGameInfo2(FileInfo fileInfo) {
        if (fileInfo != null) {
            GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(fileInfo.game_id);
            if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0) {
                GamesManager.GameDownloadInfo gameDownloadInfo = gameInfo2.game_download_infos.get(0);
                if (gameDownloadInfo != null) {
                    // Status mapping: 44 sets download_statue_ 2, 45 sets 4, and 47 or 48 set 1.
                    // Any other code, 46 included, leaves the status to the completion branch
                    // below.
                    if (fileInfo.downloadStatus == 44) {
                        gameDownloadInfo.download_statue_ = 2;
                    } else if (fileInfo.downloadStatus == 45) {
                        gameDownloadInfo.download_statue_ = 4;
                    } else if (fileInfo.downloadStatus == 48 || fileInfo.downloadStatus == 47) {
                        gameDownloadInfo.download_statue_ = 1;
                    }

                    // The multiplication by 1.0 makes this a floating division, and the cast
                    // truncates. For example 512 of 2048 bytes gives 0.25, then 25. At 99.9% it
                    // reads 99, so 100 appears only once downloadLocation reaches size.
                    int progress = (int) ((float) ((fileInfo.downloadLocation * 1.0) / fileInfo.size) * 100);
                    // The speed is the bytes moved since the previous report, formatted by
                    // getNetSpeed.
                    String speed=getNetSpeed(fileInfo,0);

                    // Status 44 refreshes the progress notification with this percentage and
                    // speed; 45, 47 and 48 remove it.
                    if (fileInfo.downloadStatus == 44) {
                        DownloadHelper.getInstance().notify(fileInfo.game_id, progress,speed);
                    } else if (fileInfo.downloadStatus == 45 || fileInfo.downloadStatus == 47||fileInfo.downloadStatus==48) {
                        DownloadHelper.getInstance().cancelNotify(fileInfo.game_id);
                    }



                    /**
                     * note : 带obb的游戏只有非apk文件的下载进度计入进度。
                     */
                    if (gameDownloadInfo.download_type == 3 || gameDownloadInfo.download_type == 6) {
                        if (!fileInfo.downloadUrl.endsWith(".apk"))
                            gameDownloadInfo.current_process_ = progress;
                        gameDownloadInfo.current_download_speed_ = speed;
                    } else {
                        gameDownloadInfo.current_process_ = progress;
                        gameDownloadInfo.current_download_speed_ = speed;
                    }

                    // For obb types only the completion of the non-.apk file sets status 3 and
                    // starts the install. The event post, the finish notification and the
                    // download-time report run on completion of either file.
                    if (progress == 100 || fileInfo.downloadStatus == 46) {
                        EventBus.getDefault().post(new ListenerEvent<GamesManager.GameInfo2>(gameInfo2, 0));
                        if (gameDownloadInfo.download_type == 3 || gameDownloadInfo.download_type == 6) {
                                if (!fileInfo.downloadUrl.endsWith(".apk")) {
                                    gameDownloadInfo.download_statue_ = 3;
                                    // The install runs against whatever activity MyActivityManager
                                    // reports as current at this moment.
                                    startAutoInstallGame(MyActivityManager.getInstance().getCurrentActivity(), gameDownloadInfo);
                                }
                        } else {
                            gameDownloadInfo.download_statue_ = 3;
                            startAutoInstallGame(MyActivityManager.getInstance().getCurrentActivity(), gameDownloadInfo);
                        }
                        DownloadHelper.getInstance().downloadFinishNotify(fileInfo.game_id);
                        Reporter.reportGameDownloadTime(gameInfo2);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects gameInfo to be non-null and its download list, when set, to be non-empty, because
     * get(0) is called directly.
     */
    public int getDownloadProgress(GamesManager.GameInfo2 gameInfo) {
        if (gameInfo.game_download_infos != null && gameInfo.game_download_infos.get(0) != null) {
            return gameInfo.game_download_infos.get(0).current_process_;
        }
        return PROGRESS_ERROR;
    }

    /**
     * Same preconditions as getDownloadProgress; returns the fixed "0MB/S" text when there is no
     * download list.
     */
    public String getDownloadSpeed(GamesManager.GameInfo2 gameInfo) {
        if (gameInfo.game_download_infos != null && gameInfo.game_download_infos.get(0) != null) {
            return gameInfo.game_download_infos.get(0).current_download_speed_;
        }
        return "0MB/S";
    }

    /**
     * When the app is in the background and cannot draw overlays, it is first brought to the
     * front. Below API 23 the short-circuit skips canDrawOverlays, which needs API 23. The success
     * screen is then started 100 ms later on the main looper, so callers on any thread are
     * handled, and never for GAME_UNFINDED.
     */
    public static void jumpToInstallSuccess(Activity activity, int gameID) {
        if (ApkTool.isAPPBackground()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    !Settings.canDrawOverlays(activity)) {
                ApkTool.setTopApp(activity);
            }
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(() -> {
            if (gameID != GAME_UNFINDED) {
                Intent intent = new Intent(activity, InstallSuccessActivty.class);
                intent.putExtra("game_id_", gameID);
                activity.startActivity(intent);
            }
        }, 100);
    }

    /**
     * The user-triggered path: it skips the acceleration queue and the auto-install gate and goes
     * straight to startInstall.
     */
    public void installGame(Activity activity, GamesManager.GameInfo2 gameInfo2) {
        if (gameInfo2 != null && gameInfo2.game_download_infos != null && gameInfo2.game_download_infos.size() > 0) {
            if (gameInfo2.game_download_infos.get(0) != null) {
                startInstall(activity, gameInfo2.game_download_infos.get(0));
            }
        }
    }

    /**
     * While acceleration is running or starting, the download is queued instead of installed.
     * Otherwise the DolphinController gate decides, and a refused download is dropped rather than
     * queued.
     */
    private void startAutoInstallGame(Activity activity, GamesManager.GameDownloadInfo download_info) {
        if (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
            addWaitForAutoInstallGame(download_info);
        } else {
            if (!DolphinController.checkIsAutoInstallGame(download_info.id, isInstalling))
                return;
           startInstall(activity, download_info);
        }
    }

    /**
     * Drains the queue by sending each entry through the same gate as a fresh completion. If
     * acceleration is still on, each entry is queued again, and the de-duplication by id keeps
     * that from growing the list.
     */
    public void startAutoInstallGame(Activity activity) {
        if (wait_for_auto_install_game_list.size() > 0) {
            // 安装时会从等待列表中移除，所以遍历副本
            ArrayList<GamesManager.GameDownloadInfo> wait_list = new ArrayList<>(wait_for_auto_install_game_list);
            for (int i = 0; i <wait_list.size();i++) {
                startAutoInstallGame(activity,wait_list.get(i));
            }
        }
    }

    /**
     * The scan does not stop at the first match; it only sets the flag, and the add happens only
     * when no id matched.
     */
    private void addWaitForAutoInstallGame(GamesManager.GameDownloadInfo download_info) {
        boolean has = false;
        if (wait_for_auto_install_game_list.size() > 0) {
            for (int i = 0; i < wait_for_auto_install_game_list.size(); i++) {
                if (wait_for_auto_install_game_list.get(i).id == download_info.id)
                    has = true;
            }
        }
        if (!has) {
            wait_for_auto_install_game_list.add(download_info);
        }
    }

    /**
     * Removes only the first entry with this id, which is enough because addWaitForAutoInstallGame
     * never adds an id twice.
     */
    private void removeAutoInstallGame(GamesManager.GameDownloadInfo download_info) {
        if (wait_for_auto_install_game_list.size() > 0) {
            for (int i = 0; i < wait_for_auto_install_game_list.size(); i++) {
                if (wait_for_auto_install_game_list.get(i).id == download_info.id) {
                    wait_for_auto_install_game_list.remove(i);
                    break;
                }
            }
        }
    }



    /**
     * Resolves to the private installGame overload taking a GameDownloadInfo, not the public one
     * taking a GameInfo2.
     */
    private void startInstall(Activity activity, GamesManager.GameDownloadInfo download_info) {
        installGame(activity, download_info);
    }

    public HashMap<Integer, String> getGameInstallStatusMap() {
        return game_install_status_map;
    }

    /**
     * Replaces the map reference itself; later installs write into the new map, and earlier
     * callers of the getter keep the old one.
     */
    public void setGameInstallStatusMap(HashMap<Integer, String> game_install_status_map) {
        this.game_install_status_map = game_install_status_map;
    }

    /**
     * The package-to-id mapping is stored before installing because install_receiver links an
     * installed package to its game only through this map. The event report is sent after every
     * attempt, whatever the result, automatic or not.
     */
    private void installGame(Activity activity, GamesManager.GameDownloadInfo download_info) {
        install_game_map_.put(download_info.res_package_name, download_info.id);
        removeAutoInstallGame(download_info);
        game_install_status_map.put(download_info.id, download_info.res_package_name);
        GameDownloadErrorCode error_code = GameDownloadManager.getInstance().installPackage(download_info, activity);
        isInstalling = false;
        if (error_code == GameDownloadErrorCode.ERROR_GD_NO_AVAILABLE_SPACE) {
            UIUtility.showToastTopScreenDIY("您手机空间可能不足，请系统清理后再次安装。", 3000);
        } else if (error_code == GameDownloadErrorCode.ERROR_GD_NO_SD_PERMISSION) {
            UIUtility.showToastTopScreenDIY("请开通sd卡存储权限，否则无法正常安装游戏。", 3000);
        } else if (error_code == GameDownloadErrorCode.ERROR_GD_FILE_IS_BAD) {
            UIUtility.showToastTopScreenDIY("安装包在下载过程中被损坏，请重新下载。", 3000);
            // A damaged package is deleted and the UI is told to drop the game from its local
            // list.
            deleteInstallPackage(download_info, true);
        } else if (error_code == GameDownloadErrorCode.ERROR_GD_INSTALL_FAILED) {
            UIUtility.showToastTopScreenDIY("安装失败，请重启客户端重试。", 3000);
        } else if (error_code == GameDownloadErrorCode.ERROR_DOWNLOAD_TYPE_ERROR) {
            // An unknown download type gets no toast; its files are simply deleted and the UI
            // notified.
            deleteInstallPackage(download_info, true);
        }
        WebCommunicator.reportEvent("automatic_install_game", download_info.res_name, null);
    }

    public static int getRefreshPositionByGameInfo2(Intent intent, List<GamesManager.GameInfo2> list) {
        int game_id = getDownloadActionGameID(intent);
        return getRefreshPositionByGameId(game_id, list);
    }

    /**
     * A linear scan that skips null entries and returns the first matching index. For ids [7,
     * null, 12] and game 12 the result is 2. A game_id of 0 or less, or an empty list, gives
     * UI_POSITION_UNFINDED.
     */
    public static int getRefreshPositionByGameId(int game_id, List<GamesManager.GameInfo2> list) {
        if (list != null && list.size() > 0 && game_id > 0) {
            GamesManager.GameInfo2 game_info2;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    game_info2 = list.get(i);
                    if (game_info2.id == game_id) {
                        LogUtil.e(Tag, "刷新游戏 :" + game_info2.name);
                        return i;
                    }
                }
            }
        }
        return UI_POSITION_UNFINDED;
    }

    /**
     * Expects an Integer extra; the uninstall action's list would fail the cast, and a missing
     * extra would fail the unboxing.
     */
    public static int getDownloadActionGameID(Intent intent) {
        int game_id = (Integer) IntentHelper.getSerializableExtra(intent, ACTION_EXTRA_GAME_ID);
        return game_id;
    }

    /**
     * An unchecked cast meant for the uninstall action, whose extra is a list of ids.
     */
    public static ArrayList<Integer> getDownloadActionGameIDList(Intent intent) {
        ArrayList<Integer> game_id_list = (ArrayList<Integer>) IntentHelper.getSerializableExtra(intent, ACTION_EXTRA_GAME_ID);
        return game_id_list;
    }

    /**
     * Clears any proxy before every operation. ui_position reaches only the analytics calls in
     * start and pause.
     */
    public void downloadOperation(GamesManager.GameDownloadInfo game_download_info, DownloadOperation download_operation, int ui_position) {
        ProxyUtil.clearProxy();
        AccelerateApplication.sendToDqLog("downloadOperation" + download_operation.toString() + "\ngame_download_info : " + game_download_info.toString());
        switch (download_operation) {
            case DOWNLOAD_PAUSE:
                pauseDownload(game_download_info, "mobi.welrano.accelerator.game.PACKAGE_download", ui_position);
                break;
            case DOWNLOAD_CONTINUE:
            case DOWNLOAD_START:
                startDownload(game_download_info, "mobi.welrano.accelerator.game.PACKAGE_download", download_operation == DownloadOperation.DOWNLOAD_CONTINUE ? EVENT_NAME_DONTINUE_DOWNBLOAD : EVENT_NAME_START_DOWNLOAD, ui_position);
                break;
            case DOWNLOAD_DELETE:
                deleteDownload(game_download_info, "mobi.welrano.accelerator.game.PACKAGE_download");
                break;
            default:
                break;
        }
    }

    /**
     * Records the id and package, makes sure the temporary download directory exists, then submits
     * the tasks. Obb types get two tasks, the obb file first with true as the last argument, then
     * the apk with false. Other types get one task with true.
     */
    private void startDownload(GamesManager.GameDownloadInfo game_download_info, String action, String event_name, int ui_position) {
        SharedPreferencesUtils.addDownloadGameInfoItem(game_download_info.id, game_download_info.res_package_name);
        if (!FileHelper.fileExists(PathHelper.tmpDownDirectory())) {
            FileHelper.createDirectory(PathHelper.tmpDownDirectory());
        }
        File tmpFile=new File(PathHelper.tmpDownDirectory() + game_download_info.package_file_name_tmp);
        if (game_download_info.download_type == 3 || game_download_info.download_type == 6) {
            File obbFile = new File(getObbTmpFilePath(PathHelper.getFileNameFromUrl(game_download_info.res_url_obb)));
            DownloadHelper.getInstance().addTask(game_download_info.res_url_obb, obbFile, action, game_download_info, game_download_info.package_obb_size_long, true).submit();
            DownloadHelper.getInstance().addTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, false).submit();
        }else {
            DownloadHelper.getInstance().addTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, true).submit();
        }
        // A per-game counter keyed by name plus id. For name "Foo" and id 12 the key is "Foo12",
        // and the first download stores 1.
        int download_times = PreferencesUtil.getSettingInt(game_download_info.res_name + game_download_info.id, 0) + 1;
        PreferencesUtil.setSettingInt(game_download_info.res_name + game_download_info.id, download_times);
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("pkg_size", game_download_info.pkg_size);
        properties.put("date", TimeHelper.getCurrentDate());
        properties.put("times", download_times);
        WebCommunicator.reportEvent(event_name, game_download_info.res_name, properties);
        WebCommunicator.reportGameDownloadByUser(game_download_info.res_name);
        UMengHelper.downloadEvent(AccelerateApplication.mContext, event_name, game_download_info.res_name, ui_position);
    }

    /**
     * Uses the same task layout as startDownload, so each file gets the flag it was submitted
     * with. The pause event is reported with the fixed position 3.
     */
    private void pauseDownload(GamesManager.GameDownloadInfo game_download_info, String action, int ui_position) {
        File tmpFile=new File(PathHelper.tmpDownDirectory() + game_download_info.package_file_name_tmp);
        if (game_download_info.download_type == 3 || game_download_info.download_type == 6) {
            File obbFile = new File(getObbTmpFilePath(PathHelper.getFileNameFromUrl(game_download_info.res_url_obb)));
            DownloadHelper.getInstance().pauseTask(game_download_info.res_url_obb, obbFile, action, game_download_info, game_download_info.package_obb_size_long, true).submit();
            DownloadHelper.getInstance().pauseTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, false).submit();
        }else {
            DownloadHelper.getInstance().pauseTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, true).submit();
        }
        UMengHelper.downloadEvent(AccelerateApplication.mContext, "game_pause", game_download_info.res_name, 3);
    }

    /**
     * Removes the tasks with the same layout as startDownload, then deletes the local files and
     * tells the UI to drop the game.
     */
    private void deleteDownload(GamesManager.GameDownloadInfo game_download_info, String action) {
        File tmpFile = new File(PathHelper.tmpDownDirectory() + game_download_info.package_file_name_tmp);
        if (game_download_info.download_type == 3 || game_download_info.download_type == 6) {
            File obbFile = new File(getObbTmpFilePath(PathHelper.getFileNameFromUrl(game_download_info.res_url_obb)));
            DownloadHelper.getInstance().deleteTask(game_download_info.res_url_obb, obbFile, action, game_download_info, game_download_info.package_obb_size_long, true).submit();
            DownloadHelper.getInstance().deleteTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, false).submit();
        }else {
            DownloadHelper.getInstance().deleteTask(game_download_info.res_url, tmpFile, action, game_download_info, game_download_info.package_size_long, true).submit();
        }
        deleteInstallPackage(game_download_info, true);
    }

    /**
     * Returns null when the game is unknown or has no first download info.
     */
    public GamesManager.GameDownloadInfo getGameDownloadInfo(int game_id) {
        GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(game_id);
        if (gameInfo != null && gameInfo.game_download_infos != null && gameInfo.game_download_infos.size() > 0 && gameInfo.game_download_infos.get(0) != null) {
            return gameInfo.game_download_infos.get(0);
        }
        return null;
    }

    /**
     * Order: space check, then the rename from temporary to final name, then the file check, then
     * dispatch on download_type. SUCCESSED means the installer was started. The zip, obb, xapk and
     * multi-xapk installers report failures later through processInstallFailedResult, and the xapk
     * and multi-xapk calls return success without checking their result.
     */
    public GameDownloadErrorCode installPackage(GamesManager.GameDownloadInfo game_download_info, Activity activity) {
        isInstalling = true;
        // apk and obb sizes are added together. A 300 MB apk with a 1200 MB obb needs strictly
        // more than 1500 MB free, so an exact match is refused.
        if (!isSDSpaceEnough(game_download_info.package_size_long + game_download_info.package_obb_size_long)) {
            return GameDownloadErrorCode.ERROR_GD_NO_AVAILABLE_SPACE;
        }


        String tmp_file_path = PathHelper.tmpDownDirectory() + game_download_info.package_file_name_tmp;
        String package_file_path = PathHelper.tmpDownDirectory() + game_download_info.package_file_name;
        //下载完成的临时文件改名为安装包
        if (FileHelper.fileExists(tmp_file_path)) {
            FileHelper.renameFile(tmp_file_path,package_file_path);
        }

        // Checked after the rename, so it catches both a download that never produced a temporary
        // file and a rename that failed.
        if (!FileHelper.fileExists(package_file_path)) {
            return GameDownloadErrorCode.ERROR_GD_FILE_IS_BAD;
        }

        int game_id = game_download_info.id;

        if (game_download_info.download_type == 3 || game_download_info.download_type == 6) {//带obb数据
            ApiLogUtils.e("OBB分包游戏","开始拷贝安装");
            String res_url_obb = getObbTmpFilePath(PathHelper.getFileNameFromUrl(game_download_info.res_url_obb));
            if (ObbInstaller.installObbPackage(activity,game_download_info.id, res_url_obb, package_file_path, game_download_info.res_package_name, new PackageInstallerResultInterface() {
                @Override
                public void reportPackageInstallResult(PIResult result) {
                    processInstallFailedResult(result, package_file_path, game_id,activity);
                }
            })) {

            } else {
                return GameDownloadErrorCode.ERROR_GD_INSTALL_FAILED;
            }

        } else if (game_download_info.download_type == 2) {//zip格式

            ApiLogUtils.e("ZIP游戏", "开始尝试解压");
            if (ZipInstaller.installZipPackage(activity, package_file_path, game_id, new PackageInstallerResultInterface() {
                @Override
                public void reportPackageInstallResult(PIResult result) {
                    processInstallFailedResult(result, package_file_path, game_id, activity);
                }
            })) {

            } else {
                return GameDownloadErrorCode.ERROR_GD_INSTALL_FAILED;
            }
        } else if (game_download_info.download_type == 1) {//xapk格式包
            ApiLogUtils.e("XAPK游戏", "开始尝试解压");
            File file = new File(tmp_file_path);
            if (file.exists()) {
                file.renameTo(new File(package_file_path));
            }

            XapkInstaller.installXapkPackage(activity, package_file_path, game_id, new PackageInstallerResultInterface() {
                @Override
                public void reportPackageInstallResult(PIResult result) {
                    processInstallFailedResult(result, package_file_path, game_id,activity);
                }
            });
        } else if (game_download_info.download_type == 7) {//多包xapk格式包
            ApiLogUtils.e("MULTI_XAPK游戏", "开始尝试解压");
            File file = new File(tmp_file_path);
            if (file.exists()) {
                file.renameTo(new File(package_file_path));
            }

            MultiXapkInstaller.installMultiXapkPackage(activity, new File(package_file_path), game_id, new PackageInstallerResultInterface() {
                @Override
                public void reportPackageInstallResult(PIResult result) {
                    processInstallFailedResult(result, package_file_path, game_id,activity);
                }
            });
        } else if (game_download_info.download_type == 5
                || game_download_info.download_type == 0
                || game_download_info.download_type == 4) {//apk格式包
            ApiLogUtils.e("APK游戏", "开始尝试安装");
            if (!ApkTool.installApk(new File(package_file_path), activity)) {
                return GameDownloadErrorCode.ERROR_GD_INSTALL_FAILED;
            }
        } else {
            return GameDownloadErrorCode.ERROR_DOWNLOAD_TYPE_ERROR;
        }
        return GameDownloadErrorCode.ERROR_GD_SUCCESSED;
    }

    /**
     * Runs from every installer callback with the result it reports. It resets the status to 1,
     * deletes the package file and tells the UI to drop the game. A dialog appears only for the
     * three results matched here. Expects game_id to resolve to a game with a non-empty download
     * list.
     */
    public static void processInstallFailedResult(PackageInstallerResultInterface.PIResult result, String package_file_path, int game_id,Activity activity) {
        GamesManager.GameInfo2 gameInfo = GamesManager.getInstance().getGameInfoWithGameId(game_id);
        gameInfo.game_download_infos.get(0).download_statue_ = 1;
        FileHelper.deleteFile(package_file_path);
        IntentHelper.sendBroadcast("ACTION_REMOVE_GAME_FROM_LOCAL",GameDownloadManager.ACTION_EXTRA_GAME_ID,game_id);
        String message="";
        if (result== PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD){
            message="解压失败！\n下载游戏过程中文件被损坏，请重新下载。";
        }else if (result== PackageInstallerResultInterface.PIResult.PIR_ERROR_MAY_NO_SD_ENOUGH){
            message="解压失败！\n您手机空间可能不足，请系统清理后再次安装。";
        }else if (result== PackageInstallerResultInterface.PIResult.PIR_ERROR_INSTALL_FAILED){
            message="安装失败，请重启客户端后重试。";
        }
        if (!TextUtils.isEmpty(message))
            DialogUtil.showAlertDialog(activity,message);
    }

    /**
     * Returns true only for obb types (3 or 6), and only when the final apk file and the obb file
     * both match their expected sizes; every other type returns false.
     */
    public boolean isDownloadSucceed(GamesManager.GameDownloadInfo game_info) {
        if (FileHelper.getFileSize(PathHelper.tmpDownDirectory() + game_info.package_file_name) == game_info.package_size_long) {
            if (game_info.download_type == 3 || game_info.download_type == 6) {
                String res_url_obb = getObbTmpFilePath(PathHelper.getFileNameFromUrl(game_info.res_url_obb));
                if (FileHelper.getFileSize(res_url_obb) == game_info.package_obb_size_long) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The Long argument is unboxed for the comparison, and the check is strict, so free space
     * equal to the size counts as not enough.
     */
    public static boolean isSDSpaceEnough(Long package_size) {
        long sd_free_size = DeviceHelper.getInstance().getInternalStorageAvailableSpace();
        ApiLogUtils.e("sd_space_left:",""+sd_free_size);
        if (package_size < sd_free_size) {
            return true;
        }
        return false;
    }

    /**
     * Has a side effect: it creates the per-obb folder. For obb_fileName "main.obb" the result is
     * the download directory followed by "main.obb/main.obb.obb_updatafile".
     */
    public String getObbTmpFilePath(String obb_fileName) {
        String obbdir = PathHelper.tmpDownDirectory() + obb_fileName + "/";//obb文件夹
        if (!FileHelper.fileExists(obbdir)) {
            FileHelper.createDirectory(obbdir);
        }
        String filePath = obbdir + obb_fileName + ".obb_updatafile";
        return filePath;
    }


    /**
     * Deletes the final and temporary package files. For obb types it also clears the folder named
     * by package_obbfile_dir. An empty name is skipped because the path would then be the download
     * directory itself.
     */
    public static void deleteInstallPackage(GamesManager.GameDownloadInfo game_download_info, boolean is_notify_download_ui) {
        String package_file_path = PathHelper.tmpDownDirectory() + game_download_info.package_file_name;
        String package_file_tmp_path = PathHelper.tmpDownDirectory() + game_download_info.package_file_name_tmp;
        FileHelper.deleteFile(package_file_path);
        FileHelper.deleteFile(package_file_tmp_path);

        if ((game_download_info.download_type == 3
                || game_download_info.download_type == 6) && !TextUtils.isEmpty(game_download_info.package_obbfile_dir)) {
            String obb_dir_path = PathHelper.tmpDownDirectory() + game_download_info.package_obbfile_dir;
            FileHelper.deleteAllFilesInDirectory(obb_dir_path);
        }

        if (is_notify_download_ui)
            IntentHelper.sendBroadcast("ACTION_REMOVE_GAME_FROM_LOCAL",ACTION_EXTRA_GAME_ID,game_download_info.id);
    }
    /**
     * Returns the byte difference since the last report, with two decimals. A gap of 500 gives
     * "500.00B/s", 1536 gives 1536 / 1024 = "1.50KB/S", and a negative gap gives "0.00B/s". The
     * suffix case differs between B/s and the KB/S and MB/S forms.
     */
    public static String getNetSpeed(FileInfo info, int timeInterval) {
        long speed = info.downloadLocation
                - info.lastDownloadLocation;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        //用字节表示

        if (speed < 0) {
            return decimalFormat.format(0) + "B/s";
        } else {
            if (speed < 1024) {
                return decimalFormat.format(speed) + "B/s";
            } else if (speed >= 1024 && speed < 1024 * 1024) {
                return decimalFormat.format((float)speed / 1024) + "KB/S";
            } else {
                return decimalFormat.format((float)speed / 1024 / 1024) + "MB/S";
            }
        }
    }
}
