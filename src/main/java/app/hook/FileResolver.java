/*
 * For each provider in ProcessInfo, passes its authority and the Uri through FileProvider and
 * returns the first resulting file that exists, or null.
 */
package app.hook;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import base.jy.space.fake.provider.FileProvider;

import java.io.File;

public abstract class FileResolver {
    public static File resolveFile(Application application, Uri uri) {
        for (Object entry : ProcessInfo.getInstance().providers) {
            ProviderInfo providerInfo = (ProviderInfo) entry;
            try {
                // An exception from this lookup, or a file that does not exist, moves on to the
                // next provider; an empty provider list gives null.
                File file = FileProvider.a(application, providerInfo.authority).a(uri);
                if (file.exists()) {
                    return file;
                }
            } catch (Exception unused) {
            }
        }
        return null;
    }
}
