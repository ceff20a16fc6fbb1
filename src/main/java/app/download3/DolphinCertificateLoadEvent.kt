/*
 * A certificate load event holding stage, result, package name and error code.
 */
package app.download3

data class DolphinCertificateLoadEvent(
    val stage: String,
    val result: String,
    val packageName: String = "",
    val errorCode: String = ""
)
