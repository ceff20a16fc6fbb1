// Part of the stand-in for sun-security-android's android.sun.security.x509 (not served): a small DER writer and
// reader that the certificate classes of this package use to build a self-signed X.509 v3 certificate.
package android.sun.security.x509;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class Der {
    private Der() {
    }

    static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.write(part, 0, part.length);
        byte[] body = content.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = body.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            byte[] lenBytes = BigInteger.valueOf(len).toByteArray();
            int skip = lenBytes[0] == 0 ? 1 : 0;
            out.write(0x80 | (lenBytes.length - skip));
            out.write(lenBytes, skip, lenBytes.length - skip);
        }
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    static byte[] sequence(byte[]... parts) {
        return tlv(0x30, parts);
    }

    static byte[] set(byte[]... parts) {
        return tlv(0x31, parts);
    }

    static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    static byte[] nullValue() {
        return new byte[]{0x05, 0x00};
    }

    static byte[] octetString(byte[] value) {
        return tlv(0x04, value);
    }

    static byte[] bitString(byte[] value) {
        byte[] body = new byte[value.length + 1];
        System.arraycopy(value, 0, body, 1, value.length);
        return tlv(0x03, body);
    }

    static byte[] utf8String(String value) {
        return tlv(0x0C, value.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] printableString(String value) {
        return tlv(0x13, value.getBytes(StandardCharsets.US_ASCII));
    }

    static byte[] explicit(int number, byte[] inner) {
        return tlv(0xA0 | number, inner);
    }

    static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            byte[] tmp = new byte[10];
            int n = 0;
            do {
                tmp[n++] = (byte) (arc & 0x7F);
                arc >>>= 7;
            } while (arc != 0);
            for (int j = n - 1; j >= 0; j--) out.write(tmp[j] | (j > 0 ? 0x80 : 0));
        }
        return tlv(0x06, out.toByteArray());
    }

    /** UTCTime for the years 1950-2049, GeneralizedTime otherwise (RFC 5280 4.1.2.5). */
    static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        return year >= 1950 && year < 2050
                ? tlv(0x17, format("yyMMddHHmmss'Z'", date))
                : generalizedTime(0x18, date);
    }

    static byte[] generalizedTime(int tag, Date date) {
        return tlv(tag, format("yyyyMMddHHmmss'Z'", date));
    }

    private static byte[] format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date).getBytes(StandardCharsets.US_ASCII);
    }

    /** The contents of the element that starts at offset: {start of contents, length}. */
    static int[] contents(byte[] der, int offset) {
        int pos = offset + 1;
        int len = der[pos++] & 0xFF;
        if (len >= 0x80) {
            int count = len & 0x7F;
            len = 0;
            for (int i = 0; i < count; i++) len = (len << 8) | (der[pos++] & 0xFF);
        }
        return new int[]{pos, len};
    }
}
