/*
 * Static helpers around the package manager and the activity manager. They read icons, labels and
 * versions of installed apps, and cache this app's version, version code and channel in static
 * fields. They also read the logged-in user id, launch an APK installer, other apps, the store and
 * vendor settings screens, and check foreground state and battery-optimization exemption. Many
 * methods reach the system through the application context in AccelerateApplication.mContext, so
 * it must be set before they run. Failures are mostly caught and turned into null, a default
 * string, false or a log line; the private getMetaDataValue is the exception and throws.
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.model.core.GamesManager;

public class ApkTool {

    //手机品牌
    static String TAG = "ApkTool";
    /**
     * Brand codes returned by checkPhonBrand. checkBrandAndGoSetting switches on the same values
     * written as the literals 0 to 8, so renumbering one side means changing the other.
     */
    public static final int PHONE_BRAND_UNKNOW = 0;
    public static final int PHONE_BRAND_HUAWEI = 1;
    public static final int PHONE_BRAND_XIAOMI = 2;
    public static final int PHONE_BRAND_OPPO = 3;
    public static final int PHONE_BRAND_VIVO = 4;
    public static final int PHONE_BRAND_MEIZU = 5;
    public static final int PHONE_BRAND_SAMSUNG = 6;
    public static final int PHONE_BRAND_LETV = 7;
    public static final int PHONE_BRAND_SMARTSAN = 8;

    /**
     * Returns null when the package is not installed. From API 22 the unbadged icon is loaded,
     * which has no work-profile badge.
     */
    public static Drawable getAppIcon(String packageName, PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                return info.loadUnbadgedIcon(pm);
            } else {
                return info.loadIcon(pm);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks the icon up in the other app's own resources, asking for densities from 640 down to
     * 213 dpi and returning the first drawable found. Any failure there, including a missing
     * package, falls through to plain loadIcon, which returns null only when the package is
     * absent. Being static and synchronized, concurrent calls run one at a time.
     */
    public static synchronized Drawable getIconFromPackageName(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        Context otherContext = null;
        //先尝试这个方式获取，如果失败再使用普通方式获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                // CONTEXT_IGNORE_SECURITY allows a context for another package to be created so
                // that its resources can be read.
                otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);


                int[] density = new int[]{640, 480, 320, 240, 213};
                for (int i = 0; i < density.length; i++) {
                    int densityDpi = density[i];
                    try {
                        // A density that throws NotFoundException is skipped and the next, lower
                        // density is tried.
                        Drawable d = otherContext.getResources().getDrawableForDensity(packageInfo.applicationInfo.icon, densityDpi);
                        if (d != null) {
                            return d;
                        }
                    } catch (Resources.NotFoundException ex) {
                    }
                }
            } catch (Exception e) {
            }
        }

        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the display label, or null when the package is not installed.
     */
    public static String getAppName(String packageName, PackageManager pm) {

        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cache for getCurrentAppVersion; null or empty means not loaded yet.
     */
    public static String current_version_;

    public static String getCurrentAppVersion() {
        if (current_version_ == null || current_version_.length() == 0) {
            try {
                PackageInfo pi = AccelerateApplication.mContext.getPackageManager()
                        .getPackageInfo(AccelerateApplication.mContext.getPackageName(), 0);

                current_version_ = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback is cached as well, so after one failed lookup every later call returns
            // 0.0.0 without retrying.
            if (current_version_ == null || current_version_.length() == 0) {
                current_version_ = "0.0.0";
            }
        }
        return current_version_;
    }

    /**
     * Cache for getCurrentVersionCode. 0 means not loaded, so a failed lookup leaves 0 and is
     * retried on each call.
     */
    public static int current_version_code = 0;

    public static int getCurrentVersionCode() {
        if (current_version_code == 0) {
            try {
                PackageInfo pi = AccelerateApplication.mContext.getPackageManager()
                        .getPackageInfo(AccelerateApplication.mContext.getPackageName(), 0);
                current_version_code = pi.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return current_version_code;
    }

    public static String getVersion(String packageName) {
        PackageInfo pi = null;
        PackageManager pm = AccelerateApplication.mContext.getPackageManager();
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing package gives 0.0.0, the same fallback getCurrentAppVersion uses.
        return pi != null ? pi.versionName : "0.0.0";

    }

    public static String current_channel_name_;

    public static String getCurrentChannelName() {
        if (current_channel_name_ == null || current_channel_name_.length() == 0) {
            // Read from the manifest meta-data key named by AccelerateApplication.UMENG_CHANNEL.
            // When the key is absent, unknow is cached and returned from then on.
            current_channel_name_ = getMetaDataValue(AccelerateApplication.UMENG_CHANNEL, "unknow");
        }

        return current_channel_name_;
    }

    /**
     * Returns the saved login's user id as text, or 0 when nothing is saved or the login has no
     * user info.
     */
    public static String getCurrentUserId() {
        LoginResp response = SharedPreferencesUtils.getLoginInfo();
        if (response == null) {
            return "0";
        }
        LoginResp.UserInfoBean userInfo = response.getUser_info();
        if (userInfo == null) return "0";

        return "" + userInfo.getUser_id();
    }


    public static String getMetaDataValue(String name, String defaultValue) {
        String value = getMetaDataValue(name);
        // Only a missing key yields defaultValue; a RuntimeException thrown by the private
        // overload is not caught here.
        return (value == null) ? defaultValue : value;
    }

    /**
     * Returns null when the key is absent. Throws RuntimeException when the app's own package
     * cannot be read.
     */
    private static String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = AccelerateApplication.mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(AccelerateApplication.mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            return null;
        }
        // Meta-data values keep their parsed type, so a numeric entry goes through toString; for
        // example, 100 becomes "100".
        return value.toString();
    }

    /**
     * Returns false when the file is missing or any step throws. True only means the installer
     * activity was started, not that the APK was installed.
     */
    public static boolean installApk(File file, Context mContext) {

        if (!file.exists())
            return false;
        // chmod 644 makes the file readable by other processes; the process is started but not
        // waited for.
        String[] command = {"chmod", "644", file.toString()};
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
            Intent i = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI may not be handed to another app, so a content URI is taken
            // from the FileProvider under this authority and the receiving app gets a temporary
            // read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
                Uri apkUri = FileProvider.getUriForFile(mContext, "mobi.welrano.accelerator.fileProvider", file);//通过geUriForFile() 方法得到apk文件路径
                //****** Provider 在 Manifest 中注册的 authorities
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // The activity is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. addFlags keeps the read grant set earlier.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AccelerateApplication.mContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将当前app拉到前台展示
     *
     * @param context
     */
    public static void setTopApp(Context context) {
        // Does nothing unless isAPPBackground reports this app's process as not in the foreground.
        if (!isAPPBackground()) return;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        if (appTaskList != null && appTaskList.size() > 0) {
            // Only the first task whose top activity belongs to this package is moved to the
            // front. Below API 23 no task is checked at all.
            for (ActivityManager.AppTask task : appTaskList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (task.getTaskInfo() != null && task.getTaskInfo().topActivity != null && task.getTaskInfo().topActivity.getPackageName()
                            .equals(context.getPackageName())) {
                        //将我们的Task切换到前台
                        try {
                            activityManager.moveTaskToFront(task.getTaskInfo().id, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 判断app是否在后台运行
     *
     * @return
     */
    public static boolean isAPPBackground() {
        // Finds the process named exactly like the package, which is the app's main process. It
        // reports background when that process's importance is anything but IMPORTANCE_FOREGROUND.
        // A null list or no matching process gives false.
        ActivityManager am = (ActivityManager) AccelerateApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (null != procList) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                if (appProcess.processName.equals(AccelerateApplication.mContext.getPackageName())) {
                    LogUtil.e(AccelerateApplication.mContext.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + AccelerateApplication.mContext.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        LogUtil.e(AccelerateApplication.mContext.getPackageName(), "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        LogUtil.e(AccelerateApplication.mContext.getPackageName(), "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /*
     *   获取使用的内存
     */
    public static String getRuntimeMemory() {
        // Formats Runtime.totalMemory, the memory the runtime currently holds, with a unit chosen
        // by size. For 157286400 bytes the MB branch gives 150.0, which is above 100, so the
        // format is %.0f and the result is 150 MB. 52428800 bytes gives 50.0 MB. Exactly 1024
        // bytes fails the strict KB test and prints 1024 B.
        Runtime mRtime = Runtime.getRuntime();
        long mUseMem = mRtime.totalMemory();
        String mTxt = "";
        String mFormat = "";
        float mT;
        if (mUseMem >= 1024 * 1024 * 1024) {
            mT = (float) mUseMem / (1024 * 1024 * 1024);
            mTxt = "GB";
            mFormat = "%.1f";
        } else if (mUseMem >= 1024 * 1024) {
            mT = (float) mUseMem / (1024 * 1024);
            mFormat = mT > 100 ? "%.0f" : "%.1f";
            mTxt = "MB";
        } else if (mUseMem > 1024) {
            mT = (float) mUseMem / (1024);
            mTxt = "KB";
            mFormat = mT > 100 ? "%.0f" : "%.1f";
        } else {
            mTxt = "B";
            return String.format("%d B", mUseMem);
        }
        return String.format(mFormat + " %s", mT, mTxt);
    }


    public static void checkBatteryOptimizations(Activity activity) {
        // Opens the exemption prompt only when the app is not already exempt. Below API 23 the
        // check returns false and the request starts nothing.
        if (!ApkTool.isIgnoringBatteryOptimizations()) {
            ApkTool.requestIgnoreBatteryOptimizations(activity);
        }
    }

    public static void jumpToWechat(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Explicit launcher component of the other app. If it cannot be resolved,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UIUtility.showToast("检查到您手机没有安装微信，请安装后使用该功能", 1);
        }

    }

    //检测忽略电池优化是否开启
    public static boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) AccelerateApplication.mContext.getSystemService(Context.POWER_SERVICE);
        // False below API 23 or when no PowerManager is available.
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(ContextUtil.getPackageName());
        }
        return isIgnoring;
    }

    //系统弹框-忽略电池优化
    private static void requestIgnoreBatteryOptimizations(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Shows the system dialog asking to exempt this package. Nothing is started below
                // API 23, and any exception is only printed.
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a brand code from checkPhonBrand to the matching vendor screen; 0 and unknown codes do
     * nothing.
     */
    private static void checkBrandAndGoSetting(Activity activity, int brand) {
        switch (brand) {
            case 1:
                goHuaweiSetting(activity);
                break;
            case 2:
                goXiaoMiSetting(activity);
                break;
            case 3:
                goOPPOSetting(activity);
                break;
            case 4:
                goVIVOSetting(activity);
                break;
            case 5:
                goMeizuSetting(activity);
                break;
            case 6:
                goSamsungSetting(activity);
                break;
            case 7:
                goLetvSetting(activity);
                break;
            case 8:
                goSmartisanSetting(activity);
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Each go*Setting method tries its candidate packages or components in order, moving on only
     * when the previous launch throws, and prints the last failure.
     */
    private static void goSmartisanSetting(Activity activity) {
        try {
            showActivity(activity, "com.smartisanos.security");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void goLetvSetting(Activity activity) {
        try {
            showActivity(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void goSamsungSetting(Activity activity) {
        try {
            // Two candidate packages; if both launches throw, only the second failure is printed.
            showActivity(activity, "com.samsung.android.sm_cn");
        } catch (Exception e) {
            try {
                showActivity(activity, "com.samsung.android.sm");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void goMeizuSetting(Activity activity) {
        try {
            showActivity(activity, "com.meizu.safe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void goVIVOSetting(Activity activity) {
        try {
            showActivity(activity, "com.iqoo.secure");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void goOPPOSetting(Activity activity) {
        try {
            // Four candidate packages are tried in turn; only the failure of the last one is
            // printed.
            showActivity(activity, "com.coloros.phonemanager");
        } catch (Exception e1) {
            try {
                showActivity(activity, "com.oppo.safe");
            } catch (Exception e2) {
                try {
                    showActivity(activity, "com.coloros.oppoguardelf");
                } catch (Exception e3) {
                    try {
                        showActivity(activity, "com.coloros.safecenter");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
    }

    private static void goXiaoMiSetting(Activity activity) {
        try {
            // Tries the startup list activity first, then the boot start activity, in the same
            // package and order as goHuaweiSetting.
            showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            try {
                showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void jumpToGooglePlay(Context context, String packageName, String id) {
        try {
            // An empty or null id returns without doing anything. packageName pins which store app
            // must handle the market URI, and a missing store app is only logged.
            if (TextUtils.isEmpty(id)) return;
            Uri uri = Uri.parse("market://details?id=" + id);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage(packageName);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            LogUtil.e(TAG, "GoogleMarket未找到");
        }

    }

    /**
     * 通过包名启动app
     *
     * @param pkgName
     * @return
     */
    public static boolean openApp(String pkgName) {
        // The launch intent is null for packages that are not installed or have no launcher
        // activity; the result is whatever UIUtility.startActivity reports for it.
        Intent intent = AccelerateApplication.mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
        boolean flag = UIUtility.startActivity(AccelerateApplication.mContext, intent);
        LogUtil.e(TAG, "尝试打开包 : " + pkgName + "\t是否成功 : " + flag);
        return flag;
    }

    private static void goHuaweiSetting(Activity activity) {
        try {
            showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            try {
                showActivity(activity, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static int checkPhonBrand() {
        if (Build.BRAND == null) {
            return PHONE_BRAND_UNKNOW;
        }

        // Matching is case-insensitive through toLowerCase, so HUAWEI and Honor both give
        // PHONE_BRAND_HUAWEI; any other brand gives PHONE_BRAND_UNKNOW.
        if (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor")) {
            return PHONE_BRAND_HUAWEI;
        } else if (Build.BRAND.toLowerCase().equals("xiaomi")) {
            return PHONE_BRAND_XIAOMI;
        } else if (Build.BRAND.toLowerCase().equals("oppo")) {
            return PHONE_BRAND_OPPO;
        } else if (Build.BRAND.toLowerCase().equals("vivo")) {
            return PHONE_BRAND_VIVO;
        } else if (Build.BRAND.toLowerCase().equals("meizu")) {
            return PHONE_BRAND_MEIZU;
        } else if (Build.BRAND.toLowerCase().equals("samsung")) {
            return PHONE_BRAND_SAMSUNG;
        } else if (Build.BRAND.toLowerCase().equals("letv")) {
            return PHONE_BRAND_LETV;
        } else if (Build.BRAND.toLowerCase().equals("smartisan")) {
            return PHONE_BRAND_SMARTSAN;
        } else {
            return PHONE_BRAND_UNKNOW;
        }
    }

    private static void showActivity(Activity activity, String packageName) {
        // Launches the package's launcher intent. The go*Setting callers rely on an exception from
        // here to move on to their next candidate.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        activity.startActivity(intent);
    }

    private static void showActivity(Activity activity, String packageName, String activityDir) {
        Intent intent = new Intent();
        // Starts an explicit component. If it does not exist, startActivity throws
        // ActivityNotFoundException, which lets the caller try its fallback.
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Works like getAppName but goes through the application context, and any exception gives
     * null.
     */
    public static String getAppLabel(String packageName) {
        try {
            PackageManager packageManager = AccelerateApplication.mContext.getPackageManager();
            //获取应用名
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean checkIsInstall(GamesManager.GameInfo2 mData) {
        // True as soon as one of the game's package names resolves. Null info, or a null or empty
        // name array, gives false. GET_UNINSTALLED_PACKAGES also matches apps removed with their
        // data kept, so such a game counts as installed.
        if (mData != null
                && mData.package_name != null
                && mData.package_name.length > 0) {
            for (String packageName : mData.package_name) {
                try {
                    if (AccelerateApplication.mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                        return true;
                    }
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    // A name that is not found is logged, and the loop goes on to the next one.
                    LogUtil.e("checkIsInstall", e.getMessage());
                }
            }
        }
        return false;
    }
}
