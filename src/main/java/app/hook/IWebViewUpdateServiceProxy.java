package app.hook;

/**
 * The guest process's hook on the system WebView update service ("webviewupdate"): the guest's
 * WebView runs in single-process mode.
 */
public final class IWebViewUpdateServiceProxy extends ReflectiveBinderServiceProxy {
    public IWebViewUpdateServiceProxy() {
        super("webviewupdate", "android.webkit.IWebViewUpdateService$Stub");
        addHandler("isMultiProcessEnabled", new WebViewMultiProcessHook());
    }
}
