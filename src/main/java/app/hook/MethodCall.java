package app.hook;

import java.lang.reflect.Method;

/** A hook that answers one method of a service with a fixed value, without calling the service. */
public final class MethodCall extends ProxyHandler {
    private final String methodName;
    private final Object result;

    public MethodCall(String methodName, Object result) {
        this.methodName = methodName;
        this.result = result;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public Object invoke(Object who, Method method, Object[] args) {
        return result;
    }
}
