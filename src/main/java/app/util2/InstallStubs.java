/*
 * Holds a static method that accepts an install callback and does nothing.
 */
package app.util2;

public final class InstallStubs {
    public static void noop(final XapkInstaller.InstallCallback cb) {}
}
