package app.hook;

public final class TextServicesManagerStub extends ReflectiveBinderServiceProxy {
    public TextServicesManagerStub() {
        super("textservices", "com.android.internal.textservice.ITextServicesManager$Stub");
    }

    /**
     * Always returns true.
     */
    @Override
    public final boolean isProxyModule() {
        return true;
    }
}
