/*
 * Starts an APK download in a background service and wires its progress to either a ProgressDialog
 * or a supplied progress bar. downLoadApk saves the caller's options in static fields, clears the
 * proxy and hands off to checkProxyAndStartDownLoad. That method empties or creates the APK
 * folder, saves the target path for the later install step and starts ApkDownloadService. The URL,
 * destination, timeouts and retry count go in the intent, and a DownloadReceiver is passed as the
 * callback.
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.receiver.DownloadReceiver;
import mobi.welrano.accelerator.service.ApkDownloadService;
import mobi.welrano.accelerator.view.HorizontalProgressBarWithNumber;

public class DownLoadApkUtil {
    /**
     * Static options from the latest downLoadApk call; a second call overwrites them for any later
     * reads.
     */
    private static boolean isShowProgress;
    private static boolean autoInstallApk;
    private static Handler handler;

    public static void downLoadApk(Activity context, String url, boolean showProgress, boolean autoInstall, Handler mhandler, final HorizontalProgressBarWithNumber mProgressBarWithNumber) {
        isShowProgress = showProgress;
        autoInstallApk = autoInstall;
        handler = mhandler;
        // The proxy is cleared before the URL is checked, so it is cleared even when an empty URL
        // ends the download attempt.
        ProxyUtil.clearProxy();
        checkProxyAndStartDownLoad(context, url, mProgressBarWithNumber);
    }

    private static void checkProxyAndStartDownLoad(final Activity context, final String url, HorizontalProgressBarWithNumber mProgressBarWithNumber) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Timeouts and the no-proxy retry count come from the update info that Updater already
        // holds, so that info must be loaded before a download starts.
        int requset_noproxy_count = Updater.getInstance().getNewVersionInfo().requset_noproxy_count;
        int requset_connect_timeout = Updater.getInstance().getNewVersionInfo().requset_connect_timeout;
        int requset_read_timeout = Updater.getInstance().getNewVersionInfo().requset_read_timeout;
        String strFolder = PathHelper.apkFolderDirectory();
        // Any earlier files in the APK folder are deleted, so only the new download remains there.
        if (FileHelper.fileExists(strFolder)) {
            FileHelper.deleteAllFilesInDirectory(strFolder);
        } else {
            FileHelper.createDirectory(strFolder);
        }
        // 本地存储路径
        String strDest = strFolder + url.substring(url.lastIndexOf("/") + 1, url.length());
        // The path is saved so the install step can find the file after the service finishes.
        SharedPreferencesUtils.setInstallApkPath(strDest);
        final Intent intent = new Intent(context, ApkDownloadService.class);

        // With no progress bar given, a dialog is built and handed to the receiver even when it is
        // not shown; isShowProgress decides only whether it appears.
        if (mProgressBarWithNumber == null) {
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setMessage("正在下载");
            pd.setIndeterminate(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCancelable(true);
            if (isShowProgress) {
                pd.show();
            }
            intent.putExtra("receiver", new DownloadReceiver(context, pd, null, url, autoInstallApk, handler));
        } else {
            intent.putExtra("receiver", new DownloadReceiver(context, null, mProgressBarWithNumber, url, autoInstallApk, handler));
        }

        // These extra keys are the ones the service reads; renaming any of them here would break
        // the download.
        intent.putExtra("callback", "apk");
        intent.putExtra("url", url);
        intent.putExtra("dest", strDest);
        intent.putExtra("EXTRA_DOWNLOAD_READTIMEOUT", requset_read_timeout);
        intent.putExtra("EXTRA_DOWNLOAD_CONNECTTIMEOUT", requset_connect_timeout);
        intent.putExtra("EXTRA_DOWNLOAD_REQUESTCOUNT_NOPROXY", requset_noproxy_count);
        UIUtility.startService(context, intent);
    }
}
