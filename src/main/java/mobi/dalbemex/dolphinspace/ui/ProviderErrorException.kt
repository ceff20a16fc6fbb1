package mobi.dalbemex.dolphinspace.ui

/**
 * Carries a provider failure. Its message is the diagnostic text, and both codes stay readable as
 * fields.
 */
internal class ProviderErrorException(
    val errorCode: String,
    val providerCode: String?,
    diagnosticMessage: String
) : IllegalStateException(diagnosticMessage)
