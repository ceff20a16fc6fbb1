/*
 * Hooks the "locale" system service through ReflectiveBinderServiceProxy, naming the
 * ILocaleManager stub class by string.
 */
package app.hook;

public final class LocaleManagerHook extends ReflectiveBinderServiceProxy {
    public LocaleManagerHook() {
        super("locale", "android.app.ILocaleManager$Stub");
    }
}
