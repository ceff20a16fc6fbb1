/*
 * Proxies the "search" system service through its ISearchManager stub class.
 */
package app.hook;

public final class SearchServiceHook extends ReflectiveBinderServiceProxy {
    public SearchServiceHook() {
        super("search", "android.app.ISearchManager$Stub");
    }
}
