package app.hook;

import java.lang.reflect.Method;

/**
 * One method hook of the hook layer: a ProxyHookHandler/ServiceHook sends a call of the hooked
 * method here instead of to the real object. invoke gets the real object, the method and the
 * arguments, and answers in its place (forwarding with method.invoke when it only rewrites
 * arguments). A hook that is not enabled is skipped and the call goes to the real object.
 */
public abstract class ProxyHandler {
    public abstract Object invoke(Object who, Method method, Object[] args) throws Throwable;

    public boolean isEnabled() {
        return true;
    }
}
