/*
 * Collects download, pause and delete requests in a static list and, when submit() is called,
 * hands the whole batch to DHDownloadService in one Intent. Callers chain addTask, pauseTask and
 * deleteTask and finish with submit(). Alongside the batch it keeps one progress notification
 * builder per game id: addTask creates it, notify updates it, and downloadFinishNotify or
 * cancelNotify removes it. Removing the last builder drops both the map and the cached
 * NotificationManager, and the next addTask starts a fresh map. It also supplies the HTTP proxy
 * that DownloadTask uses when its isProxy flag is set.
 */
package mobi.welrano.accelerator.model.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.SpeedActivityPlus;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.UIUtility;

public class DownloadHelper {

    public static final String TAG = "DownloadHelper";
    /**
     * Pending requests shared by every instance. The add, pause and delete methods fill it and
     * submit() empties it, so all requests added before one submit() go out together.
     */
    private static ArrayList<RequestInfo> requests_ = new ArrayList<>();
    /**
     * Notification builders keyed by game id. This field is set to null once its last entry is
     * removed, which is why each user checks it for null first.
     */
    private Map<Integer, NotificationCompat.Builder> downloadNotifyBuildMap = new HashMap<>();

    /**
     * volatile, so the double-checked locking in getInstance() never hands out a partly
     * constructed instance.
     */
    private static volatile DownloadHelper download_helper_instance_;
    public DownloadExecutor mExecutor;
    public HashMap<String, DownloadTask> mTasks;

    private DownloadHelper() {
        mExecutor = new DownloadExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        mTasks = new HashMap<String, DownloadTask>();
    }

    public DownloadExecutor getExecutor() {
        return mExecutor;
    }

    public HashMap<String, DownloadTask> getTasks() {
        return mTasks;
    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static DownloadHelper getInstance() {
        if (download_helper_instance_ == null) {
            synchronized (DownloadHelper.class) {
                if(download_helper_instance_ == null) {
                    download_helper_instance_ = new DownloadHelper();
                }
            }
        }
        return download_helper_instance_;
    }

    /**
     * synchronized on the helper, so two submit() calls run one at a time.
     */
    public synchronized void submit() {
        tryStartTask();
    }

    private void tryStartTask() {
        if (!requests_.isEmpty()) {
            ProxyUtil.clearProxy();
            Intent intent = new Intent(AccelerateApplication.mContext, DHDownloadService.class);
            // The whole list goes in as one Serializable extra under "service_intent_extra". The
            // list is cleared right after, so a later submit() carries only requests added since.
            intent.putExtra("service_intent_extra", requests_);
            UIUtility.startService(AccelerateApplication.mContext, intent);
            requests_.clear();
        } else {
            // Nothing is pending, so only an error is logged and no service is started.
            LogUtil.e(TAG, "没有下载任务可供执行");
        }
    }

    /**
     * Queues a request with dictate 10 and the caller's proxy choice. It registers a notification
     * builder for game_id unless one already exists, so a second addTask for the same game keeps
     * the first builder and its title. Returns this for chaining; nothing is sent until submit().
     */
    public DownloadHelper addTask(String url, File file, String action, int game_id, int group_id, String name,
                                  boolean isAccelerate, long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game_id, group_id, name, 10,
                totalSize, isRefreshProgress);
        requestInfo.isProxy = isAccelerate;
        requests_.add(requestInfo);
        // The map may have been set to null by downloadFinishNotify or cancelNotify after its last
        // entry was removed.
        if (downloadNotifyBuildMap == null) {
            downloadNotifyBuildMap = new HashMap<>();
        }
        if (downloadNotifyBuildMap.isEmpty() || !downloadNotifyBuildMap.containsKey(game_id)) {
            downloadNotifyBuildMap.put(game_id, getNotificationBuild(name));
        }
        LogUtil.i(TAG, "addTask() requestInfo=" + requestInfo);
        return this;
    }

