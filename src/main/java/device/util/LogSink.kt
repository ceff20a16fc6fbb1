/*
 * Takes log text through one method, one string per call.
 */
package device.util

interface LogSink {
    fun log(log: String)
}
