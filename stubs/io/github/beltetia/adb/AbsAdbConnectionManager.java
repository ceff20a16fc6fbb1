// Stand-in for libadb-android's connection manager (the app's renamed fork io.github.beltetia.adb; not served):
// no ADB daemon answers here, so every connect and pair attempt fails, nothing is ever connected, and opening a
// stream fails with "Not connected to ADB". Subclasses supply the key, the certificate, the device name and the
// cached host and port.
package io.github.beltetia.adb;

import android.content.Context;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public abstract class AbsAdbConnectionManager {
    private int api;

    public abstract PrivateKey getPrivateKey();

    public abstract Certificate getCertificate();

    public abstract String getDeviceName();

    public abstract void setCacheHost(String host);

    public abstract String getCacheHost();

    public abstract void setCachePort(int port);

    public abstract int getCachePort();

    public void setApi(int api) {
        this.api = api;
    }

    public int getApi() {
        return api;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean autoConnect(Context context, long timeoutMillis) {
        return false;
    }

    public boolean connect(int port) {
        return false;
    }

    public boolean connect(String host, int port) {
        return false;
    }

    public boolean pair(String host, int port, String pairingCode) {
        return false;
    }

    public void disconnect() {
    }

    public AdbStream openStream(String destination) throws IOException {
        throw new IOException("Not connected to ADB");
    }
}
