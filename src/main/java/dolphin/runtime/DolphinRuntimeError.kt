/*
 * Records one failure with its stage, code, message, package name and config index.
 */
package dolphin.runtime

data class DolphinRuntimeError(
    val stage: RuntimeStage,
    val code: String,
    val message: String,
    val packageName: String,
    val configIndex: Int,
)
