/*
 * Copies a game's OBB data into the per-package OBB directory on a background task, then launches
 * installation of the APK. installObbPackage builds an instance and calls Install, which creates
 * the progress dialog before starting the work task. doInBackground copies the data and checks the
 * APK, and onPostExecute turns its status string into a PIResult or starts ApkTool.installApk.
 * Failures are reported through PackageInstallerResultInterface; a started install reports nothing
 * here.
 */
package mobi.welrano.accelerator.model.xapkInstall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;

public class ObbInstaller {

    private static final String TAG = "ObbInstaller";
    private final File apkFile;
    private final String res_package_name;
    private File apkObbFile;
    private int game_id;
    private Activity activity;
    PackageInstallerResultInterface package_installer_result_;
    /**
     * onPostExecute treats this value like an extraction failure.
     */
    public static final String COPY_ERROR = "copy_error";

    public ObbInstaller(Activity activity, int game_id,
                        File apkObbFile, File apkFile,
                        String package_name,
                        PackageInstallerResultInterface pir) {
        this.activity = activity;
        this.game_id = game_id;
        this.apkObbFile = apkObbFile;
        this.apkFile = apkFile;
        this.res_package_name = package_name;
        this.package_installer_result_ = pir;
    }

    /**
     * Does nothing before Install has created the dialog or once the dialog has been dismissed.
     */
    public void dissmissDialog(){
        if(progressDialog_copy != null){
            if (progressDialog_copy.isShowing()) {
                progressDialog_copy.dismiss();
            }
        }
    }

    /**
     * The dialog is created before execute so that onPreExecute, which runs first on the UI
     * thread, can show it.
     */
    public void Install() {
        progressDialog_copy = DialogUtil.createProgressDialogWithoutNumber( activity, "请稍等！", "正在解压游戏文件，请勿做其他操作...", true, true);
        new work().execute();
    }

    /**
     * Returns true as soon as the task has started; the copy result arrives later through the
     * callback. Returns false only if setup throws synchronously.
     */
    public static boolean installObbPackage(Activity activity, int game_id, String obb_local_path,
                                         String apk_local_path,
                                         String package_name,
                                         PackageInstallerResultInterface
                                                 package_installer_result) {
        try {
            File obb_file = new File(obb_local_path);
            File apkFile = new File(apk_local_path);


            ObbInstaller installer = new ObbInstaller(activity, game_id, obb_file, apkFile,
                    package_name, package_installer_result);

            installer.Install();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Written in doInBackground and read in onPostExecute; it stays null if building the OBB
     * directory throws.
     */
    private File targetObbFile;

    ProgressDialog progressDialog_copy;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity!=null && activity.isDestroyed()){
               return;
            }
        }
    };

    public class work extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped if the activity is already finishing, which avoids showing a
            // window for a closing screen.
            if (activity != null && !activity.isFinishing() && progressDialog_copy != null) {
                progressDialog_copy.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (activity != null && !activity.isFinishing() && progressDialog_copy != null) {
                    if (progressDialog_copy.isShowing()) {
                        progressDialog_copy.dismiss();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }

            // Extraction success still requires the copied OBB, the source OBB and the APK to
            // exist before installation begins.
            if (result.equals(DeCompressUtil.EXTRACT_SUCCESS)) {
                if (targetObbFile == null || !targetObbFile.exists() || apkFile == null
                        || !apkFile.exists() || apkObbFile == null || !apkObbFile.exists()) {
                    package_installer_result_
                            .reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
                    return;
                }
                try {
                    String path = targetObbFile.getAbsolutePath();
                    // A target ending in "_updatafile" replaces the plain-named file; for example,
                    // main.obb_updatafile is renamed to main.obb, but only when main.obb already
                    // exists.
                    if (path.endsWith("_updatafile")) {
                        String fixFilePath = path.replace("_updatafile", "");
                        File fixFile = new File(fixFilePath);
                        File tempFile = new File(path);
                        if (fixFile.exists()) {
                            fixFile.delete();
                            tempFile.renameTo(fixFile);
                        }
                    }

                    // 开始安装
                    if (!apkFile.exists()) {
                        package_installer_result_
                                .reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
                    }else{
                        // Only a false return from installApk is reported; a true return leaves
                        // the callback unused.
                        if (!ApkTool.installApk(apkFile, activity)) {
                            package_installer_result_
                                    .reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_INSTALL_FAILED);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.equals(DeCompressUtil.EXTRACT_IO_ERROR) || result.equals(DeCompressUtil.EXTRACT_FILE_NULL) || result.equals(COPY_ERROR)) {
                package_installer_result_
                        .reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_FILE_BAD);
            } else {
                package_installer_result_
                        .reportPackageInstallResult(PackageInstallerResultInterface.PIResult.PIR_ERROR_MAY_NO_SD_ENOUGH);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // 目标obb文件名字
            String obb_name = PathHelper.getFileNameFromUrl(apkObbFile.getAbsolutePath()) + ".obb";

            try {
                // The destination is derived from the package name, so different packages keep
                // separate OBB folders.
                targetObbFile = PathHelper.buildObbDirectory(res_package_name, obb_name);
                PathHelper.copyDirectory(apkObbFile, targetObbFile);
            } catch (IOException e) {
                e.printStackTrace();
                return DeCompressUtil.EXTRACT_IO_ERROR;
            }

            //再判断apk文件是否存在
            if (!apkFile.exists()) {
                return DeCompressUtil.EXTRACT_FILE_NULL;
            }

            return DeCompressUtil.EXTRACT_SUCCESS;
        }

    }

}
