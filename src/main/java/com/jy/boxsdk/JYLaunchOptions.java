// The box engine's launch options: the app only ever builds the default options.
package com.jy.boxsdk;

public final class JYLaunchOptions {
    private JYLaunchOptions() {
    }

    public static final class Builder {
        public JYLaunchOptions build() {
            return new JYLaunchOptions();
        }
    }
}
