// Stand-in for libadb-android's AdbMdns (renamed fork; not served): finds the ADB pairing or connect service
// ("adb-tls-pairing", "adb-tls-connect") on the local network with Android's NsdManager and reports each resolved
// host and port to the listener.
package io.github.beltetia.adb.android;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

public class AdbMdns {
    public interface OnAdbDaemonDiscoveredListener {
        void onPortChanged(InetAddress hostAddress, int port);
    }

    private final NsdManager nsdManager;
    private final String serviceType;
    private final OnAdbDaemonDiscoveredListener listener;
    private boolean running;

    private final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            running = false;
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            running = false;
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                }

                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    if (running) listener.onPortChanged(serviceInfo.getHost(), serviceInfo.getPort());
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            if (running) listener.onPortChanged(null, -1);
        }
    };

    public AdbMdns(Context context, String serviceType, OnAdbDaemonDiscoveredListener listener) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = "_" + serviceType + "._tcp";
        this.listener = listener;
    }

    public void start() {
        if (running || nsdManager == null) return;
        running = true;
        try {
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (RuntimeException e) {
            running = false;
        }
    }

    public void stop() {
        if (!running || nsdManager == null) return;
        running = false;
        try {
            nsdManager.stopServiceDiscovery(discoveryListener);
        } catch (RuntimeException ignored) {
        }
    }
}
