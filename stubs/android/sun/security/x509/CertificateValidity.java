// Stand-in for sun-security-android's CertificateValidity (not served): notBefore and notAfter.
package android.sun.security.x509;

import java.util.Date;

public class CertificateValidity implements DerEncodable {
    private final Date notBefore;
    private final Date notAfter;

    public CertificateValidity(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    @Override
    public byte[] encode() {
        return Der.sequence(Der.time(notBefore), Der.time(notAfter));
    }
}
