/*
 * Death recipient for a binder a bound service handed out. When that binder dies it unlinks itself
 * and removes the cached binder for its filter-equal intent from the owning ServiceConnections.
 */
package app.hook;

import android.content.Intent;
import android.os.IBinder;

public final class ServiceConnectionDeathRecipient implements IBinder.DeathRecipient {

    public final IBinder binder;
    public final Intent.FilterComparison comparison;
    public final ServiceConnections owner;

    public ServiceConnectionDeathRecipient(ServiceConnections owner, IBinder binder, Intent.FilterComparison comparison) {
        this.owner = owner;
        this.binder = binder;
        this.comparison = comparison;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        this.binder.unlinkToDeath(this, 0);
        owner.records.remove(comparison);
    }
}
