package app.hook;

import android.util.Log;

/**
 * Disabled and has no target; setProxy only logs.
 */
public final class AttributionSourceProxy extends ProxyHookHandler {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final void setProxy(Object proxy) {
        Log.println(Log.DEBUG, "IAttributionSourceProxy",
                "AttributionSource proxy initialized for UID mismatch prevention");
    }
}
