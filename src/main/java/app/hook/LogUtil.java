package app.hook;

import android.util.Log;

public abstract class LogUtil {
    /**
     * Appends the message to sb, changing the caller's builder, then logs at priority i under tag
     * str.
     */
    public static void logException(Throwable th, StringBuilder sb, int i, String str) {
        sb.append(th.getMessage());
        Log.println(i, str, sb.toString());
    }
}
