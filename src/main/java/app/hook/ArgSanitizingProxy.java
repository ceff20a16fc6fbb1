package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Patches editor info and rewrites user-related arguments before forwarding the call
public final class ArgSanitizingProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        InputMethodHook.patchEditorInfo(args);
        // Editor info is patched first. User arguments are then rewritten from the virtual user to
        // the host user before forwarding.
        ArgRewriter.rewrite(args, ProcessInfo.getUserId(), JYBoxCore.INSTANCE.hostUserId);
        return method.invoke(who, args);
    }
}
