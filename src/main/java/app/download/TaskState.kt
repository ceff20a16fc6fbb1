/*
 * Enumerates nine task states; only IDLE permits a snapshot without a type.
 */
package app.download

enum class TaskState {
    IDLE,
    WAITING,
    RUNNING,
    PAUSED,
    VERIFYING,
    READY_TO_INSTALL,
    INSTALLING,
    SUCCEEDED,
    FAILED;
}
