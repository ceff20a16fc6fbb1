/*
 * Minimal file handle giving a name, a byte length and an input stream.
 */
package mobi.welrano.accelerator.model.xapkInstall.MultiXapkInstaller;

import java.io.InputStream;

public interface FileDescriptor {
    public String name() throws Exception;
    public long length() throws Exception;
    public InputStream open() throws Exception;
}
