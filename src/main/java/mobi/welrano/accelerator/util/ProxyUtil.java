package mobi.welrano.accelerator.util;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Routes the process's HTTP(S) traffic, which the web pages use, through a proxy (the JVM proxy
 * properties), and puts the previous routing back.
 */
public class ProxyUtil {
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"};
    private static String[] saved;

    /** Sets host:port as proxy for the page (exclusions: '|'-separated hosts that go direct). False when host is empty. */
    public static synchronized boolean setProxy(WebView webView, String host, int port, String exclusions) {
        if (TextUtils.isEmpty(host) || port <= 0) {
            return false;
        }
        if (saved == null) {
            saved = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                saved[i] = System.getProperty(KEYS[i]);
            }
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        if (!TextUtils.isEmpty(exclusions)) {
            System.setProperty("http.nonProxyHosts", exclusions);
        }
        return true;
    }

    /** Puts back the routing that stood before the first setProxy (applicationName: the app's Application class). */
    public static synchronized void revertBackProxy(WebView webView, String applicationName) {
        if (saved == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], saved[i]);
            }
        }
        saved = null;
    }

    public static synchronized void clearProxy() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
        saved = null;
    }

    /** Whether the system (Wi-Fi settings) has an HTTP proxy set. */
    public static boolean isSystemSetProxy() {
        String host = System.getProperty("http.proxyHost");
        return saved == null && !TextUtils.isEmpty(host);
    }
}
