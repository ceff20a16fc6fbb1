/*
 * Supplies where log files go and how large they may be, with an optional config overriding the
 * defaults; isReady, verify and isCached always report false. getFile prefers the configured
 * directory. Failing that, it falls back to cache directories, which it creates if needed and
 * checks for write access.
 */
package app.hook;

import android.content.Context;

import com.jy.boxsdk.JYVirtualSpaceConfig;

import java.io.File;

public final class LogDirProvider extends ApkSource {
    public final Context context;
    public final JYVirtualSpaceConfig config;

    public LogDirProvider(Context context) {
        this.context = context;
        this.config = null;
    }

    public LogDirProvider(Context context, JYVirtualSpaceConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean verify(File file, int flags) {
        return false;
    }

    /** Configured log directory first, then the external cache dir, then the internal cache dir. */
    @Override
    public File getFile() {
        // The configured directory is returned as is, without the writability check applied to the
        // fallbacks.
        File dir = config == null ? null : config.getLogDirectory();
        if (dir != null) {
            return dir;
        }
        if (context == null) {
            return null;
        }
        File external = null;
        try {
            external = context.getExternalCacheDir();
        } catch (Throwable ignored) {
        }
        // The external cache directory can be null or throw; either case moves on to the internal
        // cache, and null is returned when both fail.
        if (isWritableDir(external)) {
            return external;
        }
        File internal = null;
        try {
            internal = context.getCacheDir();
        } catch (Throwable ignored) {
        }
        return isWritableDir(internal) ? internal : null;
    }

    @Override
    public long getLength() {
        // Without a config the limit is 5 × 1024 × 1024 = 5,242,880 bytes.
        return config == null ? 5L * 1024L * 1024L : config.getLogFileMaxSizeBytes();
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public String getName() {
        // Returns empty text when no context was given.
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Creates a missing directory first. Returns false for null, a failed create, a non-directory,
     * no write access, or any throwable.
     */
    public static boolean isWritableDir(File dir) {
        if (dir == null) {
            return false;
        }
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            return dir.isDirectory() && dir.canWrite();
        } catch (Throwable ignored) {
            return false;
        }
    }
}
