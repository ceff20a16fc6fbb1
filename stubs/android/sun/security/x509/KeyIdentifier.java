// Stand-in for sun-security-android's KeyIdentifier (not served): the SHA-1 hash of the subject public key bits
// (RFC 5280 4.2.1.2, method 1).
package android.sun.security.x509;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Arrays;

public class KeyIdentifier {
    private final byte[] identifier;

    public KeyIdentifier(PublicKey publicKey) throws IOException {
        byte[] spki = publicKey.getEncoded();
        int[] outer = Der.contents(spki, 0);
        int[] algorithm = Der.contents(spki, outer[0]);
        int[] bits = Der.contents(spki, algorithm[0] + algorithm[1]);
        byte[] keyBits = Arrays.copyOfRange(spki, bits[0] + 1, bits[0] + bits[1]);
        try {
            identifier = MessageDigest.getInstance("SHA-1").digest(keyBits);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public byte[] getIdentifier() {
        return identifier.clone();
    }
}
