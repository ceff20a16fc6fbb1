// Stand-in for sun-security-android's SubjectKeyIdentifierExtension (not served): extension 2.5.29.14.
package android.sun.security.x509;

public class SubjectKeyIdentifierExtension implements DerEncodable {
    public static final String NAME = "SubjectKeyIdentifier";

    private final byte[] keyId;

    public SubjectKeyIdentifierExtension(byte[] keyId) {
        this.keyId = keyId.clone();
    }

    @Override
    public byte[] encode() {
        return Der.sequence(Der.oid("2.5.29.14"), Der.octetString(Der.octetString(keyId)));
    }
}
