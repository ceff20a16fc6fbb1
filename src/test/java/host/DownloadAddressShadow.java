package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for AccelManager.m0, which the app's native library (can't be had) implements: it
 * turns a game's download_addr from the API into the address to download. The stand-in API server
 * hands out plain loopback addresses, so the address is taken as given. Registered in
 * robolectric.properties.
 */
@Implements(className = "app.util.AccelManager")
public class DownloadAddressShadow {

  @Implementation
  protected String m0(String address, Integer gameId) {
    return address;
  }
}
