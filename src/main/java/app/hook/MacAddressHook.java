package app.hook;

import java.lang.reflect.Method;

/**
 * Never calls the target; every caller gets an all-zero MAC string.
 */
public final class MacAddressHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return "00:00:00:00:00:00";
    }
}
