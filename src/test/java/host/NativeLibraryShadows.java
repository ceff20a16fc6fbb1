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

  /** A VpnService shadow as well, so Robolectric can run the service (start, bind, stop). */
  @Implements(className = "com.renvatec.qyproxy.core.QyProxyService")
  public static class ShadowQyProxyServiceLoader extends org.robolectric.shadows.ShadowVpnService {
    @Implementation
    protected static void __staticInitializer__() {}
  }

  /**
   * libnative-lib's CPU checks, answered from the ABIs of the simulated device (Build.SUPPORTED_ABIS), so the
   * answer does not depend on the host's processor.
   */
  @Implements(className = "com.beldarex.huaxindou.ndk.CPUFrameworkHelper")
  public static class ShadowCpuFrameworkHelper {
    @Implementation
    protected static void __staticInitializer__() {}

    private static boolean supports(String abi) {
      return java.util.Arrays.asList(android.os.Build.SUPPORTED_ABIS).contains(abi);
    }

    @Implementation
    protected static boolean isArm64Cpu() {
      return supports("arm64-v8a");
    }

    @Implementation
    protected static boolean isArmCpu() {
      return supports("armeabi-v7a") || supports("armeabi");
    }

    @Implementation
    protected static boolean isArm7Compatible() {
      return supports("armeabi-v7a") || supports("arm64-v8a");
    }

    @Implementation
    protected static boolean isX86_64Cpu() {
      return supports("x86_64");
    }

    @Implementation
    protected static boolean isX86Cpu() {
      return supports("x86");
    }

    @Implementation
    protected static boolean isMips64Cpu() {
      return supports("mips64");
    }

    @Implementation
    protected static boolean isMipsCpu() {
      return supports("mips");
    }
  }

  /**
   * HiddenApiBypass reaches into ART through sun.misc.Unsafe, which the host JVM refuses. The host has
   * no hidden-API restrictions to lift, so the exemptions are taken as granted.
   */
  @Implements(className = "org.lsposed.hiddenapibypass.HiddenApiBypass")
  public static class ShadowHiddenApiBypass {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static boolean addHiddenApiExemptions(String... signaturePrefixes) {
      return true;
    }
  }

  /**
   * DeviceIds loads libmsaoaidsec, the MSA OAID SDK's native library, which can't be had. Naming the class here has
   * Robolectric instrument it, and in instrumented code System.loadLibrary loads nothing; the rest of getDeviceIds runs
   * as the app's own code, with the SDK's stand-in (com.bun.miitmdid).
   */
  @Implements(className = "app.util.DeviceIds")
  public static class ShadowDeviceIds {}

  @Implements(className = "mobi.welrano.accelerator.secguard.GuardProvider")
  public static class ShadowGuardProvider {
    @Implementation
    protected boolean onCreate() {
      return true;
    }
  }
}
