package app.hook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extracts the module APKs that an APK carries inside it. */
public final class ModuleExtractor {
    private ModuleExtractor() {
    }

    /** Writes every ".apk" entry of apk into dir (by its file name) and returns the written files. */
    public static List<File> extract(File apk, File dir) throws IOException {
        List<File> out = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.endsWith(".apk")) {
                    continue;
                }
                File target = new File(dir, new File(name).getName());
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                out.add(target);
            }
        }
        return out;
    }
}
