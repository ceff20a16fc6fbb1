package app.hook;

/**
 * Module queries over the store, answered as ProxyConfig: enabled = the call succeeded, debug =
 * the package name was invalid or unknown, label = what to tell the user.
 */
public final class XposedModuleManager {
    private XposedModuleManager() {
    }

    public static ProxyConfig queryModule(String packageName) {
        String pkg = packageName == null ? "" : packageName.trim();
        if (!PackageNames.isValidPackageName(pkg)) {
            return new ProxyConfig(false, true, "无效的 Xposed 模块包名: " + pkg, null);
        }
        try {
            XposedModuleInfo module = XposedModuleStore.getInstance().getModule(pkg);
            if (module == null) {
                return new ProxyConfig(false, true, "未找到 Xposed 模块: " + pkg, null);
            }
            return new ProxyConfig(true, false, "已查询 Xposed 模块", module);
        } catch (Throwable t) {
            return new ProxyConfig(false, false, "查询 Xposed 模块失败: " + ErrorMessages.errorMessage(t), null);
        }
    }

    public static ProxyConfig setModuleEnabled(String packageName, boolean enabled) {
        String pkg = packageName == null ? "" : packageName.trim();
        if (!PackageNames.isValidPackageName(pkg)) {
            return new ProxyConfig(false, true, "无效的 Xposed 模块包名: " + pkg, null);
        }
        try {
            XposedModuleStore store = XposedModuleStore.getInstance();
            if (store.getModule(pkg) == null) {
                return new ProxyConfig(false, true, "未找到 Xposed 模块: " + pkg, null);
            }
            if (!store.setModuleEnabled(pkg, enabled)) {
                return new ProxyConfig(false, false, "保存 Xposed 模块状态失败: " + pkg, null);
            }
            return new ProxyConfig(true, false, enabled ? "已启用 Xposed 模块" : "已停用 Xposed 模块", store.getModule(pkg));
        } catch (Throwable t) {
            return new ProxyConfig(false, false, "设置 Xposed 模块失败: " + ErrorMessages.errorMessage(t), null);
        }
    }
}
