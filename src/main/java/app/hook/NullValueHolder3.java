package app.hook;

/**
 * Never holds a proxy. setProxy discards its argument, isSet is always false, and createTarget is
 * always null.
 */
public final class NullValueHolder3 extends ProxyHookHandler {
    @Override
    public void setProxy(Object proxy) {
    }

    @Override
    public boolean isSet() {
        return false;
    }

    @Override
    public Object createTarget() {
        return null;
    }
}
