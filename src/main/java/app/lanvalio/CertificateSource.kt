/*
 * Single-method callback source of certificate config results.
 */
package app.lanvalio

import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto
import app.space.DolphinResult

internal fun interface CertificateSource {
    fun request(callback: (DolphinResult<DolphinCertDto>) -> Unit)
}
