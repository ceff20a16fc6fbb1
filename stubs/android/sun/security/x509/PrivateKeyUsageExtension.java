// Stand-in for sun-security-android's PrivateKeyUsageExtension (not served): extension 2.5.29.16, the private
// key usage period.
package android.sun.security.x509;

import java.util.Date;

public class PrivateKeyUsageExtension implements DerEncodable {
    public static final String NAME = "PrivateKeyUsage";

    private final Date notBefore;
    private final Date notAfter;

    public PrivateKeyUsageExtension(Date notBefore, Date notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    @Override
    public byte[] encode() {
        byte[] period = Der.sequence(Der.generalizedTime(0x80, notBefore), Der.generalizedTime(0x81, notAfter));
        return Der.sequence(Der.oid("2.5.29.16"), Der.octetString(period));
    }
}
