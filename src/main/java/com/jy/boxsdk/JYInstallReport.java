// The box engine's install report: the package an install put into the space.
package com.jy.boxsdk;

public final class JYInstallReport {
    private final String packageName;

    public JYInstallReport(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() { return packageName; }
}
