// The box engine's installed-guest record: package, label, version and stored APK.
package com.jy.boxsdk;

public final class JYVirtualApp {
    private final String packageName;
    private final String label;
    private final String versionName;
    private final String installPath;

    public JYVirtualApp(String packageName, String label, String versionName, String installPath) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.installPath = installPath;
    }

    public String getPackageName() { return packageName; }
    public String getLabel() { return label; }
    public String getVersionName() { return versionName; }
    public String getInstallPath() { return installPath; }
}
