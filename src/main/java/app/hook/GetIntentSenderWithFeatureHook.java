package app.hook;

/**
 * Adds no behaviour of its own beyond PendingIntentProxy.
 */
public final class GetIntentSenderWithFeatureHook extends PendingIntentProxy {
    public GetIntentSenderWithFeatureHook() {
    }
}
