/*
 * Installs a split-APK archive through the platform PackageInstaller. installMultiXapkPackage
 * wraps the zip file in an ApkSource, and the constructor takes the installer from the current
 * activity and builds a progress dialog. A background task opens one session and streams each APK
 * from the source into it under sequential names; onPostExecute then commits the session with a
 * broadcast PendingIntent, or reports a bad-file result when copying failed. The dialog lives in a
 * static field, so each new instance replaces it and dismissDialog acts on the latest one.
 */
package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.model.xapkInstall.PackageInstallerResultInterface;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.FileHelper;

public class MultiXapkInstaller {
    private final static String TAG = "MultiXapkInstaller";
    private final ApkSource source;
    private final PackageInstallerResultInterface package_installer_result_;
    private int game_id;
    /**
     * Static so dismissDialog can reach it without an instance; every constructor call overwrites
     * it.
     */
    private static ProgressDialog progressDialog;

    private final PackageInstaller mPackageInstaller;
    /**
     * Null until doInBackground opens it on the worker thread; onPostExecute reads it afterwards
     * on the UI thread.
     */
    private PackageInstaller.Session session = null;

    public MultiXapkInstaller(ApkSource source, int game_id, PackageInstallerResultInterface package_installer_result) {
        this.source = source;
        this.game_id = game_id;
        this.package_installer_result_ = package_installer_result;

        // A current activity must exist here, since its package manager supplies the installer
        // used for every session.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        mPackageInstaller = activity.getPackageManager().getPackageInstaller();

        progressDialog = DialogUtil.createProgressDialogWithoutNumber(MyActivityManager.getInstance().getCurrentActivity(),
                "请稍等！", "游戏安装中，请勿做其他操作...", true, true);
    }

    public static void installMultiXapkPackage( Activity activity, File file, int game_id, PackageInstallerResultInterface package_installer_result) {

        ApkSource source = new MultiXapkSourceBuilder( activity)
                .fromZipFile(file)
                .build();

        MultiXapkInstaller Mi = new MultiXapkInstaller(source, game_id, package_installer_result);
        Mi.Install();
    }

    /**
     * Turns a PackageInstaller status code into a user-facing message; any code not listed falls
     * to the generic failure text.
     */
    public static String getErrorMsg(int retCode, String msgPkgName){
        String retMsg = "";
        switch (retCode){
            case  PackageInstaller.STATUS_FAILURE_ABORTED:
                retMsg = "取消安装";
                break;
            case  PackageInstaller.STATUS_FAILURE_BLOCKED:
                String appName = "设备";
                // For a blocked install, the blocking package's label replaces the default word
                // only when that label can be resolved.
                if (msgPkgName != null && !TextUtils.isEmpty(msgPkgName)) {
                    String tmp = ApkTool.getAppLabel(msgPkgName);
                    if (tmp != null) {
                        appName = tmp;
                    }
                }
                retMsg = "此次安装被" + appName + "阻止";
                break;
            case  PackageInstaller.STATUS_FAILURE_INVALID:
                retMsg = "安装包无效";
                break;
            case  PackageInstaller.STATUS_FAILURE_CONFLICT:
                retMsg = "安装失败，有相同包名的应用程序存在";
                break;
            case  PackageInstaller.STATUS_FAILURE_STORAGE:
                retMsg = "安装失败，设备空间不足";
                break;
            case  PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                retMsg = "应用程序与设备不兼容";
                break;
            default:

                retMsg = "安装失败";
                break;

        }
        return retMsg;
    }

    private void Install() {
        new work().execute();
    }

    /**
     * Copies the APKs on a worker thread and commits on the UI thread; the two phases talk through
     * the strings "success" and "copy_error".
     */
    public class work extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only show the dialog while a live activity is in front
            if (MyActivityManager.getInstance().getCurrentActivity() == null ||
                    MyActivityManager.getInstance().getCurrentActivity().isFinishing()) {
            } else {
                // Skips show when the dialog is already visible, so a repeated start does not
                // stack it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

        }

        @Override
        protected void onPostExecute(String temp) {
            super.onPostExecute(temp);
            if (temp.equals("success")) {
                try {
                    // Install status arrives as a broadcast with this action; FLAG_UPDATE_CURRENT
                    // with request code 0 reuses any matching PendingIntent and refreshes its
                    // extras.
                    Intent intent = new Intent("ACTION_INSTALL_APKS");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            AccelerateApplication.mContext,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    session.commit( pendingIntent.getIntentSender() );
                } catch (Exception e) {
                    e.printStackTrace();
                    if (session != null) {
                        session.abandon();
                    }
                    package_installer_result_.reportPackageInstallResult( PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD );
                } finally {
                    if (session != null){
                        session.close();
                    }
                }
            } else if (temp.equals("copy_error")) {
                // The session was already abandoned and closed in doInBackground, so only the
                // result and the dialog are handled here.
                package_installer_result_.reportPackageInstallResult( PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD );
                dismissDialog();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Try-with-resources closes the source when copying ends, on success or exception,
            // before onPostExecute runs.
            try (ApkSource source = MultiXapkInstaller.this.source) {
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                params.setInstallLocation(0);

                // setInstallReason exists only from API 26, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.setInstallReason(PackageManager.INSTALL_REASON_USER);
                }

                int sessionId = mPackageInstaller.createSession(params);
                session = mPackageInstaller.openSession(sessionId);
                int num_apks_written = 0;
                // Each APK becomes one split named by a running counter; post-increment makes the
                // first "0.apk", then "1.apk" and so on.
                while (source.nextApk()) {
                    try (InputStream apkInputStream =
                            source.openApkInputStream();
                            OutputStream splitOutputStream =
                            session.openWrite(String.format("%d.apk", num_apks_written++), 0, source.getApkLength())) {
                            FileHelper.copyStream(apkInputStream, splitOutputStream);
                            // fsync flushes the split to disk before its stream closes, so commit
                            // sees complete data.
                            session.fsync(splitOutputStream);
                    }
                }

                return "success";
            } catch (Exception e) {
                // Abandon drops any splits already written; the session is also closed because
                // onPostExecute does not touch it on this path.
                if (session != null) {
                    session.abandon();
                    session.close();
                }
                return "copy_error";
            }
        }
    }

    /**
     * Dismiss errors, such as a window already gone, are logged to TunnelLog instead of thrown.
     */
    public static void dismissDialog() {
        if ( progressDialog != null)
            if ( progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    String b = "MultiXapkInstaller progressDialog dismiss failed:" + e.getMessage();
                    TunnelLog.log(b);
                }
            }
    }
}
