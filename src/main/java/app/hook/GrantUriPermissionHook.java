package app.hook;

import android.app.Application;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replaces package and uid arguments, then swaps the first content Uri argument for the one the
 * storage service gives for its file. After that it calls through.
 */
public final class GrantUriPermissionHook extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ArgUtils.replacePackageArgAndReturn(args);
        ArgUtils.replaceUidArg(args);
        // Only the first Uri argument is considered.
        int uriIndex = getUriArgIndex(args);
        if (uriIndex >= 0) {
            Uri uri = (Uri) args[uriIndex];
            Uri rewritten = rewriteProviderUri(uri);
            // The argument stays as it was when rewriting gives null or an equal Uri.
            if (rewritten != null && !rewritten.equals(uri)) {
                Log.println(Log.DEBUG, "ActivityManagerStub",
                        "ActivityManager grantUriPermission: rewrite provider authority "
                                + uri.getAuthority()
                                + " -> "
                                + rewritten.getAuthority());
                args[uriIndex] = rewritten;
            }
        }
        return method.invoke(proxy, args);
    }

    private int getUriArgIndex(Object[] args) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Uri) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Resolves a content URI to its file and asks the storage service for the matching URI.
    private Uri rewriteProviderUri(Uri uri) {
        if (uri == null
                || !"content".equals(uri.getScheme())
                || ProcessInfo.current().application == null) {
            return null;
        }
        // With scoped storage off the Uri comes back unchanged. A file that can't be resolved, a
        // remote error or any other failure gives null, so the original Uri is kept.
        try {
            Application app = ProcessInfo.current().application;
            if (!FeatureFlags.isScopedStorageEnabled()) {
                return uri;
            }
            File hostFile = FileResolver.resolveFile(app, uri);
            if (hostFile == null) {
                return null;
            }
            EngineServiceClient client = VirtualServices.storageService;
            String absolutePath = hostFile.getAbsolutePath();
            try {
                return ((StorageVolumeAidl) client.getService()).getUriForFile(absolutePath);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Throwable e) {
            Log.println(Log.WARN, "ActivityManagerStub",
                    "ActivityManager grantUriPermission: skip provider authority "
                            + uri.getAuthority()
                            + " rewrite after "
                            + e.getClass().getSimpleName());
            return null;
        }
    }
}
