/*
 * Holds an immutable snapshot of one Xposed module for SDK callers, and the only way to build one
 * is fromCore, which reads a core XposedModuleInfo. The constructor turns each null string into an
 * empty string and a null entry list into an empty list, so the string getters never return null.
 * The getters return the stored fields directly.
 */
package com.jy.boxsdk;

import java.util.Collections;
import java.util.List;

import app.hook.ListUtils;
import app.hook.XposedModuleInfo;

public final class JYXposedModuleInfo {

    private final String packageName;
    private final String versionName;
    private final boolean enabled;
    private final String description;
    private final boolean rayboxModule;
    private final List<String> initEntries;
    private final String lastLoadState;
    private final String lastError;

    private JYXposedModuleInfo(
            String packageName,
            String versionName,
            boolean enabled,
            String description,
            boolean rayboxModule,
            List<String> initEntries,
            String lastLoadState,
            String lastError
    ) {
        this.packageName = packageName == null ? "" : packageName;
        this.versionName = versionName == null ? "" : versionName;
        this.enabled = enabled;
        this.description = description == null ? "" : description;
        this.rayboxModule = rayboxModule;
        // A non-null list goes through ListUtils.unmodifiableCopy instead of being stored as
        // given.
        this.initEntries = initEntries == null ? Collections.<String>emptyList() : ListUtils.unmodifiableCopy(initEntries);
        this.lastLoadState = lastLoadState == null ? "" : lastLoadState;
        this.lastError = lastError == null ? "" : lastError;
    }

    public static JYXposedModuleInfo fromCore(XposedModuleInfo info) {
        // A null info gives a blank, disabled record that is not a raybox module, instead of
        // throwing, so callers can pass a possibly null core service straight in.
        if (info == null) {
            return new JYXposedModuleInfo("", "", false, "", false, Collections.<String>emptyList(), "", "");
        }
        return new JYXposedModuleInfo(
                info.packageName,
                info.versionName,
                info.enabled,
                info.description,
                info.rayboxModule,
                info.initEntries,
                info.lastLoadState,
                info.lastError
        );
    }

    public String getDescription() {
        return description;
    }

    public List<String> getInitEntries() {
        return initEntries;
    }

    public String getLastError() {
        return lastError;
    }

    public String getLastLoadState() {
        return lastLoadState;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRayboxModule() {
        return rayboxModule;
    }
}
