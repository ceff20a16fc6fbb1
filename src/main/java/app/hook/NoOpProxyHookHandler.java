/*
 * Keeps the hook inert: it reports itself disabled, does nothing when given a proxy, and creates
 * no target.
 */
package app.hook;

public final class NoOpProxyHookHandler extends ProxyHookHandler {
    public NoOpProxyHookHandler() {
    }

    @Override // app.hook.ProxyHookHandler
    public boolean isEnabled() {
        return false;
    }

    @Override // app.hook.ProxyHookHandler
    public void setProxy(Object target) {
    }

    @Override // app.hook.ProxyHookHandler
    public Object createTarget() {
        return null;
    }
}
