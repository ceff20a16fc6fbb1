package mobi.welrano.accelerator.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File operations of the old downloader and updater. */
public class FileHelper {
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes the directory's content and the directory itself. */
    public static void deleteAllFilesInDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFilesInDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Size in bytes, 0 when there is no such file. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static String getMd5StringForFile(String path) {
        return ConfigUtil.md5forFile(new File(path));
    }

    public static boolean isFileTheSame(String first, String second) {
        if (!fileExists(first) || !fileExists(second)) {
            return false;
        }
        return getMd5StringForFile(first).equals(getMd5StringForFile(second));
    }

    /** Copies origin to dest (replacing dest when overwrite); false on failure or when dest stays. */
    public static boolean copyFileToFile(String origin, String dest, boolean overwrite) {
        File out = new File(dest);
        if (out.exists() && !overwrite) {
            return false;
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(origin); OutputStream os = new FileOutputStream(out)) {
            copyStream(in, os);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static String getFiledirs(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getNativeLibraryDir(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }
}
