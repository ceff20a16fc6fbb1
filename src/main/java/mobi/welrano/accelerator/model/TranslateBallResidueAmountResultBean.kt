/*
 * Holds a residue count and a timestamp, and either one may be null.
 */
package mobi.welrano.accelerator.model

data class TranslateBallResidueAmountResultBean(
    val residue: Int?,
    val timestamp: Int?
)
