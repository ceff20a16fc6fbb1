package app.download3

import java.io.File
import java.security.cert.CertificateFactory

/**
 * Loads the space certificate that CertificateSync downloaded and checked: the file must hold at
 * least one X.509 certificate. Handing it to the guests' trust store belongs to the box engine,
 * which is not in the tree; this is where the engine would take it over.
 */
internal class CertificateLoader : CertSource {
    override fun loadCertificate(certificatePath: String, callback: (CertResult) -> Unit) {
        val result = runCatching {
            File(certificatePath).inputStream().use { input ->
                CertificateFactory.getInstance("X.509").generateCertificates(input)
            }
        }.fold(
            onSuccess = { certificates ->
                if (certificates.isEmpty()) CertResult.Failure("CERT_EMPTY", "证书文件中没有证书") else CertResult.Success
            },
            onFailure = { error -> CertResult.Failure("CERT_LOAD_FAILED", error.message.orEmpty()) },
        )
        callback(result)
    }
}
