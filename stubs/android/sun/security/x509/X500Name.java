// Stand-in for sun-security-android's X500Name (not served): a distinguished name such as "CN=name, O=org",
// encoded as an X.501 Name.
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class X500Name {
    private static final Map<String, String> OIDS = new HashMap<>();

    static {
        OIDS.put("CN", "2.5.4.3");
        OIDS.put("C", "2.5.4.6");
        OIDS.put("L", "2.5.4.7");
        OIDS.put("ST", "2.5.4.8");
        OIDS.put("O", "2.5.4.10");
        OIDS.put("OU", "2.5.4.11");
    }

    private final String name;

    public X500Name(String name) {
        this.name = name;
    }

    byte[] encode() {
        ByteArrayOutputStream rdns = new ByteArrayOutputStream();
        for (String part : name.split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("Bad distinguished name: " + name);
            String key = part.substring(0, eq).trim().toUpperCase();
            String oid = OIDS.get(key);
            if (oid == null) throw new IllegalArgumentException("Unknown attribute " + key + " in " + name);
            String value = part.substring(eq + 1).trim();
            byte[] rdn = Der.set(Der.sequence(Der.oid(oid), "C".equals(key) ? Der.printableString(value) : Der.utf8String(value)));
            rdns.write(rdn, 0, rdn.length);
        }
        return Der.sequence(rdns.toByteArray());
    }

    @Override
    public String toString() {
        return name;
    }
}
