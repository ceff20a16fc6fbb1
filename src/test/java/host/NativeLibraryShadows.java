package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the app's native libraries (libqyguard, libqyproxy-lib, libnative-lib), which
 * can't be had: under Robolectric their loaders load nothing. Robolectric itself turns the app's
 * {@code native} methods into no-ops that return default values. Registered in
 * robolectric.properties.
 */
public final class NativeLibraryShadows {

  private NativeLibraryShadows() {}

  @Implements(className = "com.qy.app.secguard.NativeUtil")
  public static class ShadowNativeUtil {
    @Implementation
    protected static void __staticInitializer__() {}
  }

  @Implements(className = "com.renvatec.qyproxy.core.QyProxyService")
  public static class ShadowQyProxyServiceLoader {
    @Implementation
    protected static void __staticInitializer__() {}
  }

  @Implements(className = "com.beldarex.huaxindou.ndk.CPUFrameworkHelper")
  public static class ShadowCpuFrameworkHelper {
    @Implementation
    protected static void __staticInitializer__() {}
  }

  @Implements(className = "mobi.welrano.accelerator.secguard.GuardProvider")
  public static class ShadowGuardProvider {
    @Implementation
    protected boolean onCreate() {
      return true;
    }
  }
}
