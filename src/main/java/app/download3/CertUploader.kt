/*
 * Single-method contract that submits a certificate, returns a snapshot result and also reports a
 * SyncResult through a callback.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto

internal fun interface CertUploader {

    fun submit(cert: DolphinCertDto, callback: (SyncResult) -> Unit): Result<DolphinCertSnapshot>
}
