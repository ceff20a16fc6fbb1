package app.hook;

import android.os.IBinder;

/**
 * Watches the binder a proxy process was bound through: when it dies, the process forgets its
 * guest config, so the slot can be bound again.
 */
public final class DeathWatcher implements IBinder.DeathRecipient {
    private final ProcessInfo process;
    private final IBinder binder;

    public DeathWatcher(ProcessInfo process, IBinder binder) {
        this.process = process;
        this.binder = binder;
    }

    @Override
    public void binderDied() {
        synchronized (ProcessInfo.LOCK) {
            process.config = null;
        }
        binder.unlinkToDeath(this, 0);
    }
}
