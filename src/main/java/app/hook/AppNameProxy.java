package app.hook;

import java.lang.reflect.Method;

// Always returns "BlackBox"
public final class AppNameProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object obj, Method method, Object[] args) {
        return "BlackBox";
    }
}
