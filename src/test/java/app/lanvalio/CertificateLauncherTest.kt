package app.lanvalio

import app.download3.CertStage
import app.download3.DolphinCertSnapshot
import app.download3.DolphinCertificateFailure
import app.download3.SyncResult
import app.space.DolphinResult
import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto
import org.junit.Assert.assertEquals
import org.junit.Test

/** The certificate decision before a game launch: go on, or stop with the stage that failed. */
class CertificateLauncherTest {
    private val cert = DolphinCertDto(fileAddress = "http://127.0.0.1/cert.pem", fileMd5 = "0".repeat(32), filename = "cert.pem", fileSize = 10)

    private fun decide(source: CertificateSource, uploader: (DolphinCertDto, (SyncResult) -> Unit) -> Result<DolphinCertSnapshot>): List<LanvalioResult> {
        val results = mutableListOf<LanvalioResult>()
        CertificateLauncher(source) { dto, callback -> uploader(dto, callback) }.observe { results += it }
        return results
    }

    @Test
    fun syncedCertificateLetsTheLaunchProceed() {
        val results = decide({ it(DolphinResult.Success(cert)) }) { dto, callback ->
            assertEquals(cert, dto)
            callback(SyncResult.Success(DolphinCertSnapshot(progressPercent = 100)))
            Result.success(DolphinCertSnapshot())
        }
        assertEquals(listOf(LanvalioResult.Proceed), results)
    }

    @Test
    fun failedSyncStopsWithItsFailureOnce() {
        val failure = DolphinCertificateFailure(CertStage.VERIFY, "CERT_MD5_MISMATCH", "bad file")
        val results = decide({ it(DolphinResult.Success(cert)); it(DolphinResult.Success(cert)) }) { _, callback ->
            callback(SyncResult.Failure(failure))
            callback(SyncResult.Success(DolphinCertSnapshot()))
            Result.success(DolphinCertSnapshot())
        }
        assertEquals(listOf(LanvalioResult.Failure(failure)), results)
    }

    @Test
    fun configRequestFailureIsANetworkFailure() {
        val blank = decide({ it(DolphinResult.Failure("", "", 0)) }) { _, _ -> throw AssertionError("no upload") }
        assertEquals(
            listOf(LanvalioResult.Failure(DolphinCertificateFailure(CertStage.NETWORK, "CERT_REQUEST_FAILED", "空间证书配置获取失败"))),
            blank,
        )
        val named = decide({ it(DolphinResult.Failure("", "NET_TIMEOUT", 0)) }) { _, _ -> throw AssertionError("no upload") }
        assertEquals(
            listOf(LanvalioResult.Failure(DolphinCertificateFailure(CertStage.NETWORK, "CERT_REQUEST_FAILED", "NET_TIMEOUT"))),
            named,
        )
    }

    @Test
    fun rejectedSubmitIsAConfigFailure() {
        val results = decide({ it(DolphinResult.Success(cert)) }) { _, _ -> Result.failure(IllegalArgumentException("no md5")) }
        assertEquals(
            listOf(LanvalioResult.Failure(DolphinCertificateFailure(CertStage.CONFIG, "CERT_CONFIG_INVALID", "no md5"))),
            results,
        )
    }
}
