/*
 * A plugin reports its name, version code and per-package RecoveryResult.
 */
package app.hook;

/**
 * 插件接口
 */
public interface Plugin {
    RecoveryResult getPluginInfo(String packageName);

    int getVersionCode();

    /**
     * 获取插件名称
     */
    String getName();
}
