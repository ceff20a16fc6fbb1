/*
 * Single-method callback that takes an argument list and may throw any of the declared reflection
 * exceptions.
 */
package app.hook;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ReflectiveInvoker {
    public Object invoke(List list) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
