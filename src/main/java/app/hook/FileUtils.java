/*
 * Static file helpers for copying, reading, writing, deleting, linking and changing file modes.
 * copyFile, writeBytes and readBytes pass IOExceptions on, and copyStream swallows every error.
 * createLink and makeExecutable fall back to a shell command when the Os call throws.
 */
package app.hook;

import android.system.Os;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * 文件操作工具类
 */
public abstract class FileUtils {
    /**
     * 复制文件
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();
            
            // Copies in 1024-byte chunks; setting the limit to the position and the position to
            // zero prepares the filled part for writing, as flip does.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            while (true) {
                buffer.clear();
                if (inChannel.read(buffer) == -1) {
                    break;
                }
                buffer.limit(buffer.position());
                buffer.position(0);
                outChannel.write(buffer);
            }
        } finally {
            // Both streams are closed even when the copy throws.
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * 复制流到文件
     */
    public static void copyStream(InputStream in, File dst) {
        FileOutputStream out = null;
        try {
            // Any failure, including opening dst, is caught and ignored, and dst may then hold
            // only part of the data.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[4096];
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Throwable e) {
            // ignore
        } finally {
            // The caller's input stream is closed here as well, so it cannot be read after this
            // call.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 安静地关闭流
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 删除文件或目录
     */
    public static int deleteRecursively(File file) {
        int count = 0;
        boolean isSymlink = false;
        
        // Directories are emptied before they are deleted, because File.delete removes only empty
        // directories.
        if (file.isDirectory()) {
            try {
                File canonicalFile;
                // The parent is made canonical but the last name is kept, so the comparison below
                // differs only when the entry itself is a symbolic link.
                if (file.getParent() != null) {
                    File parent = file.getParentFile();
                    File canonicalParent = parent.getCanonicalFile();
                    canonicalFile = new File(canonicalParent, file.getName());
                } else {
                    canonicalFile = file;
                }
                // If canonicalization throws, isSymlink stays false and the directory is
                // traversed.
                isSymlink = !canonicalFile.getCanonicalFile().equals(canonicalFile.getAbsoluteFile());
            } catch (Exception e) {
                // ignore
            }
            
            // A symlinked directory is not entered; only the link itself is removed below, so the
            // files at its target remain.
            if (!isSymlink) {
                String[] names = file.list();
                if (names != null) {
                    for (String name : names) {
                        count += deleteRecursively(new File(file, name));
                    }
                }
            }
        }
        
        // Returns the number of entries deleted: a directory holding two files gives 3, and a path
        // that cannot be deleted adds 0.
        if (file.delete()) {
            return count + 1;
        }
        return count;
    }

    /**
     * 写入字节数组到文件
     */
    public static void writeBytes(byte[] data, File file) throws IOException {
        FileOutputStream fos = null;
        ReadableByteChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // transferFrom copies up to data.length bytes from the array channel into the file,
            // starting at offset 0.
            inChannel = Channels.newChannel(new ByteArrayInputStream(data));
            fos = new FileOutputStream(file);
            outChannel = fos.getChannel();
            outChannel.transferFrom(inChannel, 0, data.length);
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * 读取文件为字节数组
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return readAllBytes(fis);
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * 读取流为字节数组
     */
    public static byte[] readAllBytes(FileInputStream fis) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads 100 bytes at a time; a return of 0 or -1 ends the loop.
        byte[] buffer = new byte[100];
        while (true) {
            int len = fis.read(buffer, 0, buffer.length);
            if (len <= 0) {
                break;
            }
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * 确保目录存在
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents, and its boolean result is ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 创建链接
     */
    public static void createLink(String oldPath, String newPath) throws IOException, InterruptedException {
        try {
            // Os.link makes a hard link. On any failure the fallback runs ln -s, which makes a
            // symbolic link instead, and it waits for that command without checking its exit code.
            Os.link(oldPath, newPath);
        } catch (Throwable e) {
            String command = "ln -s " + oldPath + " " + newPath;
            Runtime.getRuntime().exec(command).waitFor();
        }
    }

    /**
     * 设置文件可执行
     */
    public static void makeExecutable(String path) throws IOException, InterruptedException {
        // 365 is octal 0555, which is read and execute for owner, group and others; the %o format
        // below prints it as 555 for chmod.
        int mode = 365;
        try {
            Os.chmod(path, mode);
        } catch (Exception e) {
            String command;
            // In the fallback, directories get a recursive chmod, while Os.chmod above changes
            // only the path itself.
            if (new File(path).isDirectory()) {
                command = "chmod  -R ";
            } else {
                command = "chmod ";
            }
            Runtime.getRuntime().exec(command + String.format("%o", Integer.valueOf(mode)) + " " + path).waitFor();
        }
    }
}
