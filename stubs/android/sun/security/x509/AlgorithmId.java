// Stand-in for sun-security-android's AlgorithmId (not served): the RSA signature algorithms by name.
package android.sun.security.x509;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AlgorithmId {
    private static final Map<String, String> OIDS = new HashMap<>();

    static {
        OIDS.put("SHA1WITHRSA", "1.2.840.113549.1.1.5");
        OIDS.put("SHA256WITHRSA", "1.2.840.113549.1.1.11");
        OIDS.put("SHA384WITHRSA", "1.2.840.113549.1.1.12");
        OIDS.put("SHA512WITHRSA", "1.2.840.113549.1.1.13");
    }

    private final String name;
    private final String oid;

    private AlgorithmId(String name, String oid) {
        this.name = name;
        this.oid = oid;
    }

    public static AlgorithmId get(String algorithm) throws NoSuchAlgorithmException {
        String oid = OIDS.get(algorithm.toUpperCase());
        if (oid == null) throw new NoSuchAlgorithmException(algorithm);
        return new AlgorithmId(algorithm, oid);
    }

    String getName() {
        return name;
    }

    byte[] encode() {
        return Der.sequence(Der.oid(oid), Der.nullValue());
    }
}
