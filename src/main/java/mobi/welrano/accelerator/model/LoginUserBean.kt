/*
 * Holds a logged-in user's profile as mutable, nullable fields that default to null, so any field
 * the source omits stays null. Nested types describe account entries, extra profile details and a
 * membership category. Only the last two fields have non-null defaults: the NORMAL_USER name and
 * -1.
 */
package mobi.welrano.accelerator.model

data class LoginUserBean(
        var email: String? = null,
        var login_credential: String? = null,
        var member_id: String? = null,
        //会员id
        var member_name: String? = null,
        //昵称
        var member_pay_flag: Int? = null,
        //是否月度订阅会员 1是 0 否
        var mobile: String? = null,
        var new_register: Int? = null,
        //是否新人会员 1是 0 否
        var timestamp: Int? = null,
        //登陆时间戳
        var user_type: String? = null,
        //注册类型
        var accounts: MutableList<Account>? = null,
        //账号信息
        //------以下是可能返回的信息----//
        var icon_url: String? = null,
        //用户头像
        var nickname: String? = null,
        //昵称
        var rn_info: Any? = null,
        var sex: Int? = null,
        //性别 1男 2女
        var short_intro: String? = null,
        //签名
        //-------以下是额外参数-----//
        var serverSecond: Long? = null,
        //服务器时间
        var userVipType: String? = UserType.NORMAL_USER.name,
        var userVipDate: Long? = -1L
) {
    /**
     * userVipType stores one of these constants by its name string, so renaming a constant changes
     * the value that field holds.
     */
    enum class UserType {
        NORMAL_USER, //普通用户
        PC_USER,      //永久购买用户
        MOBILE_USER,  //移动端永久购买用户
        PC_TIMING,    //pc端计时用户
        MOBILE_TIMING //移动端计时用户
    }


    /**
     * Repeats the optional profile fields of LoginUserBean and adds subscription details with its
     * own timestamp.
     */
    data class ExpandInfo(
            var icon_url: String? = null,
            var nickname: String? = null,
            var sex: Int? = null,
            var short_intro: String? = null,
            var subscription_info: SubscriptionInfo? = null,
            var timestamp: Int? = null
    ) {
        /**
         * Both fields may be null, so a null signed value means absent rather than false.
         */
        data class SubscriptionInfo(
                var next_deduct_at: Int? = null,
                var signed: Boolean? = null
        )
    }

    /**
     * Status and type are plain strings, not enums, so values other than those listed in the
     * comments are kept unchanged.
     */
    data class Account(
            var account_status: String? = null,
            //帐户状态 "NORMAL"是正常
            var account_type: String? = null,
            //帐户类型 "CHECK_IN"计时 "MONTH_SUBSCRIPTION" 包月 "TRAFFIC_NAVITE"流量
            var amount: Long? = null,
            var duration_type: String? = null,
            //帐户计时类型
    )


}
