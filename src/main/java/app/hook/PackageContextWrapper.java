/*
 * Wraps a context so that it reports a chosen package name while taking its application context,
 * class loader, package manager and resources from a separate host context. Every other Context
 * call still goes to the wrapped base context through ContextWrapper.
 */
package app.hook;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public final class PackageContextWrapper extends ContextWrapper {

    public final Context hostContext;
    public final String packageName;

    public PackageContextWrapper(Context context, String packageName, Context hostContext) {
        super(context);
        this.packageName = packageName;
        this.hostContext = hostContext;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final Context getApplicationContext() {
        return this.hostContext.getApplicationContext();
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final ClassLoader getClassLoader() {
        return this.hostContext.getClassLoader();
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final PackageManager getPackageManager() {
        return this.hostContext.getPackageManager();
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final String getPackageName() {
        // The base context's own package name is never consulted, so any code asking this context
        // for its package sees packageName instead.
        return this.packageName;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public final Resources getResources() {
        return this.hostContext.getResources();
    }
}
