package start;

/**
 * Starts the network part's stand-in API server (com.qy.net.standin.StandInApiServer, loopback
 * only) for the start command and the UI tests, and points the app's placeholder hosts at it
 * through the setting accelerator.api.base. Reached by name, so this compiles before that
 * server is in the build.
 */
public final class StandInServer {

  private static final String SETTING = "accelerator.api.base";

  private StandInServer() {}

  public static AutoCloseable start() throws Exception {
    Class<?> type;
    try {
      type = Class.forName("com.qy.net.standin.StandInApiServer");
    } catch (ClassNotFoundException e) {
      System.out.println("START server: the stand-in API server is not in the build");
      return () -> { };
    }
    Object server = type.getConstructor().newInstance();
    type.getMethod("start").invoke(server);
    String baseUrl = (String) type.getMethod("getBaseUrl").invoke(server);
    System.setProperty(SETTING, baseUrl);
    System.out.println("START server: " + baseUrl);
    return () -> {
      System.clearProperty(SETTING);
      type.getMethod("stop").invoke(server);
    };
  }
}
