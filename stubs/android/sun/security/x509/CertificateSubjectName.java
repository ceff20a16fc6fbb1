// Stand-in for sun-security-android's CertificateSubjectName (not served).
package android.sun.security.x509;

public class CertificateSubjectName implements DerEncodable {
    private final X500Name name;

    public CertificateSubjectName(X500Name name) {
        this.name = name;
    }

    @Override
    public byte[] encode() {
        return name.encode();
    }
}
