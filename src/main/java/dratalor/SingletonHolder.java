package dratalor;

/** Subscriber class the instrumentation registers on ClassEventBus before each guest activity is created. */
public final class SingletonHolder {
    private SingletonHolder() {
    }
}
