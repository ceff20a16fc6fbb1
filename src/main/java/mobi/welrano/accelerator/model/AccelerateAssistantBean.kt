/*
 * Describes one assistant item, where every field defaults to null so an instance can be built
 * from any subset of values, or none.
 */
package mobi.welrano.accelerator.model

data class AccelerateAssistantBean(val icon_url: String? = null,
                                   val icon_id: Int? = null,
                                   val item_id: Int? = null,
                                   val item_title: String? = null,
                                   val redirect_way: String? = null,
                                   val redirect_content: String? = null,
                                   var item_sign: String? = null,
                                   val foreign_alert: Int? = null) {
    /**
     * The constant is reachable without an instance as
     * AccelerateAssistantBean.FixedItemForCustomerService, and item_sign, being a var, can be set
     * after construction.
     */
    companion object {
        const val FixedItemForCustomerService = "CUSTOMER_SERVICE"
    }
}
