package app.hook;

import android.content.Intent;

/** What a ProxyPendingActivity was asked to start: the space user, the caller and the target intent. */
public final class PendingActivityRecord {
    public final int userId;
    public final int callingBuid;
    public final Intent target;
    public final String callingPackage;

    public PendingActivityRecord(int userId, int callingBuid, Intent target, String callingPackage) {
        this.userId = userId;
        this.callingBuid = callingBuid;
        this.target = target;
        this.callingPackage = callingPackage;
    }

    @Override
    public String toString() {
        return "PendingActivityRecord{userId=" + userId + ", callingBuid=" + callingBuid
                + ", callingPackage=" + callingPackage + ", target=" + target + "}";
    }
}
