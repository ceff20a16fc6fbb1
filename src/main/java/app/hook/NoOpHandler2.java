package app.hook;

/**
 * Installs nothing: no target is created and isHooked reports false.
 */
public final class NoOpHandler2 extends ProxyHookHandler {
    @Override
    public final void setProxy(Object target) {
    }

    @Override
    public final Object createTarget() {
        return null;
    }

    @Override
    public final boolean isHooked() {
        return false;
    }
}
