// Stand-in for sun-security-android's CertificateVersion (not served): the [0] version field.
package android.sun.security.x509;

import java.math.BigInteger;

public class CertificateVersion implements DerEncodable {
    public static final int V1 = 0;
    public static final int V2 = 1;
    public static final int V3 = 2;

    private final int version;

    public CertificateVersion(int version) {
        this.version = version;
    }

    @Override
    public byte[] encode() {
        return Der.explicit(0, Der.integer(BigInteger.valueOf(version)));
    }
}
