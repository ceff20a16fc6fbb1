package app.hook;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Host packages a guest in the space may still see and call on the device: the framework and the
 * system providers and services every app relies on (settings, media, downloads, contacts,
 * telephony, WebView, the installer and permission controller, the input method and the camera).
 */
public final class AllowedPackages {
    public static final ArrayList<String> packages = new ArrayList<>(Arrays.asList(
            "android",
            "com.android.providers.settings",
            "com.android.providers.media",
            "com.android.providers.downloads",
            "com.android.providers.contacts",
            "com.android.providers.telephony",
            "com.android.providers.userdictionary",
            "com.android.externalstorage",
            "com.android.documentsui",
            "com.android.systemui",
            "com.android.webview",
            "com.google.android.webview",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.permissioncontroller",
            "com.google.android.permissioncontroller",
            "com.android.inputmethod.latin",
            "com.google.android.inputmethod.latin",
            "com.android.camera",
            "com.android.camera2"));
    public static final ArrayList<String> entries = packages;
    public static final ArrayList<String> PACKAGE_NAMES = packages;

    private AllowedPackages() {
    }

    public static boolean isAllowed(ComponentName component) {
        return component != null && packages.contains(component.getPackageName());
    }
}
