package app.hook;

import java.lang.reflect.Method;

// Always returns "BlackBox"
public final class AppNameProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        return "BlackBox";
    }
}
