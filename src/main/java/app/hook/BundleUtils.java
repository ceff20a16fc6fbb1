package app.hook;

import android.os.Bundle;
import android.os.IBinder;

/** Binder values in bundles (the engine passes client and token binders through provider calls). */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }
}
