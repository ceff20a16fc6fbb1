// Stand-in for sun-security-android's X509CertImpl (not served): signs the X509CertInfo with the given private
// key and answers as the X.509 certificate the JDK/Android CertificateFactory reads from the signed DER.
package android.sun.security.x509;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class X509CertImpl extends Certificate {
    private final X509CertInfo info;
    private byte[] encoded;
    private Certificate signed;

    public X509CertImpl(X509CertInfo info) {
        super("X.509");
        this.info = info;
    }

    public void sign(PrivateKey key, String algorithm)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        byte[] tbs = info.encode();
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(key);
        signature.update(tbs);
        encoded = Der.sequence(tbs, info.algorithm(), Der.bitString(signature.sign()));
        signed = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    private Certificate signed() {
        if (signed == null) throw new IllegalStateException("Certificate is not signed");
        return signed;
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        if (encoded == null) throw new CertificateEncodingException("Certificate is not signed");
        return encoded.clone();
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        signed().verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        signed().verify(key, sigProvider);
    }

    @Override
    public PublicKey getPublicKey() {
        return signed().getPublicKey();
    }

    @Override
    public String toString() {
        return signed == null ? "X509CertImpl (unsigned)" : signed.toString();
    }
}
