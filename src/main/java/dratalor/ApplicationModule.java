package dratalor;

/** Subscriber class the instrumentation registers on ClassEventBus when the guest's application is created. */
public final class ApplicationModule {
    private ApplicationModule() {
    }
}
