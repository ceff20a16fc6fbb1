/*
 * Immutable data holder whose five nullable fields all default to null.
 */
package mobi.welrano.accelerator.model

data class GuestBean(
    val channel: String? = null,
    val client_type: String? = null,
    val is_enabled: Int? = null,
    val timestamp: Int? = null,
    val version: String? = null
)
