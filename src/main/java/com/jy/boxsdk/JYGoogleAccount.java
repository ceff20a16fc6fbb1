// The box engine's Google account record: an account signed in inside the space.
package com.jy.boxsdk;

public final class JYGoogleAccount {
    private final String name;

    public JYGoogleAccount(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
