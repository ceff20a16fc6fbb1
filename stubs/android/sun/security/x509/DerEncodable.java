// Part of the stand-in for sun-security-android's android.sun.security.x509 (not served): a certificate field
// that X509CertInfo writes into the to-be-signed certificate.
package android.sun.security.x509;

interface DerEncodable {
    byte[] encode();
}
