/*
 * Holds the outcome of an action on a virtual app; null package names and messages are stored as
 * empty strings.
 */
package app.hook;

public final class VirtualAppResult {
    public final boolean success;
    public final String packageName;
    public final String action;
    public final String message;

    public VirtualAppResult(String packageName, String action, String message, boolean success) {
        this.success = success;
        this.packageName = packageName == null ? "" : packageName;
        this.action = action;
        this.message = message == null ? "" : message;
    }

    /**
     * Always reports success. The package name must be non-null because it is trimmed; stop,
     * clear_cache and clear_data each get their own message, and any other action gets a generic
     * one.
     */
    public static VirtualAppResult of(String action, String packageName) {
        String pkg = packageName.trim();
        String msg;
        if ("stop".equals(action)) {
            msg = "已停止虚拟应用: " + pkg;
        } else if ("clear_cache".equals(action)) {
            msg = "已清除虚拟应用缓存: " + pkg;
        } else if ("clear_data".equals(action)) {
            msg = "已清除虚拟应用全部数据: " + pkg;
        } else {
            msg = "虚拟应用操作完成: " + pkg;
        }
        return new VirtualAppResult(pkg, action, msg, true);
    }
}
