// Stand-in for the GDT (Tencent ads) plugin signature verifier (not served): no plugin ever verifies, so no ad plugin is loaded.
package com.qq.e.comm.managers.plugin;

import java.io.File;

class PluginVerifier {
    private static final PluginVerifier INSTANCE = new PluginVerifier();

    static PluginVerifier getInstance() {
        return INSTANCE;
    }

    boolean verify(String checksum, File pluginFile) {
        return false;
    }
}
