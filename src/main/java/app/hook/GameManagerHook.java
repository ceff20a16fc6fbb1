/*
 * Registers a reflective binder proxy for the service named "game", handing both names to the
 * superclass constructor.
 */
package app.hook;

/**
 * Reflection-based interceptor for android.app.IGameManagerService
 */
public final class GameManagerHook extends ReflectiveBinderServiceProxy {

    public GameManagerHook() {
        super("game", "android.app.IGameManagerService$Stub");
    }
}
