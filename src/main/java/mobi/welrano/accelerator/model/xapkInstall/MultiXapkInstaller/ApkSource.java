/*
 * Iterator-style APK source: each successful nextApk call makes one APK current, whose entry,
 * length, name, stream and local path can then be read; close does nothing by default.
 */
package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public interface ApkSource extends AutoCloseable {
    boolean nextApk() throws Exception;
    @Override
    default void close() throws Exception { }
    ZipEntry getEntry();
    long getApkLength() throws Exception;
    String getApkName() throws Exception;
    InputStream openApkInputStream() throws Exception;
    String getApkLocalPath() throws Exception;
    default String getAppName() {
        return null;
    }
}
