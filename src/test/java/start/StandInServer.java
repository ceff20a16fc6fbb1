package start;

import com.qy.net.requester.components.QyNetLocalApi;
import com.qy.net.standin.StandInApiServer;

/**
 * Starts the network part's stand-in API server for the start command and the UI tests, and
 * points the app at it (loopback only); the speed test's pings go to this machine too.
 */
public final class StandInServer {

  private StandInServer() {}

  /** The server started last (to read what it holds, e.g. the SMS code it sent), or null. */
  private static volatile StandInApiServer running;

  public static StandInApiServer running() {
    return running;
  }

  public static AutoCloseable start() throws Exception {
    return start(0);
  }

  /** With the package host (the pictures' and packages' addresses) on that port (0: any free one). */
  public static AutoCloseable start(int packagePort) throws Exception {
    StandInApiServer server = new StandInApiServer(0, packagePort).start();
    running = server;
    System.setProperty(QyNetLocalApi.SETTING, server.getBaseUrl());
    System.setProperty(QyNetLocalApi.PING_SETTING, "127.0.0.1");
    System.out.println("START server: " + server.getBaseUrl());
    return () -> {
      System.clearProperty(QyNetLocalApi.SETTING);
      System.clearProperty(QyNetLocalApi.PING_SETTING);
      server.stop();
    };
  }
}
