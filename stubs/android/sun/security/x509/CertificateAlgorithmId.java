// Stand-in for sun-security-android's CertificateAlgorithmId (not served): the signature algorithm field.
package android.sun.security.x509;

public class CertificateAlgorithmId implements DerEncodable {
    private final AlgorithmId algorithmId;

    public CertificateAlgorithmId(AlgorithmId algorithmId) {
        this.algorithmId = algorithmId;
    }

    @Override
    public byte[] encode() {
        return algorithmId.encode();
    }
}
