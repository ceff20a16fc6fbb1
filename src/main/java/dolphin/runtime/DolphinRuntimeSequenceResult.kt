/*
 * Outcome of PluginUtils.runSequence: the packages that succeeded in order, plus the first failing
 * package and its failure, both null when nothing failed.
 */
package dolphin.runtime

import app.result.Result

data class DolphinRuntimeSequenceResult(
    val completed: List<DolphinRuntimePackage>,
    val failureItem: DolphinRuntimePackage? = null,
    val failure: Result.Failure? = null,
)
