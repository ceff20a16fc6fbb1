package app.hook;

/** Who a PendingIntent is recorded for: its package and virtual uid. */
public final class CallerInfo {
    public final String packageName;
    public final int buid;

    public CallerInfo(String packageName, int buid) {
        this.packageName = packageName;
        this.buid = buid;
    }
}
