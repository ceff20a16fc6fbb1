package app.hook;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A guest service the space's service list knows: the intent it was started or bound with, its
 * ServiceInfo, how often it was started (startId) and how many client binders are bound to it.
 * It is also the token binder the proxy service gets with the start.
 */
public final class ServiceRecord extends Binder {
    public Intent intent;
    public ServiceInfo serviceInfo;
    public final AtomicInteger startId = new AtomicInteger();
    public final AtomicInteger bindingCount = new AtomicInteger();
}