    /**
     * Queues a request with dictate 11. Unlike addTask, it sets no proxy flag and creates no
     * notification.
     */
    public DownloadHelper pauseTask(String url, File file, String action, int game_id, int group_id, String name,
                                    long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game_id, group_id, name, 11,
                totalSize, isRefreshProgress);
        requests_.add(requestInfo);
        LogUtil.i(TAG, "pauseTask() -> requestInfo=" + requestInfo);
        return this;
    }

    /**
     * Queues a request with dictate 12; this overload always sends group id 0.
     */
    public DownloadHelper deleteTask(String url, File file, String action, int game_id, String name,
                                     long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game_id, 0, name, 12,
                totalSize, isRefreshProgress);
        requests_.add(requestInfo);
        return this;
    }

    /**
     * Shared by all request kinds; only the dictate value differs between add, pause and delete.
     */
    private RequestInfo createRequest(String url, File file, String action, int game_id, int group_id, String name,
                                      int dictate, long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.dictate = dictate;
        requestInfo.downloadInfo = new DownloadInfo(url, file, action, game_id, group_id, name, totalSize, isRefreshProgress);
        return requestInfo;
    }

    /**
     * Works like the int overload, but the id, group, display name and proxy flag (enable_proxy)
     * all come from the game record.
     */
    public DownloadHelper addTask(String url, File file, String action, GamesManager.GameDownloadInfo game,
                                  long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game.id, game.group_id, game.res_name,
                10, totalSize, isRefreshProgress);
        requestInfo.isProxy = game.enable_proxy;
        requests_.add(requestInfo);
        if (downloadNotifyBuildMap == null) {
            downloadNotifyBuildMap = new HashMap<>();
        }
        if (downloadNotifyBuildMap.isEmpty() || !downloadNotifyBuildMap.containsKey(game.id)) {
            downloadNotifyBuildMap.put(game.id, getNotificationBuild(game.res_name));
        }
        LogUtil.i(TAG, "addTask() requestInfo=" + requestInfo);
        return this;
    }

    /**
     * Game-record form of pauseTask: dictate 11, using the record's group id.
     */
    public DownloadHelper pauseTask(String url, File file, String action, GamesManager.GameDownloadInfo game,
                                    long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game.id, game.group_id, game.res_name, 11,
                totalSize, isRefreshProgress);
        requests_.add(requestInfo);
        LogUtil.i(TAG, "pauseTask() -> requestInfo=" + requestInfo);
        return this;
    }

    /**
     * Game-record form of deleteTask. Unlike the int overload, it passes the record's group id
     * rather than 0.
     */
    public DownloadHelper deleteTask(String url, File file, String action, GamesManager.GameDownloadInfo game,
                                     long totalSize, boolean isRefreshProgress) {
        RequestInfo requestInfo = createRequest(url, file, action, game.id, game.group_id, game.res_name, 12,
                totalSize, isRefreshProgress);
        requests_.add(requestInfo);
        return this;
    }

    /**
     * Chooses the endpoint from the provider code in the IP info. Any value up to 1 uses the first
     * configured host and port pair and 2 uses the second. A null info or any other value, such as
     * 3, uses the third. The chosen host and port become an HTTP proxy.
     */
    public Proxy getDownloadProxy() {
        WebCommunicator.IPArea ipInfo = WebCommunicator.getInstance().getIPInfo();
        String ip;
        int port;
        if (ipInfo != null && ipInfo.ip_provider <= 1) {
            ip = ConfigsManager.getInstance().getCmccProxyGameDownload();
            port = ConfigsManager.getInstance().getCmccProxyGameDownloadPort();
        } else if (ipInfo != null && ipInfo.ip_provider == 2) {
            ip = ConfigsManager.getInstance().getCtccProxyGameDownload();
            port = ConfigsManager.getInstance().getCtccProxyGameDownloadPort();
        } else {
            ip = ConfigsManager.getInstance().getCuccProxyGameDownload();
            port = ConfigsManager.getInstance().getCuccProxyGameDownloadPort();
        }
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
        return new Proxy(Proxy.Type.HTTP, inetSocketAddress);
    }

    /**
     * Builds the starting notification for one game; tapping it opens SpeedActivityPlus with a
     * fixed action. Every builder uses request code 0 and an identical intent, so they all share
     * one PendingIntent, which FLAG_UPDATE_CURRENT keeps current.
     */
    private NotificationCompat.Builder getNotificationBuild(String name) {
        Intent intent = new Intent(AccelerateApplication.mContext, SpeedActivityPlus.class);
        intent.setAction("android.intent.notification.action.jump_game");
        PendingIntent contentIntent = PendingIntent.getActivity(AccelerateApplication.mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID_WEATHER_WARN = "DownloadTask";
        NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(AccelerateApplication.mContext);
        // On API 26 and up, a notification without a channel is not shown. So the channel is
        // created and the builder is replaced by one bound to it; older versions keep the first
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UIUtility.createNotificationChannel(NOTIFICATION_CHANNEL_ID_WEATHER_WARN, "下载通知", NotificationManager.IMPORTANCE_DEFAULT);
            notification_builder = new NotificationCompat.Builder(AccelerateApplication.mContext, NOTIFICATION_CHANNEL_ID_WEATHER_WARN)
                    .setColor(AccelerateApplication.mContext.getResources().getColor(R.color.white));
        }
        // Only the first post alerts; later progress posts under the same id change the content
        // silently.
        notification_builder.setOnlyAlertOnce(true);
        notification_builder.setContentTitle("正在下载 " + name)
                .setContentText("开始下载")
                .setSmallIcon(R.mipmap.small_icon);
        notification_builder.setContentIntent(contentIntent);
        return notification_builder;
    }

    /**
     * Fetched on first use and reset to null together with the builder map.
     */
    private NotificationManager notificationManager;

    /**
     * Updates the progress bar of a game that has a builder and reposts it with game_id as the
     * notification id, so each post replaces the last. A progress of 0 is shown as 0.1%; for
     * example, progress 37 shows 已下载: 37% (name). Games without a builder are ignored.
     */
    public void notify(int game_id, int progress, String name) {
        if (downloadNotifyBuildMap != null && !downloadNotifyBuildMap.isEmpty() && downloadNotifyBuildMap.containsKey(game_id)) {
            NotificationCompat.Builder mBuilder = downloadNotifyBuildMap.get(game_id);
            if (mBuilder != null) {
                mBuilder.setProgress(100, progress, false);
                mBuilder.setContentText("已下载: " + (progress == 0 ? "0.1" : progress)  + "% (" + name + ")");
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) AccelerateApplication.mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.notify(game_id, mBuilder.build());
            }
        }
    }

    public void downloadFinishNotify(int game_id) {
        if (downloadNotifyBuildMap != null && !downloadNotifyBuildMap.isEmpty() && downloadNotifyBuildMap.containsKey(game_id)) {
            NotificationCompat.Builder mBuilder = downloadNotifyBuildMap.get(game_id);
            if (mBuilder != null) {
                // A max of 0 removes the progress bar.
                mBuilder.setContentText("下载完成")
                        .setProgress(0, 0, false);
                /*下载结束,跳出通知*/
                mBuilder.setAutoCancel(true);
                // When a manager was already cached, this game's notification is cleared
                // before the completion notice is posted.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) AccelerateApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                } else {
                    notificationManager.cancel(game_id);
                }
                notificationManager.notify(game_id, mBuilder.build());

                // After the final notice is posted the builder is dropped, so later notify calls
                // for this game do nothing.
                downloadNotifyBuildMap.remove(game_id);
                if(downloadNotifyBuildMap.isEmpty()) {
                    notificationManager = null;
                    downloadNotifyBuildMap = null;
                }
            }
        }
    }

    /**
     * Removes a game's notification and builder without posting a completion notice, and does
     * nothing if the game has no builder. If the map becomes empty, it and the manager are
     * dropped, as in downloadFinishNotify.
     */
    public void cancelNotify(int game_id) {
        if (downloadNotifyBuildMap != null && !downloadNotifyBuildMap.isEmpty() && downloadNotifyBuildMap.containsKey(game_id)) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AccelerateApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(game_id);
            downloadNotifyBuildMap.remove(game_id);
            if(downloadNotifyBuildMap.isEmpty()) {
                notificationManager = null;
                downloadNotifyBuildMap = null;
            }
        }
    }
}
