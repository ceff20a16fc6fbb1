package app.hook;

import android.app.ActivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replaces the {@link ActivityManager.TaskDescription} argument with a
 * converted one before forwarding the call.
 */
public final class TaskDescriptionHook extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // args[1] must be a TaskDescription or null. The caller's array is changed in place, so
        // the converted value is what reaches proxy.
        ActivityManager.TaskDescription desc =
                TaskDescriptionConverter.convert((ActivityManager.TaskDescription) args[1]);
        args[1] = desc;
        return method.invoke(proxy, args);
    }
}
