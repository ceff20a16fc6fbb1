package app.hook;

import android.util.Log;

public final class CheckinScheduler {

    public final DelayedExecutor delayedExecutor;
    public final AccountStore accountStore;
    public final ConfigHolder checkinHolder;

    public CheckinScheduler(DelayedExecutor delayedExecutor, AccountStore accountStore,
                     ConfigHolder checkinHolder) {
        this.delayedExecutor = delayedExecutor;
        this.accountStore = accountStore;
        this.checkinHolder = checkinHolder;
    }

    /**
     * Does nothing for unknown users or users whose checkin has completed; otherwise marks it
     * scheduled, then starts the runner.
     */
    public final void scheduleCheckin(int userId) {
        if (!accountStore.userManager.hasUser(userId) ||
            AccountContext.isCheckinCompleted(userId)) {
            return;
        }
        String reason = "fresh-account-live-runtime";
        checkinHolder.accountContext.markCheckinScheduled(userId);
        AccountContext context = checkinHolder.accountContext;
        Log.println(Log.DEBUG, "AccountManagerService",
                "Google Checkin completion scheduled: userId=" + userId
                        + ", reason=" + reason);
        context.checkinRunner.start(userId);
    }

    public final void scheduleCheckinDelayed(int userId) {
        // The checks run after 1500 ms, so user and completion state are read then, not when
        // posted.
        delayedExecutor.postDelayed(() -> scheduleCheckin(userId), 1500L);
    }
}
