// Stand-in for libadb-android's AndroidUtils (renamed fork; not served): the device's own IPv4 address on its
// Wi-Fi or other non-loopback interface, through java.net.NetworkInterface; "127.0.0.1" when there is none.
package io.github.beltetia.adb.android;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    public static String getHostIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        return "127.0.0.1";
    }
}
