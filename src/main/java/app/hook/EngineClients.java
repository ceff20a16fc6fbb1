package app.hook;

/** The engine service clients the proxy components and hooks reach. */
public final class EngineClients {
    public static final EngineServiceClient activityManager = ActivityManagerClient.INSTANCE;

    private EngineClients() {
    }
}
