/*
 * Immutable holder of nullable description, src_lang and Int timestamp values.
 */
package mobi.welrano.accelerator.model

data class GameTranslateBallConfigBean(
    val description: String?,
    val src_lang: String?,
    val timestamp: Int?
)
