/*
 * Gates Android logging on whether the app build is debuggable, so release builds print nothing.
 * The flag is read once, when the class is first used, from the application context held at that
 * moment, and never changes afterwards. Error logs pass a further per-tag filter driven by
 * TestConfig switches; the other levels only check the flag.
 */
package mobi.welrano.accelerator.util;

import android.util.Log;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;

public class LogUtil {
    private static boolean isDebug = ConfigUtil.isApkDebugable(AccelerateApplication.mContext);

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Error logs are the only level that also passes through excludeLog, so the tags switched off
     * in TestConfig are silent even in debug builds.
     */
    public static void e(String tag, String msg) {
        if (isDebug && excludeLog(tag)) {
            Log.e(tag, msg);
            if ("ht_acc_log".contains(tag) || "ht_acc_log".contains(msg)) {
                return;
            }
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Returns true when the tag may be logged; it returns false only for the four listed tags
     * whose TestConfig switch is off, and every other tag is allowed.
     */
    private static boolean excludeLog(String tag) {
        if ("模拟器识别".equals(tag) && !TestConfig.isopen_SIMULATOR_log) {
            return false;
        }
        if ("获取IP信息_加速代理_启动计时".equals(tag) && !TestConfig.isopen_ACCPROXY_STARTCOUNT_log) {
            return false;
        }
        if ("刷新分组列表".equals(tag) && !TestConfig.isopen_REFRESHGROUPLIST_log) {
            return false;
        }
        if ("switch功能".equals(tag) && !TestConfig.isopen_switch_log) {
            return false;
        }
        return true;
    }
}
