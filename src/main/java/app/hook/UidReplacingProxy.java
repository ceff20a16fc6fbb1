package app.hook;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Replaces the virtual uid with the host uid in the arguments, then sanitizes the package argument
public final class UidReplacingProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object thisObj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof Integer) {
                    // Any Integer equal to the virtual uid becomes the host uid, whatever the
                    // argument means. If getBUid throws, buid stays -1, so -1 arguments are
                    // replaced too.
                    int argInt = ((Integer) arg).intValue();
                    JYBoxCore core = JYBoxCore.INSTANCE;
                    int buid = -1;
                    try {
                        buid = ProcessInfo.getBUid();
                    } catch (Exception e) {
                        LogUtil.warn("JYBoxCore", "BActivityThread.getBUid() failed, returning -1", e);
                    }
                    if (argInt == buid) {
                        args[i] = JYBoxCore.INSTANCE.hostUid;
                    }
                }
            }
        }
        // The package argument is rewritten after the uids, so both changes reach the target.
        ArgUtils.replacePackageArgAndReturn(args);
        return method.invoke(thisObj, args);
    }
}
