/*
 * Distinguishes import, download and update tasks, which any non-IDLE snapshot must carry.
 */
package app.download

enum class TaskType {
    IMPORT,
    DOWNLOAD,
    UPDATE;
}
