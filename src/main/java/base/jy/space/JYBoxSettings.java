package base.jy.space;

import android.content.Context;
import android.provider.Settings;

/**
 * The host-side settings of the virtual space: which package hosts it, whether guest package
 * queries hide the host's other apps, the device id guests see and the space user.
 */
public final class JYBoxSettings {
    public final Context context;
    public final int userId;
    public boolean packageHidingEnabled = true;

    public JYBoxSettings(Context context, int userId) {
        this.context = context;
        this.userId = userId;
    }

    public String getHostPackageName() {
        return context.getPackageName();
    }

    public String getHostPackage() {
        return getHostPackageName();
    }

    public boolean isPackageHidingEnabled() {
        return packageHidingEnabled;
    }

    /** The settings object itself, for callers that wrap it in a result. */
    public JYBoxSettings get() {
        return this;
    }

    /** The device id handed to guests (the host's ANDROID_ID; empty when none can be read). */
    public String getId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
