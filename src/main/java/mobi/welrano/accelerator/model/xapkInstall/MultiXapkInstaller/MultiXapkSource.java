package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The APKs inside a multi-APK package (a zip of .apk files, e.g. .xapk / .apks), one after the
 * other: nextApk moves to the next .apk entry, whose stream and length are then read.
 */
public class MultiXapkSource implements ApkSource {
    private final FileDescriptor descriptor;
    private ZipInputStream zip;
    private ZipEntry entry;
    private long entryLength;

    /** context: the installing screen (not needed to read the package). */
    public MultiXapkSource(Context context, FileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public boolean nextApk() throws Exception {
        if (zip == null) {
            zip = new ZipInputStream(descriptor.open());
        }
        while ((entry = zip.getNextEntry()) != null) {
            if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".apk")) {
                entryLength = entry.getSize();
                if (entryLength < 0) {
                    entryLength = sizeOf(entry.getName());
                }
                return true;
            }
        }
        return false;
    }

    /** The size of the named entry, read through a second pass (for zips that leave it out of the entry header). */
    private long sizeOf(String name) throws Exception {
        try (ZipInputStream again = new ZipInputStream(descriptor.open())) {
            ZipEntry e;
            while ((e = again.getNextEntry()) != null) {
                if (e.getName().equals(name)) {
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = again.read(buffer)) > 0) {
                        total += n;
                    }
                    return total;
                }
            }
        }
        return -1;
    }

    @Override
    public ZipEntry getEntry() {
        return entry;
    }

    @Override
    public long getApkLength() {
        return entryLength;
    }

    @Override
    public String getApkName() {
        return entry == null ? null : entry.getName();
    }

    /** The current entry's bytes; closing this stream leaves the package open for the next entry. */
    @Override
    public InputStream openApkInputStream() {
        return new FilterInputStream(zip) {
            @Override
            public void close() throws IOException {
                zip.closeEntry();
            }
        };
    }

    @Override
    public String getApkLocalPath() throws Exception {
        return descriptor.name();
    }

    @Override
    public void close() throws Exception {
        if (zip != null) {
            zip.close();
        }
    }
}
