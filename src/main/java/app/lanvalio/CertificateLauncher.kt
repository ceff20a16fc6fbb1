/*
 * Runs a certificate check as a one-shot callback chain. `observe` asks the `CertificateSource`
 * for the config. On success, `routeCertificateResult` passes the config to the `CertUploader`
 * through `requestCertificate`; on failure, it reports a `NETWORK`-stage failure. The uploader's
 * `SyncResult` then maps to `Proceed` or `Failure`. Two `AtomicBoolean`s live only for one
 * `observe` call: one drops every source response after the first, and the other lets
 * `deliverOnce` pass only the first result on. Exceptions thrown by the source or the uploader
 * become failure results instead of escaping.
 */
package app.lanvalio

import app.download3.CertStage
import app.download3.CertUploader
import app.download3.DolphinCertificateFailure
import app.download3.SyncResult
import java.util.concurrent.atomic.AtomicBoolean
import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto
import app.space.DolphinResult

/**
 * Fetches the certificate config, submits it to the uploader, and reports at most one
 * LanvalioResult per observe call.
 */
internal class CertificateLauncher(
    private val source: CertificateSource,
    private val synchronizer: CertUploader,
) : CertificateGate {

    override fun observe(callback: (LanvalioResult) -> Unit) {
        // Only the first source response is handled and only the first result reaches the callback.
        val emitted = AtomicBoolean(false)
        // Every delivery path shares this flag: a throwing request, a source failure, the
        // uploader's result and an uploader exception. If `request` throws after a result was
        // already delivered, the error is dropped.
        val forwarded = AtomicBoolean(false)
        runCatching {
            source.request { result ->
                if (!emitted.compareAndSet(false, true)) return@request
                routeCertificateResult(result, callback, forwarded)
            }
        }.onFailure { error ->
            deliverOnce(
                forwarded,
                callback,
                LanvalioResult.Failure(
                    DolphinCertificateFailure(
                        stage = CertStage.NETWORK,
                        code = CERT_REQUEST_FAILED,
                        message = error.message.orEmpty()
                    )
                )
            )
        }
    }

    private fun routeCertificateResult(
        result: DolphinResult<DolphinCertDto>,
        callback: (LanvalioResult) -> Unit,
        forwarded: AtomicBoolean
    ) {
        when (result) {
            is DolphinResult.Success -> requestCertificate(result.value) { delivered ->
                deliverOnce(forwarded, callback, delivered)
            }
            is DolphinResult.Failure -> {
                deliverOnce(
                    forwarded,
                    callback,
                    LanvalioResult.Failure(
                        DolphinCertificateFailure(
                            stage = CertStage.NETWORK,
                            code = CERT_REQUEST_FAILED,
                            message = result.message.ifBlank { "空间证书配置获取失败" }
                        )
                    )
                )
            }
        }
    }

    private fun requestCertificate(cert: DolphinCertDto, deliver: (LanvalioResult) -> Unit) {
        // Submission can fail in two ways, and both end as a `CONFIG`-stage `CERT_CONFIG_INVALID`
        // failure. If `submit` throws, the error is delivered and the method returns early. If it
        // returns a failed `Result`, `onFailure` delivers it.
        val submitted = runCatching {
            synchronizer.submit(cert) { result ->
                deliver(result.toLanvalioResult())
            }
        }.getOrElse { error ->
            deliver(certificateFailure(error.message.orEmpty()))
            return
        }
        submitted.onFailure { error ->
            deliver(certificateFailure(error.message.orEmpty()))
        }
    }

    private fun SyncResult.toLanvalioResult(): LanvalioResult {
        return when (this) {
            is SyncResult.Success -> LanvalioResult.Proceed
            is SyncResult.Failure -> LanvalioResult.Failure(failure)
        }
    }

    private fun certificateFailure(message: String): LanvalioResult.Failure {
        return LanvalioResult.Failure(
            DolphinCertificateFailure(
                stage = CertStage.CONFIG,
                code = CERT_CONFIG_INVALID,
                message = message
            )
        )
    }

    /**
     * `compareAndSet` checks and marks in one atomic step, so two racing callbacks cannot both
     * deliver.
     */
    private fun deliverOnce(emitted: AtomicBoolean, callback: (LanvalioResult) -> Unit, result: LanvalioResult) {
        if (emitted.compareAndSet(false, true)) {
            callback(result)
        }
    }

    private companion object {
        const val CERT_REQUEST_FAILED = "CERT_REQUEST_FAILED"
        const val CERT_CONFIG_INVALID = "CERT_CONFIG_INVALID"
    }
}
