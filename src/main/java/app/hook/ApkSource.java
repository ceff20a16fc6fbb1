package app.hook;

import java.io.File;

/**
 * A source of one file the space reads (LogDirProvider: the log directory): whether it is ready,
 * a check of a file, the file, its size limit, whether it is cached, and its name.
 */
public abstract class ApkSource {
    public abstract boolean isReady();

    public abstract boolean verify(File file, int flags);

    public abstract File getFile();

    public abstract long getLength();

    public abstract boolean isCached();

    public abstract String getName();
}
