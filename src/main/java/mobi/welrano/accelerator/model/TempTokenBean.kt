/*
 * Holds a temporary token and its timestamp, both nullable and null by default.
 */
package mobi.welrano.accelerator.model

data class TempTokenBean(val temp_token: String? = null,
                         val timestamp: Int? = null)
