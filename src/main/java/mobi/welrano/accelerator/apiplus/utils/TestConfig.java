/*
 * Holds mutable static switches read across the app: test or production server choice, per-tag
 * error-log filters used by ApiLogUtils, a purchase multiplier, feature toggles, and
 * USE_NEW_IPINFO_API, which Retrofit2Util checks before turning ip-info base URLs into https.
 */
package mobi.welrano.accelerator.apiplus.utils;

public class  TestConfig {

    /**
     * api测试服请求规则
     */
    public static boolean ISTEST = true;//true:测试服, false:正式服
    public static boolean ISTEST4J = true;//true:测试服, false:正式服

    public static boolean ISTEST_CPS_XIAOMI = true;

    public static  boolean ISTEST_PAYACTIVITY_PROXY = true;
    /**
     * Neither has an initializer, so both start as null.
     */
    public static String TestConfigsURL;
    public static String TestRoutesConfigsURL;

    /**
     *  测试规则
     */
    public static boolean isopen_SIMULATOR_log = false; //调试模拟器日志
    /**
     * This is the only filter flag set to true, so of the four filtered tags only the proxy timing
     * tag reaches Log.e by default.
     */
    public static boolean isopen_ACCPROXY_STARTCOUNT_log = true; //加速代理计时日志
    public static boolean isopen_REFRESHGROUPLIST_log = false; //刷新分组列表日志
    public static boolean isopen_switch_log = false;

    /**
     * 购买倍率
     */
    public static int COEFFICIENT = 1;

    public static boolean ISCHARGEABLE = false;
    public static boolean ISACCOUNT = false;
    public static boolean IS_GZIP_UPLOAD_FILE = false;
    public static boolean NOENCRYPT = false;//false:加密, true:不加密
    public static boolean ISLOGIN = false;
    public static boolean ISWXLOGIN = false;
    public static boolean ISTESTLOGIN = false;
    public static boolean ISBINDCHARGE = false;

    /**
     * 节点接口版本
     */
    public static boolean  USE_NEW_IPINFO_API = false;
}
