/*
 * Proxy hook handler that ignores the proxy it is given, creates no target and always reports
 * itself inactive.
 */
package dratalor;

import app.hook.*;

public final class NoOpHandler extends ProxyHookHandler {
    @Override
    public final void setProxy(Object proxy) {
    }

    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
