// The box engine's configuration: where the engine keeps its files and logs.
package com.jy.boxsdk;

import java.io.File;

public final class JYVirtualSpaceConfig {
    private final File rootDirectory;
    private final File logDirectory;
    private final long logFileMaxSizeBytes;

    public JYVirtualSpaceConfig(File rootDirectory, File logDirectory, long logFileMaxSizeBytes) {
        this.rootDirectory = rootDirectory;
        this.logDirectory = logDirectory;
        this.logFileMaxSizeBytes = logFileMaxSizeBytes;
    }

    public File getRootDirectory() { return rootDirectory; }
    public File getLogDirectory() { return logDirectory; }
    public long getLogFileMaxSizeBytes() { return logFileMaxSizeBytes; }
}
