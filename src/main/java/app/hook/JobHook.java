package app.hook;

/**
 * One of the space engine's built-in services as BuiltInPluginInstaller starts them: each is reset
 * once when the engine's services are installed.
 */
public interface JobHook {
    void reset();
}
