/*
 * Wraps android.util.Log so that messages at each level are written only while
 * BaseConfig.isDebug_Log is set. Error messages must also pass a tag filter first.
 */
package mobi.welrano.accelerator.apiplus.utils;

import android.util.Log;

public class ApiLogUtils {

    public static void i(String tag, String msg) {
        if (BaseConfig.isDebug_Log)
            Log.i(tag, msg);
    }


    public static void v(String tag, String msg) {
        if (BaseConfig.isDebug_Log)
            Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!excludeLog(tag))
            return;
        if (BaseConfig.isDebug_Log)
            Log.e(tag, msg);
    }

    /**
     * Returns true when a tag may be logged. For four fixed tags the matching TestConfig flag
     * decides, and any other tag passes; e() returns early on false.
     */
    private static boolean excludeLog(String tag) {
        if ("模拟器识别".equals(tag)) {
            return TestConfig.isopen_SIMULATOR_log;
        } else if ("获取IP信息_加速代理_启动计时".equals(tag)) {
            return TestConfig.isopen_ACCPROXY_STARTCOUNT_log;
        } else if ("刷新分组列表".equals(tag)) {
            return TestConfig.isopen_REFRESHGROUPLIST_log;
        } else if ("switch功能".equals(tag)) {
            return TestConfig.isopen_switch_log;
        }
        return true;
    }

    public static void d(String tag, String msg) {
        if (BaseConfig.isDebug_Log)
            Log.d(tag, msg);
    }

}
