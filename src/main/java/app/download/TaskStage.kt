/*
 * Names the four stages a FAILED TaskSnapshot can report as failureStage.
 */
package app.download

enum class TaskStage {
    DOWNLOAD,
    IMPORT_SOURCE,
    VERIFY,
    INSTALL;
}
