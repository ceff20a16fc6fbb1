/*
 * Records which stage failed, with a code and a readable message.
 */
package app.dolphin

data class DolphinGameFailure(
    val stage: FailureStage,
    val code: String,
    val message: String,
)
