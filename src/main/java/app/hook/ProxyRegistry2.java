package app.hook;

/** The engine service clients the proxy components and hooks reach. */
public final class ProxyRegistry2 {
    public static final ServiceHolder2 activityManager = ActivityManagerClient.INSTANCE;

    private ProxyRegistry2() {
    }
}
