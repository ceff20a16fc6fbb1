/*
 * Reads a record file stored beside a plugin file, splits it into a version number and a checksum,
 * and accepts them only when PluginVerifier confirms the checksum against the plugin file.
 * verifyAndLock must run first: it fills rawRecord, checksum and version, which the getters then
 * return; until the checksum passes, checksum and version stay null and zero, though rawRecord may
 * already hold the text read. On Android 14 or later, for apps targeting SDK 34 or higher, it can
 * also leave the plugin file read-only. matchesFiles tells whether another pair of files refers to
 * the same plugin and record.
 */
package com.qq.e.comm.managers.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

class PluginFileRecord {
    private final File pluginFile;
    private final File recordFile;
    private String checksum;
    private int version;
    private String rawRecord;

    public PluginFileRecord(File pluginFile, File recordFile) {
        this.pluginFile = pluginFile;
        this.recordFile = recordFile;
    }

    /**
     * Any parse failure, including null or non-numeric text, returns the default, so "abc" yields
     * i.
     */
    private int parseIntOrDefault(String str, int i) {
        try {
            return Integer.parseInt(str);
        } catch (Throwable th) {
            return i;
        }
    }

    /**
     * Returns false for a missing file, an empty record, a wrong field count, a failed checksum or
     * any thrown error. When z is true and the read-only condition applies, the result reports
     * whether the plugin file ends up read-only.
     */
    boolean verifyAndLock(Context context, boolean z) {
        try {
            if (!this.recordFile.exists() || !this.pluginFile.exists() || TextUtils.isEmpty(this.rawRecord = PluginFileUtil.readFile(this.recordFile))) {
                return false;
            }
            // record format: "<version>#####<checksum>"
            String[] sArrSplit = this.rawRecord.split("#####");
            // Exactly two parts are required: "3#####ab#####cd" gives three and "3#####" gives
            // one, and both are rejected. An unparsable version becomes 0 instead of failing.
            if (sArrSplit.length == 2) {
                String str = sArrSplit[1];
                int orDefault = parseIntOrDefault(sArrSplit[0], 0);
                if (PluginVerifier.getInstance().verify(str, this.pluginFile)) {
                    this.checksum = str;
                    this.version = orDefault;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context != null && context.getApplicationInfo() != null && context.getApplicationInfo().targetSdkVersion >= 34 && z) {
                        // A file that is already neither writable nor executable counts as locked
                        // if it is still readable; otherwise setReadOnly decides the result.
                        if (!this.pluginFile.canWrite() && !this.pluginFile.canExecute()) {
                            return this.pluginFile.canRead();
                        }
                        return this.pluginFile.setReadOnly();
                    }
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    int getVersion() {
        return this.version;
    }

    public String getRawRecord() {
        return this.rawRecord;
    }

    String getChecksum() {
        return this.checksum;
    }

    /**
     * Each file matches either by File.equals or by PluginFileUtil.isSameFile, with true passed
     * for the plugin file and false for the record file; a null argument returns false.
     */
    boolean matchesFiles(File file, File file2, Context context) {
        return file != null && file2 != null && (file.equals(this.pluginFile) || PluginFileUtil.isSameFile(this.pluginFile, file, context, true)) && (file2.equals(this.recordFile) || PluginFileUtil.isSameFile(this.recordFile, file2, context, false));
    }
}
