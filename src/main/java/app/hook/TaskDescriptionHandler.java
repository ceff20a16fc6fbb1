/*
 * Converts the TaskDescription in args[1] with TaskDescriptionConverter and stores the result back
 * into the array. It then invokes the original method with the changed arguments and returns its
 * result.
 */
package app.hook;

import android.app.ActivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TaskDescriptionHandler extends ProxyHandler {
    public TaskDescriptionHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        args[1] = TaskDescriptionConverter.convert((ActivityManager.TaskDescription) args[1]);
        return method.invoke(target, args);
    }
}
