/*
 * Loads a certificate from a path and reports a CertResult to the callback.
 */
package app.download3

interface CertSource {
    fun loadCertificate(certificatePath: String, callback: (CertResult) -> Unit)
}
