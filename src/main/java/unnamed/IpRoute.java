package unnamed;

import java.util.Locale;

/**
 * An IPv4 range as the tunnel builder hands it over: a dotted address and a prefix length, given
 * directly or as a dotted netmask ("255.255.255.0" gives 24; a mask that is not contiguous counts
 * its leading one-bits).
 */
public class IpRoute {
    public String address;
    public int prefix;

    public IpRoute(String address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    public IpRoute(String address, String mask) {
        this(address, maskToPrefix(mask));
    }

    static int maskToPrefix(String mask) {
        long bits = toLong(mask);
        int prefix = 0;
        for (long bit = 1L << 31; bit != 0 && (bits & bit) != 0; bit >>>= 1) {
            prefix++;
        }
        return prefix;
    }

    static long toLong(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + dotted);
        }
        long value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + dotted);
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    static String toDotted(long value) {
        return String.format(Locale.ROOT, "%d.%d.%d.%d",
            (value >> 24) & 0xff, (value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff);
    }

    /** Clears the host bits below the prefix, so 10.1.2.3/8 becomes 10.0.0.0/8. */
    public void normalize() {
        long mask = prefix == 0 ? 0 : (0xffffffffL << (32 - prefix)) & 0xffffffffL;
        address = toDotted(toLong(address) & mask);
    }

    public String getAddress() {
        return address;
    }

    public int getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return address + "/" + prefix;
    }
}
