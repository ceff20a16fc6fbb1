/*
 * Builds an unexported ProviderInfo that maps one of 50 numbered proxy provider classes to its own
 * process of the given package.
 */
package app.hook;

import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;

public abstract class ProxyProviderInfos {
    public static ProviderInfo createProviderInfo(String authority, String packageName, int uid, int slot) {
        // Slots outside 0 to 49 fall back to 0. For example, slot 7 gives process pkg:p7 and class
        // ProxyContentProvider$P7, while slot 50 gives :p0 and $P0.
        if (slot < 0 || slot >= 50) {
            slot = 0;
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = packageName;
        info.processName = packageName + ":p" + slot;
        info.name = "base.jy.space.proxy.ProxyContentProvider$P" + slot;
        info.exported = false;
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.uid = uid;
        info.applicationInfo = appInfo;
        return info;
    }
}
