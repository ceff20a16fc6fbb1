package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** A package file on disk as a FileDescriptor. */
public class MultiXapkFileDescriptor implements FileDescriptor {
    private final File file;

    public MultiXapkFileDescriptor(File file) {
        this.file = file;
    }

    @Override
    public String name() {
        return file.getName();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public InputStream open() throws Exception {
        return new FileInputStream(file);
    }
}
