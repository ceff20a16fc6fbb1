// Stand-in for sun-security-android's CertificateSerialNumber (not served).
package android.sun.security.x509;

import java.math.BigInteger;

public class CertificateSerialNumber implements DerEncodable {
    private final BigInteger serial;

    public CertificateSerialNumber(int serial) {
        this.serial = BigInteger.valueOf(serial);
    }

    @Override
    public byte[] encode() {
        return Der.integer(serial);
    }
}
