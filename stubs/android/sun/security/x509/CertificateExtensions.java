// Stand-in for sun-security-android's CertificateExtensions (not served): the [3] extensions field, in the order
// the extensions were set.
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class CertificateExtensions implements DerEncodable {
    private final Map<String, DerEncodable> extensions = new LinkedHashMap<>();

    public void set(String name, Object extension) {
        if (!(extension instanceof DerEncodable)) {
            throw new IllegalArgumentException("Not an extension: " + name);
        }
        extensions.put(name, (DerEncodable) extension);
    }

    @Override
    public byte[] encode() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (DerEncodable extension : extensions.values()) {
            byte[] der = extension.encode();
            all.write(der, 0, der.length);
        }
        return Der.explicit(3, Der.sequence(all.toByteArray()));
    }
}
