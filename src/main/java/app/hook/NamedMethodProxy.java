/*
 * Forwards each intercepted call to the original method after passing the arguments through
 * ArgUtils.replacePackageArgAndReturn, whose return value is ignored; the stored name only serves
 * getName.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NamedMethodProxy extends ProxyHandler {

    public final String name;

    public NamedMethodProxy(String name) {
        this.name = name;
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ArgUtils.replacePackageArgAndReturn(args);
        return method.invoke(who, args);
    }

    public final String getName() {
        return this.name;
    }
}
