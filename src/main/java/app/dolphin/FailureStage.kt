/*
 * Names the step at which a DolphinGameFailure occurred.
 */
package app.dolphin

enum class FailureStage {
    ENVIRONMENT,
    ACCELERATION,
    LAUNCH,
}
