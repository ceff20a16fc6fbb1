// Stand-in for sun-security-android's android.sun.misc.BASE64Encoder (not served): MIME-style Base64 (lines of
// 76 characters) written to a stream, through java.util.Base64.
package android.sun.misc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

public class BASE64Encoder {
    public void encode(byte[] data, OutputStream out) throws IOException {
        out.write(Base64.getMimeEncoder().encode(data));
    }
}
