package app.hook;

import android.util.Log;

/**
 * The hook layer's one logger. Callers once named it BLog, ErrorLog, ExceptionLog(ger), ErrorLogger,
 * LogUtils, LogUtil2, ExceptionLogUtil and SuffixLogger.
 */
public abstract class LogUtil {
    public static void logException(Throwable th, StringBuilder sb, int priority, String tag) {
        sb.append(th.getMessage());
        Log.println(priority, tag, sb.toString());
    }

    /** Appends the suffix to the message built so far and prints it at the given priority. */
    public static void logSuffix(StringBuilder sb, String suffix, int priority, String tag) {
        sb.append(suffix);
        Log.println(priority, tag, sb.toString());
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
