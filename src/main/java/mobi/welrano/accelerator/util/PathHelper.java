/*
 * Builds the app's storage paths and does simple file work on them. Most named folders sit under
 * the app's external files directory, or the internal files directory when external storage is
 * unavailable, and documentsDirectory2 creates the folder on each call so callers get an existing
 * directory. It also derives a name from a URL, picks an obb target that does not overwrite an
 * existing file, lists files by extension and copies a file tree recursively.
 */
package mobi.welrano.accelerator.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;

public class PathHelper {
    private static String Tag = "PathHelper";
    private static String kApkFolderName = "apk";
    private static String kCacheFolderName = "cache";
    private static String kDebugQosLogFolderName = "debugQosLog";
    private static String kIconFolderName = "icon";
    private static String kImageTempFolderName = "tempImage";
    private static String kMiniLogFolderName = "miniLog";
    private static String kScreenAdFolderName = "ScreenAdDown";
    private static String kTempDownFolderName = "tempDown";
    private static String kUploadTmpFolderName = "upload";
    private static String kXmlFolderName = "xml";
    private static String kXmlUploadFolderName = "xmlUpload";

    public static String imageTempDirectory() {
        return documentsDirectory2(kImageTempFolderName);
    }

    /**
     * Internal app storage with a trailing slash; cacheDirectory builds on it without creating the
     * folder, unlike cacheDirectory2.
     */
    public static String documentsDirectory() {
        return AccelerateApplication.mContext.getFilesDir().toString() + "/";
    }

    public static String cacheDirectory() {
        return documentsDirectory() + kCacheFolderName + "/";
    }

    public static String cacheDirectory2() {
        return documentsDirectory2(kCacheFolderName);
    }

    public static String iconFolderDirectory() {
        return documentsDirectory2(kIconFolderName);
    }

    public static String apkFolderDirectory() {
        return documentsDirectory2(kApkFolderName);
    }

    public static String debugQosLogDirectory() {
        return documentsDirectory2(kDebugQosLogFolderName);
    }

    public static String miniLogDirectory() {
        return documentsDirectory2(kMiniLogFolderName);
    }

    public static String tmpDownDirectory() {
        return documentsDirectory2(kTempDownFolderName);
    }

    public static String screenAdDirectory() {
        return documentsDirectory2(kScreenAdFolderName);
    }

    /**
     * Keeps the last "/" segment and cuts it at its last dot, so "a/b/pic.v2.png" gives "pic.v2";
     * a segment with no dot makes substring throw, which is logged and returns "".
     */
    public static String getFileNameFromUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            String[] strArray = url.split("/");
            String lastSegment = strArray[strArray.length - 1];
            return lastSegment.substring(0, lastSegment.lastIndexOf("."));
        } catch (Exception e) {
            LogUtil.e(Tag, url + "\t\t\t" + e.getMessage());
            return "";
        }
    }

    /**
     * Creates the package's obb folder if needed; when the target already exists it returns a
     * sibling path with "_updatafile" appended, so "main.obb" becomes "main.obb_updatafile" and
     * the current file is not overwritten. That suffixed path is returned whether or not it
     * exists.
     */
    public static File buildObbDirectory(String packageName, String fileName) {
        String pre = "/sdcard/Android/obb/";
        String allPath = pre + packageName + "/" + fileName;
        File file_obb = new File(allPath);
        if (!file_obb.getParentFile().exists()) {
            file_obb.getParentFile().mkdirs();
        }
        if (file_obb.exists()) {
            allPath = allPath + "_updatafile";
            file_obb = new File(allPath);
        }
        return file_obb;
    }

    public static String tmpUploadDirectory() {
        return documentsDirectory2(kUploadTmpFolderName);
    }

    public static String xmlFolderDirectory() {
        return documentsDirectory2(kXmlFolderName);
    }

    public static String xmlUploadFolderDirectory() {
        return documentsDirectory2(kXmlUploadFolderName);
    }

    /**
     * Matches the extension as a case-sensitive suffix of the full path and returns full paths; an
     * unreadable or missing Path gives an empty list.
     */
    public static List<String> GetFiles(String Path, String Extension, boolean IsIterative) {
        File[] files = new File(Path).listFiles();
        List<String> lstFile = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    if (file.getPath().substring(file.getPath().length() - Extension.length()).equals(Extension)) {
                        lstFile.add(file.getPath());
                    }
                    // When IsIterative is false the scan of this directory stops right after the
                    // first regular file it reaches, matched or not; subdirectories met before
                    // that file are still searched.
                    if (!IsIterative) {
                        break;
                    }
                } else if (file.isDirectory() && !file.getPath().contains("/.")) {
                    lstFile.addAll(GetFiles(file.getPath(), Extension, IsIterative));
                }
            }
        }
        return lstFile;
    }

    /**
     * Prefers the app's external files directory and falls back to internal storage when it is
     * null; mkdir creates only the last level, which works because both base directories belong to
     * the app.
     */
    private static String documentsDirectory2(String folderName) {
        File file;
        File externalFilesDir = AccelerateApplication.mContext.getExternalFilesDir("/");
        if (externalFilesDir == null) {
            file = new File(documentsDirectory() + "/" + folderName + "/");
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        } else {
            file = new File(externalFilesDir.getAbsolutePath() + "/" + folderName + "/");
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        }
        // The absolute path comes back without a trailing separator, and a "/" is appended so
        // callers can add file names directly.
        String path = file.getAbsolutePath();
        if (path.length() > 0) {
            if (path.lastIndexOf(0) != 47) {
                path = path + "/";
            }
        }
        return path;
    }

    /**
     * A plain file is streamed in 1 KB chunks; a directory is recreated at the target and each
     * child is copied recursively under the same name.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        if (!sourceLocation.isDirectory()) {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = null;
            try {
                out = new FileOutputStream(targetLocation);
                byte[] buf = new byte[1024];
                while (true) {
                    int len = in.read(buf);
                    if (len > 0) {
                        out.write(buf, 0, len);
                    } else {
                        return;
                    }
                }
            } finally {
                // The nested finally closes the input even when closing the output throws.
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } else {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            int i = 0;
            // An exception from any child is printed and ends the loop, so the children after the
            // failing one are not copied, while an IOException from a single-file copy at the top
            // level still reaches the caller.
            try {
                while (true) {
                    int length = sourceLocation.listFiles().length;
                    if (i < length) {
                        copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
                        i++;
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
