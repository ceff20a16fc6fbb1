/*
 * Hooks the "dropbox" service, naming the stub class the base proxy works from.
 */
package app.hook;

public final class DropBoxManagerProxy extends ReflectiveBinderServiceProxy {
    public DropBoxManagerProxy() {
        super("dropbox", "com.android.internal.os.IDropBoxManagerService$Stub");
    }
}
