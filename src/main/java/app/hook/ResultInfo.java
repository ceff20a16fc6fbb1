package app.hook;

/** The outcome of a proxy-process reset as the host asks for it (ProxyResetHelper.resetWithChecks). */
public final class ResultInfo {
    public final boolean success;
    public final int stoppedCount;
    public final int clearedCount;
    public final int code;
    public final String message;
    public final String reason;

    public ResultInfo(boolean success, int stoppedCount, int clearedCount, int code, String message, String reason) {
        this.success = success;
        this.stoppedCount = stoppedCount;
        this.clearedCount = clearedCount;
        this.code = code;
        this.message = message;
        this.reason = reason;
    }
}
