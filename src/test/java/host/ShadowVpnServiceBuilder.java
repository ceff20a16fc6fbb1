package host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host stand-in for the device's TUN interface. Under Robolectric, VpnService.Builder has no system
 * VPN service to ask and parses addresses with Android-only calls, so this takes the builder's
 * addresses and routes as given and establish() answers with a descriptor of a scratch file (no
 * traffic passes). Registered in robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

  @RealObject private VpnService.Builder realBuilder;

  /** The addresses and routes given, as "address/prefix". */
  public final List<String> addresses = new ArrayList<>();
  public final List<String> routes = new ArrayList<>();

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) {
    addresses.add(address + "/" + prefixLength);
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addAddress(InetAddress address, int prefixLength) {
    return addAddress(address.getHostAddress(), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) {
    routes.add(address + "/" + prefixLength);
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addRoute(InetAddress address, int prefixLength) {
    return addRoute(address.getHostAddress(), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addDnsServer(String address) {
    return realBuilder;
  }

  @Implementation
  protected VpnService.Builder addDnsServer(InetAddress address) {
    return realBuilder;
  }

  /**
   * The TUN descriptor handed to the VPN core (detachFd). On the JVM its number can't be read from
   * the file descriptor (java.io is closed to reflection), so the host numbers the interfaces it
   * hands out.
   */
  @Implements(ParcelFileDescriptor.class)
  public static class ShadowTunDescriptor extends org.robolectric.shadows.ShadowParcelFileDescriptor {
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_TUN = new java.util.concurrent.atomic.AtomicInteger(100);

    @Implementation
    protected int detachFd() {
      return NEXT_TUN.incrementAndGet();
    }
  }

  @Implementation
  protected ParcelFileDescriptor establish() {
    try {
      File tun = File.createTempFile("tun", ".dev");
      tun.deleteOnExit();
      return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    } catch (IOException e) {
      return null;
    }
  }
}
