/*
 * Nested data holders describe a coupon collection: the outer bean wraps one Coupons grouping,
 * which splits coupons into four nullable lists of CouponsModel entries.
 */
package mobi.welrano.accelerator.model

data class CouponsBean(
    val coupons: Coupons? = null
) {
    /**
     * Each list defaults to null rather than empty, so callers must tell a missing group from an
     * empty one.
     */
    data class Coupons(
        val EXPIRED: List<CouponsModel>? = null,
        val NO_USE: List<CouponsModel>? = null,
        val RECALL: List<CouponsModel>? = null,
        val USED: List<CouponsModel>? = null
    ) {
        data class CouponsModel(
            val coupon_code: String? = null,
            val coupon_detail: String? = null,
            val coupon_name: String? = null,
            val coupon_no: String? = null,
            val coupon_status: CouponStatus? = null,
            val coupon_summary: String? = null,
            val coupon_type: CouponType? = null,
            val create_at: String? = null,
            val denomination: String? = null,
            val expire_at: String? = null,
            val full_amount: Int? = null,
            var id: Int? = null,
            val member_id: String? = null,
            val notice_type: String? = null,
            val remark: String? = null
        ) {
            data class CouponStatus(
                val name: String? = null,
                val value: String? = null
            )

            /**
             * It has the same shape as CouponStatus, but as a separate data class it never equals
             * a CouponStatus.
             */
            data class CouponType(
                val name: String? = null,
                val value: String? = null
            )
        }
    }
}
