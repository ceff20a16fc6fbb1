// Stand-in for sun-security-android's CertificateX509Key (not served): the subject public key info.
package android.sun.security.x509;

import java.security.PublicKey;

public class CertificateX509Key implements DerEncodable {
    private final PublicKey key;

    public CertificateX509Key(PublicKey key) {
        this.key = key;
    }

    @Override
    public byte[] encode() {
        return key.getEncoded();
    }
}
