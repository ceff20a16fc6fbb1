/*
 * Holds a timestamp and a set of benefit flags, where every field defaults to null.
 */
package mobi.welrano.accelerator.model

data class BenefitsBean(val data: Data? = null, val timestamp: Int? = null) {

    /**
     * A flag missing from the data stays null, which is distinct from an explicit false.
     */
    data class Data(
        val ACTIVITY_CENTER: Boolean? = null,
        val ALONE_MEMBER: Boolean? = null,
        val AVERT_EXTERNAL_ADV: Boolean? = null,
        val MB_PAYMENT_MEMBER: Boolean? = null,
        val PC_PAYMENT_MEMBER: Boolean? = null,
        val POINT_MEMBER: Boolean? = null,
        val PRIORITY_RECEPTION: Boolean? = null,
        val UNLIMITED_SPEEDUP: Boolean? = null
    )
}
