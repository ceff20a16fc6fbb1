/*
 * Receives download updates from ApkDownloadService and mirrors them onto an optional
 * ProgressDialog and ProgressBar. It also forwards two outcomes to the caller's Handler: what=10
 * when an error arrives and a ProgressBar was given, and what=1 with the saved install path when
 * an APK finishes. Constructing it clears the local APK folder and works out the target file from
 * the last segment of the download URL. When autoInstallApk is set, a finished download is handed
 * to ApkTool for installation. A toast is shown if the file is missing or installation reports
 * failure.
 */
package mobi.welrano.accelerator.receiver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.ProgressBar;

import java.io.File;

import mobi.welrano.accelerator.service.ApkDownloadService;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;

public class DownloadReceiver extends ResultReceiver {

    private ProgressDialog mProgressDialog = null;
    private ProgressBar pb = null;
    /**
     * Last progress value applied to the views, so repeated values from the service's per-chunk
     * updates are not redrawn.
     */
    private int lastProgress;
    private String download_url;
    private boolean autoInstallApk;
    private File apkFile;
    private Handler handler;
    private Activity mActivity;

    public DownloadReceiver(Activity activity, ProgressDialog progressDialog, ProgressBar progressBar, String appPath, boolean autoInstallApk, Handler mHandler) {
        // A no-arg Handler binds to the constructing thread's Looper, so onReceiveResult runs on
        // that thread; construct this on the UI thread so the views can be touched.
        super(new Handler());
        this.mActivity = activity;
        mProgressDialog = progressDialog;
        pb = progressBar;
        download_url = appPath;
        this.autoInstallApk = autoInstallApk;
        handler = mHandler;
        // Runs in the constructor, so every new receiver empties the APK folder before the
        // download starts and computes the fallback apkFile.
        initInstallPath();
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        if (resultCode == ApkDownloadService.UPDATE_PROGRESS) {
            // The service sends a non-empty "error" together with UPDATE_PROGRESS when the proxy
            // attempt also fails, so this code carries both progress and failure.
            int progress = resultData.getInt("progress");
            String error = (String) resultData.getString("error");
            //更新进度条
            if (error != null && error.length() > 0) {
                // The activity and dialog checks keep the no-network dialog from being shown on a
                // finishing activity or when no progress dialog is up.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        // The no-network dialog gets the URL so it can refer to it, and only then
                        // is the progress dialog dismissed.
                        DialogUtil.showNonetDialog(mActivity, download_url);
                        mProgressDialog.dismiss();
                    }
                }

                // The failure message (what=10) is sent only when a ProgressBar was supplied, so
                // dialog-only callers get just the dialog.
                if (handler != null && pb != null) {
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                }

            } else {
                // Example: updates 4, 4, 5 lead to setProgress(4) and then setProgress(5); the
                // second 4 is skipped.
                if (mProgressDialog != null && lastProgress != progress) {
                    LogUtil.e("刷新进度", "progress : " + progress);
                    mProgressDialog.setProgress(progress);
                }
                if (pb != null && lastProgress != progress) {
                    pb.setProgress(progress);
                }
                lastProgress = progress;
            }

        } else if (resultCode == ApkDownloadService.DOWNLOAD_APK_OK) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            // The path stored in shared preferences takes priority over the apkFile derived from
            // the URL.
            String path = SharedPreferencesUtils.getInstallApkPath();

            if (handler != null) {
                Message msg = new Message();
                // Sent even when autoInstallApk is false, so the caller can install on its own
                // using msg.obj.
                msg.what = 1;
                msg.obj = path;
                handler.sendMessage(msg);
            }
            if (autoInstallApk) {
                // Uses the stored path when it is non-empty; otherwise keeps the apkFile from the
                // constructor, rebuilding it only if it is still null.
                if (!TextUtils.isEmpty(path)){
                    apkFile = new File(path);
                }else if (apkFile == null) {
                    initInstallPath();
                }

                // A missing file stops the install early with a toast, before ApkTool is called.
                if (!apkFile.exists()) {
                    UIUtility.showToastTopScreenDIY("安装包异常,请删除安装包后重试", 3 * 1000);
                    return;
                }
                if (!ApkTool.installApk(apkFile, mActivity)) {
                    UIUtility.showToastTopScreenDIY("安装失败，请重启客户端重试", 3 * 1000);
                }
            }
        }
    }

    /**
     * Clears the APK folder, or creates it if it does not exist, then sets apkFile to that folder
     * plus the URL's last path segment.
     */
    private void initInstallPath() {
        StringBuilder download_url_temp = new StringBuilder(download_url);
        String path = PathHelper.apkFolderDirectory();
        if (FileHelper.fileExists(path)) {
            FileHelper.deleteAllFilesInDirectory(path);
        } else {
            FileHelper.createDirectory(path);
        }

        // file name is the last path segment of the download url
        String apkName = download_url_temp.toString();
        if (apkName.contains("/")) {
            try {
                apkName = apkName.substring(apkName.lastIndexOf("/") + 1, apkName.length());
            } catch (Exception e) {
                e.printStackTrace();
                apkName = null;
            }
        }
        // Plain concatenation, so apkFolderDirectory() must end with a separator for the name to
        // land inside the folder.
        String localUrl = path + apkName;
        apkFile = new File(localUrl);
    }
}
