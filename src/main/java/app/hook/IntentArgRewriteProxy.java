/*
 * Before an intercepted call reaches the real service, rewrites its arguments from the virtual
 * app's view to the host's. The last Integer equal to the current virtual user id becomes the host
 * user id. The first String that is a virtual package name, or such a name followed by "#suffix",
 * becomes the host package name. The args array is changed in place and then passed to
 * method.invoke.
 */
package app.hook;

import android.text.TextUtils;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IntentArgRewriteProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        int realUserId = ProcessInfo.getUserId();
        int uid = JYBoxCore.instance.hostUserId;
        // Replace the last argument that carries the virtual user id
        if (args != null) {
            // Scanning from the end means that for args (0, "p", 0) with virtual user 0, only
            // index 2 is replaced.
            for (int length = args.length - 1; length >= 0; length--) {
                if ((args[length] instanceof Integer) && ((Integer) args[length]).intValue() == realUserId) {
                    args[length] = Integer.valueOf(uid);
                    break;
                }
            }
        }
        String hostPackageName = JYBoxCore.instance.hostInfo.getPackageName();
        int userId = ProcessInfo.getUserId();
        // Replace the first virtual package name (optionally followed by "#suffix") with the host package
        if (args != null && hostPackageName != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof String) {
                    String arg = (String) args[i];
                    JYBoxCore core = JYBoxCore.instance;
                    VirtualPackageManager virtualPackageManager = VirtualPackageManager.INSTANCE;
                    if (virtualPackageManager.isVirtualPackage(arg, userId)) {
                        args[i] = hostPackageName;
                        // Only the first matching String is rewritten; the break stops any later
                        // package arguments from being changed.
                        break;
                    }
                    if (!TextUtils.isEmpty(arg) && arg.contains("#")) {
                        // The limit of 2 keeps later '#' characters in the suffix, so
                        // "com.game#a#b" becomes the host name + "#a#b" when com.game is virtual.
                        String[] parts = arg.split("#", 2);
                        if (parts.length == 2 && virtualPackageManager.isVirtualPackage(parts[0], userId)) {
                            args[i] = hostPackageName + "#" + parts[1];
                            break;
                        }
                    }
                }
            }
        }
        return method.invoke(who, args);
    }
}
