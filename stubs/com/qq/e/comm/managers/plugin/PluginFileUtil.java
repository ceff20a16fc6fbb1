// Stand-in for the GDT (Tencent ads) plugin file helper (not served): reads a record file and compares two files by canonical path.
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class PluginFileUtil {
    static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static boolean isSameFile(File a, File b, Context context, boolean isPlugin) {
        try {
            return a.getCanonicalPath().equals(b.getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }
}
