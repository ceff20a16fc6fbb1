/*
 * Holds trial qualification data; omitted fields default to null, except reward_amount, which
 * defaults to 0.
 */
package mobi.welrano.accelerator.model

data class TrialMemberPermissionBean(
    val qualification: Boolean? = null,
    val timestamp: Int? = null,
    val reward_amount: Int? = 0
)
