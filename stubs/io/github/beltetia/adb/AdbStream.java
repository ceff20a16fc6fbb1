// Stand-in for libadb-android's AdbStream (renamed fork; not served): a stream to the ADB daemon. The stand-in
// connection manager never opens one, so each side fails with "Not connected to ADB".
package io.github.beltetia.adb;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AdbStream implements Closeable {
    protected AdbStream() {
    }

    public InputStream openInputStream() throws IOException {
        throw new IOException("Not connected to ADB");
    }

    public OutputStream openOutputStream() throws IOException {
        throw new IOException("Not connected to ADB");
    }

    @Override
    public void close() {
    }
}
