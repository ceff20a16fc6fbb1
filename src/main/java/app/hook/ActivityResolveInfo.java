package app.hook;

import android.content.pm.ActivityInfo;

/** A started guest activity as the engine's activity manager reports it: its task, user and info. */
public final class ActivityResolveInfo {
    public final int taskId;
    public final int userId;
    public final ActivityInfo info;

    public ActivityResolveInfo(int taskId, int userId, ActivityInfo info) {
        this.taskId = taskId;
        this.userId = userId;
        this.info = info;
    }
}
