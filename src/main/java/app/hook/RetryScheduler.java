/*
 * Runs up to four delayed checks per uid, stopping once the uid is no longer monitored or has been
 * granted. schedule stores a fresh token for the uid and posts attempts at 1.5, 3, 4.5 and 6
 * seconds; each runAttempt acts only while its token is still current, and cancel clears the entry
 * only for a matching token, so a stale cancel never drops a newer schedule. The pending map is
 * guarded by synchronizing on itself.
 */
package app.hook;

import java.util.HashMap;

public final class RetryScheduler {
    public static final long[] retryDelays = {1500L, 3000L, 4500L, 6000L};
    public long sequence;
    public final HashMap<Integer, Long> pending = new HashMap();
    public final DelayedExecutor scheduler;
    public final ProxyHolder holder;
    public final ProxyReporter reporter;

    public RetryScheduler(DelayedExecutor scheduler, ProxyHolder holder, ProxyReporter reporter) {
        this.scheduler = scheduler;
        this.holder = holder;
        this.reporter = reporter;
    }

    public final void schedule(int uid) {
        final long token;
        synchronized (this.pending) {
            token = this.sequence + 1;
            this.sequence = token;
            this.pending.put(Integer.valueOf(uid), Long.valueOf(token));
        }
        // The loop count must match the length of retryDelays and the total of 4 reported in
        // runAttempt.
        for (int i = 0; i < 4; i++) {
            final int attempt = i;
            this.scheduler.postDelayed(new Runnable() {
                public void run() {
                    RetryScheduler.this.runAttempt(uid, token, attempt);
                }
            }, retryDelays[i]);
        }
    }

    public final void runAttempt(int uid, long token, int attempt) {
        boolean isCurrent;
        synchronized (this.pending) {
            Object current = this.pending.get(Integer.valueOf(uid));
            if (!(current instanceof Long)) {
                current = null;
            }
            Long current2 = (Long) current;
            isCurrent = current2 != null && current2.longValue() == token;
        }
        // A newer schedule() call for this uid supersedes this attempt.
        if (!isCurrent) {
            return;
        }
        // While monitored but not granted, progress is reported as attempt + 1 of 4, e.g. index 2
        // reports 3 of 4, and the last attempt cancels; otherwise this attempt cancels at once, so
        // later attempts with this token find no entry and return.
        if (this.holder.delegate.isMonitored(uid)) {
            if (!AccountContext.isGranted(uid)) {
                this.reporter.reportProgress(uid, attempt + 1, 4);
                if (attempt == 3) {
                    cancel(uid, token);
                }
                return;
            }
        }
        cancel(uid, token);
    }

    public final void cancel(int uid, long token) {
        synchronized (this.pending) {
            Object current = this.pending.get(Integer.valueOf(uid));
            if (!(current instanceof Long)) {
                current = null;
            }
            if (((Long) current) != null && ((Long) current).longValue() == token) {
                this.pending.remove(Integer.valueOf(uid));
            }
        }
    }
}
