/*
 * Extracts a zip archive into a folder and reports one of three status strings, while pushing
 * percent progress to an optional ProgressDialog on the main thread. unZip picks zip4j or
 * java.util.zip based on TestConfig.ISTEST4J. Both paths feed updateProgress, which keeps the
 * highest percent seen in lastProgress and asks the main-looper handler to show it. The class also
 * offers recursive directory deletion and single-file deletion.
 */
package mobi.welrano.accelerator.model.xapkInstall;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;

import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;
import mobi.welrano.accelerator.util.ThreadHelper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class DeCompressUtil {

    private static final String TAG = "DeCompressUtil";
    /**
     * Optional; when it is null, progress is still tracked but nothing is displayed.
     */
    ProgressDialog ProgressDialog;
    /**
     * Never reset, so a reused instance shows no change until a new extraction passes the previous
     * maximum.
     */
    int lastProgress = 0;

    /**
     * Status strings are returned rather than thrown; ObbInstaller compares against these exact
     * values.
     */
    public static final String EXTRACT_SUCCESS = "success";
    public static final String EXTRACT_IO_ERROR = "io_error";
    public static final String EXTRACT_FILE_NULL = "file_null";

    public void setProgressDialog(ProgressDialog pd) {
        ProgressDialog = pd;
    }

    public String unZip(String zipfile, String unzipfile) {

        // Only an empty or null source path yields file_null; a missing or unreadable file
        // surfaces later as io_error.
        if (zipfile == null || zipfile.equals("")) {
            return EXTRACT_FILE_NULL;
        }
        Log.e(TAG, "Zip file extracted!");
        if(TestConfig.ISTEST4J){
            return unZip4J(zipfile,unzipfile);
        }else {
            return unzip(zipfile, unzipfile);
        }
    }

    /**
     * Runs extractAll on the calling thread while a separate thread polls the zip4j monitor every
     * 50 ms to drive the progress bar.
     */
    private String unZip4J(String zipfile,String unzipfile){
        final File zipFile_ = new File(zipfile);
        final ZipFile zipFile ;
        File unzipfile_ = new File(unzipfile);

        try {
            zipFile = new ZipFile(zipFile_);
            // GBK decoding is applied to entry names, matching the charset used on the
            // java.util.zip path.
            zipFile.setCharset(Charset.forName("GBK"));
            if (!zipFile.isValidZipFile()) {
                ApiLogUtils.e(TAG, "压缩文件不合法,可能被损坏.");
                return EXTRACT_IO_ERROR;
            }
            if (unzipfile_.isDirectory() && !unzipfile_.exists()) {
                unzipfile_.mkdir();
            }
            // Encrypted archives are rejected because no password is set anywhere in this class.
            if (zipFile.isEncrypted()) {
                ApiLogUtils.e(TAG, "文件被加密压缩,无密码无法解压");
                return EXTRACT_IO_ERROR;
            }

            final ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            // Set in the finally block so the polling thread stops even when extraction throws.
            final AtomicBoolean extractFinished = new AtomicBoolean(false);
            ApiLogUtils.e(TAG,"解压总长度:"+ zipFile_.length());
            // 后台线程轮询解压进度并刷新进度条
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        final long percentDone;
                        if(zipFile_.length() == 0){
                            percentDone = progressMonitor.getPercentDone();
                        }else {
                            long temp1_ = progressMonitor.getWorkCompleted() * 100L;
                            percentDone = temp1_ / zipFile_.length();

                            ApiLogUtils.e(TAG,"解压进度:percentDone:"+(int) percentDone+"\tworkCompleted * 100L:"+temp1_+"\tzipFile_.length():"+zipFile_.length());
                        }
                        updateProgress((int) percentDone);
                        // The polling thread ends at 99 or more, or once extraction has returned or
                        // failed. Until then it polls every 50 ms.
                        if( percentDone >= 99 || extractFinished.get()){
                            ApiLogUtils.e(TAG,"uncompressZip4j: 解压完成:"+percentDone);
                            break;
                        }
                        ThreadHelper.Sleep(50);
                    }
                }
            }).start();

            try {
                // Extraction blocks here; a ZipException is caught below and becomes io_error.
                zipFile.extractAll(unzipfile);
            } finally {
                extractFinished.set(true);
            }
        } catch (ZipException ze) {
            ApiLogUtils.e(TAG, "uncompressZip4j: 异常：" + ze);
            return EXTRACT_IO_ERROR;
        }
        return EXTRACT_SUCCESS;
    }

    /**
     * Streams each entry to disk in 1 KB chunks and reports progress as bytes written relative to
     * the archive's file size.
     */
    private String unzip(String zipfile, String unzipfile) {
        long res_zipfile_size = getZipTrueSize(zipfile);
        long cur_zipfile_size = 0;
        java.util.zip.ZipFile z = null;
        try {
            File zipFile = new File(zipfile);
            File pp = new File(unzipfile);
            // Only the top folder is created here; deeper folders come from mkdirs on each entry's
            // parent.
            pp.mkdir();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The charset-taking ZipFile constructor exists from API 24 (N) on; older devices
                // fall back to the default UTF-8 name decoding.
                z = new java.util.zip.ZipFile(zipFile, Charset.forName("GBK"));
            } else {
                z = new java.util.zip.ZipFile(zipFile);
            }

            for (Enumeration<? extends ZipEntry> entries = z.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File destDir = new File(unzipfile);
                File entryFile = new File(destDir, entry.getName());
                // Entry names with ".." or absolute paths that resolve outside the target abort
                // the whole extraction as io_error.
                if (!isInsideDirectory(destDir, entryFile)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                File _parent_file = entryFile.getParentFile();
                if (_parent_file != null) {
                    _parent_file.mkdirs();
                }
                if (!entry.isDirectory()) {
                    Log.e(TAG, "Extracting " + entryFile);
                    BufferedInputStream bi = new BufferedInputStream(z
                            .getInputStream(entry));
                    int b;
                    byte buffer[] = new byte[1024];
                    FileOutputStream os = new FileOutputStream(entryFile);
                    BufferedOutputStream bos = new BufferedOutputStream(os,
                            1024);
                    try {
                        while ((b = bi.read(buffer, 0, 1024)) != -1) {
                            cur_zipfile_size = cur_zipfile_size + b;
                            // For example, 1024 bytes written of a 4096-byte archive gives 25;
                            // compressed archives can make this pass 100.
                            updateProgress((int) (cur_zipfile_size * 100 / res_zipfile_size));
                            bos.write(buffer, 0, b);
                        }
                        bos.flush();
                    } finally {
                        // Closing both streams in finally releases them even when a read or write
                        // fails partway through.
                        bos.close();
                        bi.close();
                    }
                }
            }
        } catch (IOException ioe) {
            return EXTRACT_IO_ERROR;
        } finally {
            if (z != null) {
                try {
                    z.close();
                } catch (IOException ignored) {
                }
            }
        }
        return EXTRACT_SUCCESS;
    }

    /**
     * Returns the archive's size on disk, which is 0 for a missing file.
     */
    public long getZipTrueSize(String filePath) {
        return new File(filePath).length();
    }

    /**
     * Compares canonical paths with a trailing separator, so for a target of /data/x, /data/x/a
     * passes, while /data/xy and ../y (which resolves to /data/y) fail.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Bound to the main looper so the dialog is only touched on the UI thread; it reads
     * lastProgress when the message is handled, so it shows the newest value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ProgressDialog != null)
                ProgressDialog.setProgress(lastProgress);

        }
    };

    /**
     * Only increases are sent; for example, 30 followed by 25 leaves lastProgress at 30 and sends
     * no message.
     */
    private void updateProgress(int progress) {
        if (progress > lastProgress) {
            lastProgress = progress;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 删除目录，下属目录和文件也会删除
     */
    public boolean deleteDirectory(String dir) {
        boolean flag = false;
        File directoryTree = new File(dir);
        if (directoryTree.exists()) {
            File[] fileList = directoryTree.listFiles();
            // listFiles returns null when the path is a plain file or cannot be read; that case
            // returns true without deleting.
            if (fileList == null) {
                return true;
            }
            int currentNode = fileList.length;
            while (currentNode > 0) {
                File subNode = fileList[currentNode - 1];
                if (subNode.isDirectory()) {
                    flag = deleteDirectory(subNode.getAbsolutePath());
                } else {
                    flag = subNode.delete();
                }
                currentNode--;
            }
        }
        // The final result reflects only this delete; failures on children are overwritten, though
        // a non-empty folder will also fail to delete here.
        flag = directoryTree.delete();
        return flag;
    }

    /**
     * 删除文件
     */
    public boolean deleteFile(String dir) {
        File file = new File(dir);
        return file.delete();
    }
}
