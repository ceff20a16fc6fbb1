// Stand-in for sun-security-android's X509CertInfo (not served): the fields of the to-be-signed certificate,
// written in the X.509 order.
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

public class X509CertInfo {
    public static final String VERSION = "version";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String ALGORITHM_ID = "algorithmID";
    public static final String ISSUER = "issuer";
    public static final String VALIDITY = "validity";
    public static final String SUBJECT = "subject";
    public static final String KEY = "key";
    public static final String EXTENSIONS = "extensions";

    private static final String[] ORDER = {VERSION, SERIAL_NUMBER, ALGORITHM_ID, ISSUER, VALIDITY, SUBJECT, KEY, EXTENSIONS};

    private final Map<String, DerEncodable> fields = new HashMap<>();

    public void set(String name, Object value) throws CertificateException {
        if (!(value instanceof DerEncodable)) {
            throw new CertificateException("Bad value for " + name);
        }
        fields.put(name, (DerEncodable) value);
    }

    byte[] encode() throws CertificateException {
        ByteArrayOutputStream tbs = new ByteArrayOutputStream();
        for (String name : ORDER) {
            DerEncodable field = fields.get(name);
            if (field == null) {
                if (VERSION.equals(name) || EXTENSIONS.equals(name)) continue;
                throw new CertificateException("Missing certificate field " + name);
            }
            byte[] der = field.encode();
            tbs.write(der, 0, der.length);
        }
        return Der.sequence(tbs.toByteArray());
    }

    byte[] algorithm() throws CertificateException {
        DerEncodable algorithm = fields.get(ALGORITHM_ID);
        if (algorithm == null) throw new CertificateException("Missing certificate field " + ALGORITHM_ID);
        return algorithm.encode();
    }
}
