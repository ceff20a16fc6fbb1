package app.hook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import base.jy.space.JYBoxCore;

/**
 * What the connectivity hooks answer a guest when the host's connectivity service answers nothing
 * (the guest's uid is not known to it): a connected Wi-Fi network, its link properties and the
 * host's HTTP proxy.
 */
public final class NetworkInfoFactory {
    private NetworkInfoFactory() {
    }

    /** A connected, available Wi-Fi NetworkInfo. */
    public static NetworkInfo createNetworkInfo() {
        NetworkInfo info = new NetworkInfo(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
        info.setDetailedState(NetworkInfo.DetailedState.CONNECTED, null, null);
        info.setIsAvailable(true);
        return info;
    }

    public static NetworkInfo[] createNetworkInfoArray() {
        return new NetworkInfo[]{createNetworkInfo()};
    }

    /** Link properties of the Wi-Fi interface (no addresses are invented). */
    public static LinkProperties createLinkProperties(Object connectivityService) {
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("wlan0");
        return properties;
    }

    /** The host's own HTTP proxy setting, or null when the host has none. */
    public static Object getHostHttpProxy(Object connectivityService, Object network) {
        Context host = JYBoxCore.hostContext != null ? JYBoxCore.hostContext : JYBoxCore.context;
        if (host == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getDefaultProxy();
    }
}
