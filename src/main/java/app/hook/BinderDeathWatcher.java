package app.hook;

import android.content.Intent;
import android.os.IBinder;

/** When a bound client dies, its binding is dropped from the service list. */
public final class BinderDeathWatcher implements IBinder.DeathRecipient {
    private final ServiceBindingManager manager;
    private final IBinder binder;

    public BinderDeathWatcher(ServiceBindingManager manager, IBinder binder) {
        this.manager = manager;
        this.binder = binder;
    }

    @Override
    public void binderDied() {
        binder.unlinkToDeath(this, 0);
        synchronized (manager.serviceRecords) {
            IntentHolder holder = (IntentHolder) manager.bindingsByBinder.remove(binder);
            if (holder == null) {
                return;
            }
            ServiceRecord record = (ServiceRecord) manager.serviceRecords.get(new Intent.FilterComparison(holder.intent));
            if (record != null && record.bindingCount.get() > 0) {
                record.bindingCount.decrementAndGet();
            }
        }
    }
}
