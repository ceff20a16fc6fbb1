/*
 * Rate-limits log messages to a fixed count per time window and caps each accepted message's UTF-8
 * size. throttle drives everything: it starts a new window when the caller-supplied time has moved
 * on far enough, counts accepted messages, and counts dropped ones. The first accepted message of
 * the next window carries the dropped count as a prefix. Window state is changed only inside the
 * synchronized method.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LogThrottle {
    public final int maxPerWindow;
    public final long windowMillis;
    public final int maxBytes;
    public long windowStart = -1L;
    public int windowCount = 0;
    public int droppedCount = 0;

    public LogThrottle() {
        this(30, 1000L, 8192);
    }

    public LogThrottle(int maxPerWindow, long windowMillis, int maxBytes) {
        // Each limit is clamped to a floor (1 message, 1 ms, 128 bytes), so zero or negative
        // arguments cannot stop all output.
        this.maxPerWindow = Math.max(1, maxPerWindow);
        this.windowMillis = Math.max(1L, windowMillis);
        this.maxBytes = Math.max(128, maxBytes);
    }

    public synchronized String throttle(String message, long now) {
        if (message == null || message.length() == 0) {
            return null;
        }

        // The window opens on the first call (windowStart is -1) or once windowMillis has passed;
        // with a 1000 ms window started at 5000, now = 6000 opens a new one, while a time earlier
        // than windowStart gives a negative gap and stays in the window.
        if (windowStart < 0 || now - windowStart >= windowMillis) {
            windowStart = now;
            windowCount = 0;
            if (droppedCount > 0) {
                message = "[QyProxyLogBroadcastGuard dropped " + droppedCount + " log broadcasts] " + message;
                droppedCount = 0;
            }
        }

        // A new window resets windowCount to 0 and maxPerWindow is at least 1, so a message
        // carrying the dropped-count prefix always gets past this check.
        if (windowCount >= maxPerWindow) {
            droppedCount++;
            return null;
        }

        windowCount++;
        // Truncation runs after the prefix is added, so the prefix counts against maxBytes.
        return truncateUtf8(message, maxBytes);
    }

    // Prefix of at most targetChars chars that never ends on a lone high surrogate.
    public static String safeSubstring(String s, int targetChars) {
        int n;
        n = Math.min(Math.max(targetChars, 0), s.length());
        if (n <= 0) return "";
        char last = s.charAt(n - 1);
        // Dropping a trailing high surrogate keeps a surrogate pair from being split in half.
        if (Character.isHighSurrogate(last)) n--;
        return s.substring(0, n);
    }

    public static String truncateUtf8(String s, int maxBytes) {
        Charset cs = StandardCharsets.UTF_8;
        byte[] arr = s.getBytes(cs);
        if (arr.length <= maxBytes) return s;

        String suffix = "...[truncated, originalBytes=" + arr.length + "]";
        int suffixBytes = suffix.getBytes(cs).length;
        // If the suffix alone is as large as maxBytes, targetBytes becomes 0 and the result is
        // just the suffix.
        int targetBytes = Math.max(0, maxBytes - suffixBytes);

        // Binary search for the longest prefix whose UTF-8 size fits in targetBytes.
        int lo = 0;
        int hi = s.length();
        while (lo < hi) {
            // Rounding mid up lets lo = mid always advance; with lo = 0 and hi = 1, mid is 1, not
            // 0.
            int mid = (lo + hi + 1) >>> 1;
            String cut = safeSubstring(s, mid);
            int bytes = cut.getBytes(StandardCharsets.UTF_8).length;
            if (bytes <= targetBytes) lo = mid;
            else hi = mid - 1;
        }
        return safeSubstring(s, lo) + suffix;
    }
}
