/*
 * Placeholder hook handler that never creates a target, is never present, and ignores any proxy.
 */
package app.hook;

public final class NullValueHolder2 extends ProxyHookHandler {
    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final void setProxy(Object proxy) {
    }
}
