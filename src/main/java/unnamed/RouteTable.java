package unnamed;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The routes of one address family for a tun interface. Each range is added as included (goes
 * through the tunnel) or excluded (stays outside); {@link #routes()} gives the included ranges with
 * every excluded range cut out of them, an included range being split into its two halves until no
 * piece contains an excluded one.
 */
public class RouteTable {
    private final List<Route> entries = new ArrayList<>();

    public void add(IpRoute route, boolean included) {
        entries.add(new Route(route, included));
    }

    public void addIpv6(Inet6Address address, int prefix, boolean included) {
        entries.add(new Route(address, prefix, included));
    }

    public void clear() {
        entries.clear();
    }

    public Collection<Route> routes() {
        List<Route> excluded = new ArrayList<>();
        List<Route> pending = new ArrayList<>();
        for (Route r : entries) {
            (r.included ? pending : excluded).add(r);
        }
        List<Route> result = new ArrayList<>();
        while (!pending.isEmpty()) {
            Route r = pending.remove(pending.size() - 1);
            boolean keep = true;
            for (Route ex : excluded) {
                if (!r.overlaps(ex)) {
                    continue;
                }
                keep = false;
                // The excluded range covers this piece whole, or lies inside it: split and retry.
                if (ex.prefixLength > r.prefixLength) {
                    pending.add(r.half(false));
                    pending.add(r.half(true));
                }
                break;
            }
            if (keep) {
                result.add(r);
            }
        }
        return result;
    }

    /** One range: a network number of 32 (IPv4) or 128 (IPv6) bits and its prefix length. */
    public static class Route {
        public final BigInteger network;
        public final int prefixLength;
        public final boolean included;
        public final boolean ipv4;

        public Route(IpRoute ip, boolean included) {
            this(BigInteger.valueOf(IpRoute.toLong(ip.address)), ip.prefix, included, true);
        }

        public Route(Inet6Address address, int prefix, boolean included) {
            this(new BigInteger(1, address.getAddress()), prefix, included, false);
        }

        private Route(BigInteger address, int prefixLength, boolean included, boolean ipv4) {
            this.prefixLength = prefixLength;
            this.included = included;
            this.ipv4 = ipv4;
            this.network = address.and(mask(prefixLength, ipv4 ? 32 : 128));
        }

        private static BigInteger mask(int prefix, int width) {
            BigInteger all = BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
            return all.shiftRight(width - prefix).shiftLeft(width - prefix);
        }

        private int width() {
            return ipv4 ? 32 : 128;
        }

        /** True when one range contains the other (ranges of a prefix never partly overlap). */
        public boolean overlaps(Route other) {
            if (ipv4 != other.ipv4) {
                return false;
            }
            int shorter = Math.min(prefixLength, other.prefixLength);
            BigInteger m = mask(shorter, width());
            return network.and(m).equals(other.network.and(m));
        }

        Route half(boolean upper) {
            BigInteger start = upper ? network.setBit(width() - prefixLength - 1) : network;
            return new Route(start, prefixLength + 1, included, ipv4);
        }

        public String getIpv4Address() {
            return IpRoute.toDotted(network.longValue());
        }

        public String getIpv6Address() {
            byte[] raw = network.toByteArray();
            byte[] bytes = new byte[16];
            int n = Math.min(raw.length, 16);
            System.arraycopy(raw, raw.length - n, bytes, 16 - n, n);
            try {
                return InetAddress.getByAddress(bytes).getHostAddress();
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return (ipv4 ? getIpv4Address() : getIpv6Address()) + "/" + prefixLength
                + (included ? "" : " (excluded)");
        }
    }
}
