// Stand-in for the JY box SDK's install report (com.jy.boxsdk, not in the tree).
package com.jy.boxsdk;

public final class JYInstallReport {
    private final String packageName;

    public JYInstallReport(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() { return packageName; }
}
