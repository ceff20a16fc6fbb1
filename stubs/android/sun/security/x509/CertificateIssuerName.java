// Stand-in for sun-security-android's CertificateIssuerName (not served).
package android.sun.security.x509;

public class CertificateIssuerName implements DerEncodable {
    private final X500Name name;

    public CertificateIssuerName(X500Name name) {
        this.name = name;
    }

    @Override
    public byte[] encode() {
        return name.encode();
    }
}
