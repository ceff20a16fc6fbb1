/*
 * Lists the seven actions a game task can be offered; GameInstallDecider returns every one of
 * them.
 */
package app.download

enum class GameInstallAction {
    NONE,
    IMPORT,
    DOWNLOAD,
    UPDATE,
    INSTALL,
    ACCELERATE,
    RETRY
}
