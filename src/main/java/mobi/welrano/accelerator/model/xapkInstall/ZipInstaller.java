/*
 * Unpacks a ZIP game package into a sibling directory, copies its Android folder to shared storage
 * and installs the first APK path that PathHelper.GetFiles returns for that directory. Install
 * prepares the unzip dialog and starts the work task. doInBackground clears, recreates and fills
 * the directory, then posts to the handler to swap dialogs. onPostExecute maps the result string
 * to an install attempt or a report through the result callback.
 */
package mobi.welrano.accelerator.model.xapkInstall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;

public class ZipInstaller {

    private static final String TAG = "ObbInstaller";

    /**
     * 解压目录，由zip包路径派生
     */
    private String mRootFilePath;
    private Context mContext;

    PackageInstallerResultInterface package_installer_result_;

    private Activity activity;
    private int game_id_;

    ProgressDialog progressDialog;
    ProgressDialog progressDialog_copy;

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException, which
     * installZipPackage catches. The path has no trailing slash, e.g. /x/game.zip gives
     * /x/game.zip_unzip; doInBackground and onPostExecute append one.
     */
    public ZipInstaller(Context context, String filepath, int game_id, PackageInstallerResultInterface mPIR) {
        this.mContext = context;
        activity = (Activity) context;
        this.mRootFilePath = filepath + "_unzip";
        this.game_id_ = game_id;
        this.package_installer_result_ = mPIR;
    }


    public void dissmissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The dialog must exist before execute so onPreExecute can show it and doInBackground can pass
     * it to DeCompressUtil.
     */
    public void Install(File file) {
        progressDialog = DialogUtil.createProgressDialog(activity, null, "\u6b63\u5728\u89e3\u538b\u6e38\u620f\u6587\u4ef6\uff0c\u8bf7\u52ff\u505a\u5176\u4ed6\u64cd\u4f5c...", false, true);
        new work(file).execute();
    }

    /**
     * True means only that the task was started, not that installation succeeded; false means
     * construction or starting threw, for example the Activity cast, and the callback is then not
     * called.
     */
    public static boolean installZipPackage(Context context, String filepath, int game_id, PackageInstallerResultInterface mPIR) {

        try {
            File package_file = new File(filepath);
            ZipInstaller package_installer = new ZipInstaller(context, filepath, game_id, mPIR);
            package_installer.Install(package_file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Set by onPostExecute to the last top-level .apk path in listing order; the install step
     * takes its path from PathHelper.GetFiles instead.
     */
    String apk;

    public class work extends AsyncTask<String, String, String> {

        File package_file;

        public work(File file) {
            this.package_file = file;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            if (activity == null || activity.isFinishing()) {

            } else {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Errors while closing the second dialog are logged so they do not stop the result
            // handling below.
            try {
                if (activity == null || activity.isFinishing()) {

                } else {
                    if (progressDialog_copy != null && progressDialog_copy.isShowing()) {
                        progressDialog_copy.dismiss();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }

            if (result.equals("success")) {

                File file_root = new File(mRootFilePath + "/");
                File[] files = file_root.listFiles();

                // listFiles returns null for a missing or unreadable directory, which is reported
                // as a bad file before any APK search.
                if (files == null) {
                    package_installer_result_.reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
                    return;
                }

                for (int i = 0; i < files.length; i++) {
                    if (files[i].toString().endsWith(".apk")) {
                        apk = files[i].toString();
                    }
                }

                /**
                 * 安装APK
                 */
                try {
                    ApiLogUtils.e("ZIP\u6e38\u620f", "\u89e3\u538b\u5b8c\u6210,\u5f00\u59cb\u5b89\u88c5");
                    List<String> apksPath = PathHelper.GetFiles(mRootFilePath, ".apk", true);
                    // A null or empty list is reported as a bad file; otherwise the first entry is
                    // installed.
                    if (apksPath == null || apksPath.size() < 1) {
                        package_installer_result_.reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
                        return;
                    }
                    String apkPath = apksPath.get(0);
                    File file = new File(apkPath);
                    ApiLogUtils.e("ZipInstaller\u5b89\u88c5\u5305\u8def\u5f84", apkPath);
                    // Unlike XapkInstaller, a false return is reported as
                    // PIR_ERROR_INSTALL_FAILED; a true return reports nothing, and exceptions are
                    // only printed.
                    if (!ApkTool.installApk(file, activity)) {
                        package_installer_result_.reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_INSTALL_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.equals("io_error") || result.equals("file_null") || result.equals("copy_error")) {
                package_installer_result_.reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
            } else {
                package_installer_result_.reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_MAY_NO_SD_ENOUGH);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            DeCompressUtil util;
            util = new DeCompressUtil();

            // Removing earlier output first keeps a previous extraction from mixing with this
            // package's files.
            util.deleteDirectory("" + mRootFilePath);
            util.setProgressDialog(progressDialog);
            // The trailing slash lets backgroundPath + "Android" resolve inside the directory,
            // e.g. /x/game.zip_unzip/Android.
            String backgroundPath = mRootFilePath + "/";
            FileHelper.createDirectory(backgroundPath);

            String result = util.unZip(package_file.toString(), backgroundPath);
            // Sent after unZip returns, whatever its result, so the dialogs are swapped before the
            // copy step.
            handler.sendEmptyMessage(0);
            if (result.equals("success")) {
                // 开始复制Android文件夹
                try {
                    // Only an IOException changes the result, to COPY_ERROR; other unZip results
                    // pass through unchanged.
                    PathHelper.copyDirectory(new File(backgroundPath + "Android"), new File("/sdcard/Android/"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return COPY_ERROR;
                }
            }
            return String.valueOf(result);
        }

    }

    public static final String COPY_ERROR = "copy_error";
    /**
     * Built with the no-argument constructor during construction, so messages run on that thread's
     * looper.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null || activity.isDestroyed()) {

            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Skipped once the activity is destroyed; otherwise the unzip dialog gives way to
                // the second dialog.
                progressDialog_copy = DialogUtil.createProgressDialogWithoutNumber(activity, "\u8bf7\u7a0d\u7b49\uff01", "\u6b63\u5728\u89e3\u538b\u6e38\u620f\u6587\u4ef6\uff0c\u8bf7\u52ff\u505a\u5176\u4ed6\u64cd\u4f5c...", true, true);
            }

        }

    };

}
