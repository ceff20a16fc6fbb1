package app.download3

/**
 * Outcome of one certificate sync: the certificate's snapshot, or the stage and reason it failed.
 */
internal sealed class SyncResult {
    data class Success(val snapshot: DolphinCertSnapshot) : SyncResult()

    data class Failure(val failure: DolphinCertificateFailure) : SyncResult()
}
