package mobi.welrano.accelerator.util;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import mobi.welrano.accelerator.apiplus.api.response.AntiAddictBean;

/** Dates, durations and server time for the old UI. */
public class TimeHelper {
    private static final String NET_TIME_URL = "https://www.baidu.com";
    /** Elapsed-realtime at which the last server time was taken (see getServerTime2). */
    private static long serverTimeBase = SystemClock.elapsedRealtime();
    /** The server time (ms) the last login or heartbeat reply gave, and the elapsed-realtime it came at. */
    private static long replyServerTime;
    private static long replyTimeBase;

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getCurrentDate2() {
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A time stamp in ms as "yyyy-MM-dd HH:mm:ss". */
    public static String StampToString(long stampMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(stampMs));
    }

    /** "HH:mm:ss" (or "mm:ss") as seconds; 0 when it cannot be read. */
    public static int TimeToSecond(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /** Two digits: 5 -> "05". */
    public static String getFormattedStr(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as a Date; the epoch when it cannot be read. */
    public static Date getDate(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(text);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date(0);
    }

    /** Whole days from former to present. */
    public static int getDaysBetween(Calendar present, Calendar former) {
        long diff = startOfDay(present) - startOfDay(former);
        return (int) Math.round(diff / (24.0 * 3600 * 1000));
    }

    private static long startOfDay(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** now - start formatted with format (UTC, so "HH:mm:ss" reads as a duration); seconds when format is null. */
    public static String getTimeDiff(long now, Long start, String format) {
        long diff = start == null ? 0 : Math.max(0, now - start);
        if (format == null) {
            return String.valueOf(diff / 1000);
        }
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(diff));
    }

    /** Whether two ms time stamps (as text) fall on the same local day; false if either cannot be read. */
    public static boolean isTheSameDay(String first, String second) {
        try {
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(Long.parseLong(first.trim()));
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(Long.parseLong(second.trim()));
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                    && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            return false;
        }
    }

    /** This device's offset from UTC in ms. */
    public static long getTimeZoneDate() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** The time (ms) a web server's Date header gives, or the local time plus offset when it cannot be had. */
    public static long getNetTime(long offset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(NET_TIME_URL).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            long date = connection.getDate();
            connection.disconnect();
            if (date > 0) {
                serverTimeBase = SystemClock.elapsedRealtime();
                return date + offset;
            }
        } catch (Exception ignored) {
        }
        return System.currentTimeMillis() + offset;
    }

    /** Notes that a reply has just given serverTime (ms), so that getServerTime2 counts on from now. */
    public static void takeServerTime(long serverTime) {
        replyServerTime = serverTime;
        replyTimeBase = SystemClock.elapsedRealtime();
    }

    /**
     * The server's time now (ms): the interface time plus what has elapsed since the reply that gave
     * it (takeServerTime), else since the last server time taken here; the local clock when there was
     * no reply yet. timeZone is the offset (s) it came with.
     */
    public static long getServerTime2(long timeZone, long interfaceTime) {
        if (interfaceTime <= 0) {
            return System.currentTimeMillis();
        }
        long base = interfaceTime == replyServerTime ? replyTimeBase : serverTimeBase;
        return interfaceTime + (SystemClock.elapsedRealtime() - base);
    }

    /** Whether the server time now lies in the minor's allowed play window of the bean. */
    public static boolean betweenAllowTime(AntiAddictBean bean) {
        if (bean == null) {
            return true;
        }
        long now = getServerTime2(bean.getTimeZone(), bean.getServerTime()) / 1000;
        return now >= bean.getAllow_start_time() && now < bean.getAllow_end_time();
    }

    /** Seconds left of the allowed window now (0 outside it). */
    public static long getAllowTime(AntiAddictBean bean) {
        if (bean == null || !betweenAllowTime(bean)) {
            return 0;
        }
        long now = getServerTime2(bean.getTimeZone(), bean.getServerTime()) / 1000;
        return bean.getAllow_end_time() - now;
    }
}
