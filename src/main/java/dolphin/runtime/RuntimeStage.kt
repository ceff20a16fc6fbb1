/*
 * Stages recorded on DolphinRuntimeError, from config parsing through download, verify, install,
 * rollback and uninstall.
 */
package dolphin.runtime

enum class RuntimeStage {
    CONFIG,
    DOWNLOAD,
    VERIFY,
    INSTALL,
    ROLLBACK,
    UNINSTALL,
}
