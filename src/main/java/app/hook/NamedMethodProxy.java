package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NamedMethodProxy extends ProxyHandler {

    public final String name;

    public NamedMethodProxy(String str) {
        this.name = str;
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object obj, Method method, Object[] objArr) throws IllegalAccessException, InvocationTargetException {
        // Package arguments are rewritten in place before the real call. The name is only stored
        // for getName.
        ArgUtils.replacePackageArgAndReturn(objArr);
        return method.invoke(obj, objArr);
    }

    public final String getName() {
        return this.name;
    }
}
