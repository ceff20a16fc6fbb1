package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers with a fixed two-address resolver list instead of the real one. The real method is
 * called only if building that list throws.
 */
public final class DnsServersHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        try {
            List<InetAddress> dnsServers = new ArrayList<>();
            dnsServers.add(InetAddress.getByName("8.8.8.8"));
            dnsServers.add(InetAddress.getByName("8.8.4.4"));
            Log.println(Log.DEBUG, "IConnectivityManagerProxy", "Returning system DNS servers for sandboxed app");
            return dnsServers;
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("Error creating DNS servers list: "), 5, "IConnectivityManagerProxy");
            // Fallback path: the original call's own result or exception is passed through.
            return method.invoke(who, args);
        }
    }
}
