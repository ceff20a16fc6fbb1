package start;

/**
 * Starts the network part's stand-in API server for the start command and the UI tests, and
 * points the app at it (loopback only).
 */
public final class StandInServer {

  private StandInServer() {}

  public static AutoCloseable start() throws Exception {
    // Filled in once the network part's server lands in main.
    System.out.println("START server: none yet");
    return () -> { };
  }
}
