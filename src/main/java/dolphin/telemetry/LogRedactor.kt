/*
 * Scrubs telemetry maps and strings before EventReporter logs or reports them; sanitize routes
 * each value by its key and type, and redactText is the text filter for values that are not
 * dropped, hashed or kept as numbers.
 */
package dolphin.telemetry

import java.security.MessageDigest

object LogRedactor {
    /**
     * Matched as substrings of the lowercased key, so accessToken or user_password is dropped too.
     */
    private val sensitiveKeys = setOf(
        "token",
        "password",
        "passwd",
        "credential",
        "authorization",
        "cookie",
        "ticket",
        "secret",
    )
    /**
     * Also substring matches, so email_address or accountId is hashed.
     */
    private val accountKeys = setOf("account", "email")

    // Drops sensitive keys, hashes account-like values and redacts all other non-numeric values.
    fun sanitize(context: Map<String, Any?>): Map<String, Any?> {
        val output = mutableMapOf<String, Any?>()
        context.forEach { (rawKey, value) ->
            val key = rawKey.trim().take(48)
            val normalized = key.lowercase()
            when {
                // The sensitive check runs first, so account_token is dropped rather than hashed.
                sensitiveKeys.any { normalized.contains(it) } -> Unit
                accountKeys.any { normalized.contains(it) } -> output[key] = hashValue(value)
                // Kept as typed values, so Gson writes them unquoted.
                value is Number || value is Boolean -> output[key] = value
                else -> output[key] = redactText(value)
            }
        }
        return output
    }

    fun redactText(value: Any?): String {
        return value?.toString().orEmpty()
            .replace(Regex("""(?i)bearer\s+[A-Za-z0-9._~+/=-]+"""), "Bearer <redacted>")
            .replace(
                Regex("""(?i)(token|password|passwd|credential|authorization|cookie|ticket|secret)\s*[:=]\s*[^,;\s}]+"""),
                "$1=<redacted>",
            )
            .replace(Regex("""https?://[^\s,}"']+"""), "<url>")
            .replace(Regex("""(?i)/(data/(user|data)|storage/emulated|sdcard)/[^\s,}"']+"""), "<path>")
            .replace(Regex("""([A-Za-z0-9._%+-]{1,64})@([A-Za-z0-9.-]+\.[A-Za-z]{2,})""")) { match ->
                match.groupValues[1].take(2) + "***@" + match.groupValues[2]
            }
            .replace('\n', ' ')
            .replace('\r', ' ')
            .take(240)
    }

    // Hex of the first 8 bytes of the SHA-256 digest; blank input gives an empty string.
    private fun hashValue(value: Any?): String {
        val input = value?.toString().orEmpty()
        if (input.isBlank()) return ""
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        // Eight bytes give 16 hex characters; the mask keeps each byte to two digits.
        return bytes.take(8).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
