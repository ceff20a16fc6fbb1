package app.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installs a dynamic proxy in front of one object of the host process (a system service
 * interface, a framework singleton): createTarget() gives the real object, injectHook() builds the
 * proxy over all its interfaces and hands it to setProxy() to put in place. Each call of a hooked
 * method name goes to its ProxyHandler; all other calls go to the real object. A hook whose
 * subclass reports it is not needed (isEnabled/isAvailable/isActive ... false) is not installed.
 */
public abstract class ProxyHookHandler implements InvocationHandler {
    /** The real object behind the proxy. */
    public Object target;
    /** The proxy put in its place (null until injectHook() ran). */
    public Object proxy;
    private final Map<String, ProxyHandler> handlers = new HashMap<>();

    public abstract Object createTarget();

    public abstract void setProxy(Object proxy);

    public boolean isEnabled() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public boolean isHooked() {
        return true;
    }

    public boolean isSet() {
        return true;
    }

    public boolean isPresent() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean hasValue() {
        return true;
    }

    public void onHooksInstalled() {
    }

    public void install() {
        injectHook();
    }

    public void addHandler(String methodName, ProxyHandler handler) {
        handlers.put(methodName, handler);
    }

    /** Whether the subclass wants the hook at all. */
    public boolean isWanted() {
        return isEnabled() && isAvailable() && isActive() && isHooked() && isSet() && isPresent() && hasValue();
    }

    public void injectHook() {
        if (!isWanted()) {
            return;
        }
        Object real = createTarget();
        if (real == null) {
            return;
        }
        target = real;
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> c = real.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!interfaces.contains(i)) {
                    interfaces.add(i);
                }
            }
        }
        if (interfaces.isEmpty()) {
            return;
        }
        proxy = Proxy.newProxyInstance(real.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), this);
        onHooksInstalled();
        setProxy(proxy);
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) throws Throwable {
        ProxyHandler handler = handlers.get(method.getName());
        try {
            if (handler != null && handler.isEnabled()) {
                return handler.invoke(target, method, args);
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() == null ? e : e.getCause();
        }
    }
}
