// Stand-in for the JY box SDK's Google account record (com.jy.boxsdk, not in the tree).
package com.jy.boxsdk;

public final class JYGoogleAccount {
    private final String name;

    public JYGoogleAccount(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
