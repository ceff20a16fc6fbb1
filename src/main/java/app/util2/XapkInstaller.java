/*
 * Routes an install request by file ending. .xapk archives are unpacked into a per-package folder
 * under the external cache and then installed. .apks bundles go straight to the split installer,
 * and .apk files go to the system package installer through a view intent. On MIUI with its
 * optimization enabled, and on HarmonyOS, a LowAndroidDialog can be shown in place of the install,
 * depending on shared preference flags. The caller learns progress and outcome only through
 * InstallCallback; unzip events arrive on a worker thread and are posted back to the UI thread.
 * Device checks read hidden system properties and classes by reflection, and give false or null
 * when those are absent.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import installer.SplitApkInstaller;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class XapkInstaller {

    /**
     * Matching is by suffix: .xapk and .apks are accepted in lower or upper case, but .apk only in
     * lower case. A path with any other ending returns without calling the callback at all.
     */
    public static void installApk(final Activity activity, String tempPath,
                                  String manifestPackageName,
                                  final InstallCallback callback,
                                  final LowAndroidDialog.ButtonListener buttonCallback) {

        // An empty path reports onResult(false, -1), the only place -1 is passed. A path that does
        // not exist reports onFailure instead.
        if (tempPath == null || tempPath.length() <= 0) {
            callback.onResult(false, -1);
            return;
        }

        File file = new File(tempPath);
        if (!file.exists()) {
            callback.onFailure();
            return;
        }

        if (tempPath.endsWith(".xapk") || tempPath.endsWith(".XAPK")) {
            // Each platform dialog is shown only while its preference flag reads true, and true is
            // the default when the flag is unset. When the dialog is shown, the install stops here
            // and closing the dialog only reports onInstalling.
            if (isMiui() && isMiuiOptimizationOn()) {
                SharedPrefsHelper sharedPreferencesUtil2 = new SharedPrefsHelper(activity);
                if (sharedPreferencesUtil2.getBoolean("show_lowAndroidDialog_miui", true)) {
                    showLowAndroidDialog(activity, 1, new LowAndroidDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            callback.onInstalling();
                        }
                    }, buttonCallback);
                    return;
                }
            }
            if (isHarmonyOs()) {
                SharedPrefsHelper sharedPreferencesUtil3 = new SharedPrefsHelper(activity);
                if (sharedPreferencesUtil3.getBoolean("show_lowAndroidDialog_harmony", true)) {
                    showLowAndroidDialog(activity, 3, new LowAndroidDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            callback.onInstalling();
                        }
                    }, buttonCallback);
                    return;
                }
            }
            // The task starts unpacking inside its own constructor, so constructing it is enough;
            // the instance is not kept.
            new XapkInstallTask(new File(tempPath), manifestPackageName, activity, callback, buttonCallback);
        } else
            if (tempPath.endsWith(".apks") || tempPath.endsWith(".APKS")) {
                // Unlike the .xapk branch, the MIUI dialog here does not read the
                // show_lowAndroidDialog_miui flag, and it uses level 2.
                if (isMiui() && isMiuiOptimizationOn()) {
                    showLowAndroidDialog(activity, 2, new LowAndroidDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            callback.onInstalling();
                        }
                    }, buttonCallback);
                } else
                    if (isHarmonyOs() && new SharedPrefsHelper(activity).getBoolean("show_lowAndroidDialog_harmony", true))
                        showLowAndroidDialog(activity, 3, new LowAndroidDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                callback.onInstalling();
                            }
                        }, buttonCallback);
                    else {
                        installWithInstaller(activity, tempPath, callback, buttonCallback);
                    }
            } else if (tempPath.endsWith(".apk")) {
                // onInstalling is reported before the intent starts, so it fires even when openApk
                // returns early or swallows an exception.
                callback.onInstalling();
                openApk(tempPath, activity);
            }

    }

    /**
     * Hands an .apks bundle to SplitApkInstaller. On devices whose brand is exactly "OPPO" it
     * reports onInstalling and shows a short toast; on all others it reports onExtracted. The
     * final outcome arrives later through handleInstallResult.
     */
    private static void installWithInstaller(final Activity activity, String apkPath, final InstallCallback callback, final LowAndroidDialog.ButtonListener buttonCallback) {
        if (getBrand().equals("OPPO")) {
            callback.onInstalling();
            Toast.makeText(activity, "正在安装请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            callback.onExtracted();
        }

        SplitApkInstaller installer = new SplitApkInstaller(activity,
                result -> handleInstallResult(callback, activity, buttonCallback, result));
        // If the file has vanished since installApk checked it, nothing is installed and no result
        // callback follows.
        if (new File(apkPath).exists()) {
            installer.install(Uri.fromFile(new File(apkPath)));
        }
    }

    /**
     * Maps the split installer status onto the callback. SUCCESS gives onSuccess. FAILED gives
     * onResult(false, 0), then a dialog at level 2 on MIUI with optimization on, or at level 4 on
     * HarmonyOS; closing that dialog does nothing. Any other status is ignored.
     */
    private static void handleInstallResult(InstallCallback callback, final Activity activity, LowAndroidDialog.ButtonListener buttonCallback, SplitApkInstaller.Status result) {
        switch (result) {
            case SUCCESS:
                callback.onSuccess();
                break;
            case FAILED:
                callback.onResult(false, 0);

                if (isMiui() && isMiuiOptimizationOn()) {
                    XapkInstaller.showLowAndroidDialog(activity, 2, XapkInstaller::onMiuiIgnored, buttonCallback);
                } else if (isHarmonyOs()) {
                    XapkInstaller.showLowAndroidDialog(activity, 4, XapkInstaller::onHarmonyIgnored, buttonCallback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null, finishing or destroyed activity, since a dialog needs a live
     * window. Any exception while building or showing the dialog is printed and swallowed.
     */
    public static void showLowAndroidDialog(final Activity activity, int level, final LowAndroidDialog.OnCloseListener callback, final LowAndroidDialog.ButtonListener buttonCallback) {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            LowAndroidDialog lowAndroidDialog = new LowAndroidDialog(activity,
                    level, callback, buttonCallback);
            lowAndroidDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extraction runs on a new thread, so every UnzipListener method is called off the UI thread.
     */
    public static void startUnzip(Context context, String source, String destination,
                                  final UnzipListener callback) {
        new XapkUnzipThread(context, source, destination, callback).start();
    }

    /**
     * Deletes depth first: the entries inside each directory go before the directory itself. The
     * return value is only that of deleting the top path, so a child that fails to delete shows up
     * only as a false from that last call.
     */
    public static boolean deleteRecursive(String str) {
        File file = new File(str);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return true;
            }
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    deleteRecursive(listFiles[i].getAbsolutePath());
                } else {
                    listFiles[i].delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Returns false for a null path or for one that does not exist; otherwise it returns the
     * result of File.delete.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Reads a system property by calling the hidden android.os.SystemProperties.get(String)
     * through reflection; the static method is invoked with a null receiver. Any failure, such as
     * the class or method being unavailable, yields null.
     */
    @SuppressLint({"PrivateApi"})
    @Nullable
    public static String getSystemProperty(String key) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);

            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * HarmonyOS is detected by whether its SystemCapability class can be loaded. A missing class
     * throws ClassNotFoundException and gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI is assumed whenever ro.miui.ui.version.name is non-empty. A null from getSystemProperty
     * counts as empty.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    @SuppressLint("PrivateApi")
    public static boolean isMiuiOptimizationOff() {
        String getSystemProperty = getSystemProperty("persist.sys.miui_optimization");
        if (!TextUtils.isEmpty(getSystemProperty)
                && ("0".equals(getSystemProperty) || !"true".equals(getSystemProperty))) {
            return true;
        }
        try {
            Class<?> cls = Class.forName("android.miui.AppOpsUtils");
            Method method = cls.getDeclaredMethod("isXOptMode");
            // The result is cast to Boolean and unboxed. A null result would throw
            // NullPointerException, which the catch below turns into false.
            return (Boolean) method.invoke(cls);
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("PrivateApi")
    public static boolean isMiuiOptimizationOn() {
        return !isMiuiOptimizationOff();
    }

    /**
     * Starts the system installer for one APK file. FLAG_ACTIVITY_NEW_TASK is added because
     * context need not be an Activity. A missing file returns silently, and any exception,
     * including the NullPointerException from a null path, is printed and swallowed.
     */
    public static void openApk(String path, Context context) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close listeners for the dialogs shown after a failed install; closing those dialogs triggers
     * nothing further.
     */
    private static void onHarmonyIgnored() {
    }

    private static void onMiuiIgnored() {
    }

    /**
     * Unpacks one .xapk into <externalCache>/XAPK_Installer/<folderName> and installs from that
     * folder. The constructor writes the fields, and they are read later on the unzip thread;
     * apkPath is filled in during the directory scan.
     */
    private static class XapkInstallTask {

        String apkPath;
        Activity activity;
        InstallCallback callback;
        LowAndroidDialog.ButtonListener buttonCallback;
        String folderName;
        File xapkFile;

        public XapkInstallTask(File xapkFile, String str, Activity activity, InstallCallback installCallback,
                               LowAndroidDialog.ButtonListener buttonCallback) {
            this.xapkFile = xapkFile;
            this.folderName = str;
            this.activity = activity;
            this.callback = installCallback;
            this.buttonCallback = buttonCallback;
            unpackAndInstall();
        }

        /**
         * Checks that name resolves inside the installer directory after canonicalization, so ".."
         * segments cannot point elsewhere. For example, "com.example.app" resolves to
         * base/com.example.app and passes, while "../other" resolves next to base and fails. The
         * separator suffix also rejects a sibling such as XAPK_Installer2. An IOException counts
         * as outside.
         */
        private boolean isInsideInstallerDir(String name) {
            try {
                File base = new File(activity.getExternalCacheDir().getPath() + "/XAPK_Installer").getCanonicalFile();
                File target = new File(base, String.valueOf(name)).getCanonicalFile();
                return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        private void unpackAndInstall() {
            // Without a package name, the folder is named after the current time in milliseconds.
            // A rejected name reports onResult(false, 0) before anything on disk is touched.
            if (folderName == null || folderName.length() == 0) {
                folderName = String.valueOf(System.currentTimeMillis());
            }
            if (!isInsideInstallerDir(folderName)) {
                if (callback != null) {
                    callback.onResult(false, 0);
                }
                return;
            }
            // Clearing any earlier folder with the same name keeps leftover APKs out of the scan
            // below, which counts every top-level .apk file.
            XapkInstaller.deleteRecursive(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName);
            File tempDir = new File(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            // Every listener method posts to the UI thread, because startUnzip calls them on its
            // worker thread.
            XapkInstaller.startUnzip(activity, xapkFile.toString(), tempDir.toString(), new UnzipListener() {
                @Override
                public void onFailure() {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, 0);
                            }
                        });
                    }
                }

                @Override
                public void onExtracted() {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onExtracted();
                            }
                        });
                    }
                    try {
                        // folderName was already set before extraction began, so this repeated
                        // default does not change the folder that is scanned.
                        if (folderName == null || folderName.length() == 0) {
                            folderName = String.valueOf(System.currentTimeMillis());
                        }

                        // move the bundled Android/ data (e.g. OBB files) to external storage
                        FileUtils.copyRecursively(
                                new File(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/Android"),
                                new File(Environment.getExternalStorageDirectory() + "/Android/"),
                                null);

                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onInstalling();
                                }
                            });
                        }
                        // Scans only the top level of the extracted folder. apkPath ends up as the
                        // last .apk in listing order, and listFiles guarantees no order. With no
                        // .apk files, apkPath stays null.
                        File[] fileList = new File(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName).listFiles();
                        if (fileList != null) {
                            int apkCount = 0;
                            for (int i = 0; i < fileList.length; i++) {
                                if (fileList[i].toString().endsWith(".apk")) {
                                    apkPath = fileList[i].toString();
                                    apkCount++;
                                }
                            }
                            if (callback != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The runnable reads the apkPath field when it runs, not
                                        // when it is posted.
                                        callback.onApkPath(apkPath);
                                    }
                                });
                            }
                            // With several APKs, the split installer receives the original .xapk
                            // file, not the extracted folder. With exactly one APK, it goes to the
                            // system installer. With none, apkPath is null and openApk swallows
                            // the resulting exception.
                            if (apkCount > 1) {
                                // a base APK with its split APKs is installed as one app, in one session
                                new SplitApkInstaller(activity, result -> handleInstallResult(callback, activity, buttonCallback, result))
                                        .install(Uri.fromFile(xapkFile));
                            } else {
                                openApk(apkPath, activity);
                            }
                        }
                        // Removes the copied Android data and the archive's metadata files from
                        // the cache folder; the extracted .apk files are left in place.
                        XapkInstaller.deleteRecursive(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/Android");
                        XapkInstaller.deleteFile(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/manifest.json");
                        XapkInstaller.deleteFile(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/icon.xml");
                        XapkInstaller.deleteFile(activity.getExternalCacheDir().getPath() + "/XAPK_Installer/" + folderName + "/icon.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(false, 0);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(final int progress) {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }

                @Override
                public void onNotEnoughSpace(final long j) {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(true, j);
                            }
                        });
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStart();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Callbacks for one install request. onResult carries a flag and a byte count: (true, need)
     * for a space shortage, (false, 0) for a failed extraction or install, and (false, -1) for an
     * empty path.
     */
    public interface InstallCallback {
        void onInstalling();

        void onProgress(int i);

        void onResult(boolean notEnoughSpace, long lastSpaceCheck);

        void onApkPath(String str);

        void onExtracted();

        void onFailure();

        void onStart();

        void onSuccess();
    }

    /**
     * Events from XapkUnzipThread. All are delivered on the thread that runs unzip, except
     * onProgress, which comes from an io scheduler thread.
     */
    public interface UnzipListener {
        void onNotEnoughSpace(long lastSpaceCheck);

        void onFailure();

        void onExtracted();

        void onProgress(int i);

        void onStart();
    }
}
