package app.hook;

/**
 * The guest process's hook on the system connectivity service ("connectivity"): network info the
 * host can't give the game is answered with a fallback, and network listens go out under the
 * host's package.
 */
public final class IConnectivityManagerProxy extends ReflectiveBinderServiceProxy {
    public IConnectivityManagerProxy() {
        super("connectivity", "android.net.IConnectivityManager$Stub");
        addHandler("getNetworkInfo", new GetNetworkInfoHook());
        addHandler("getAllNetworkInfo", new ConnectivityFallbackHandler());
        addHandler("listenForNetwork", new ConnectivityHook());
    }
}
