/*
 * Hook handler that always reports itself unhooked, ignores any proxy given to it and creates no
 * target.
 */
package app.hook;

public final class NoOpWrapper extends ProxyHookHandler {
    @Override
    public boolean isHooked() {
        return false;
    }

    @Override
    public void setProxy(Object proxy) {

    }

    @Override
    public Object createTarget() {
        return null;
    }
}
