/*
 * Holds a user record and a server_at value as a tree of nullable data classes, all Serializable
 * so the whole graph can be Java-serialized. Every property defaults to null, so each class can be
 * built with no arguments.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Both properties are var, so either may be replaced after construction.
 */
data class QyUserInfoBean(var member: QyUserInfoEntity? = null, var server_at: Long? = null) :
    Serializable {
    /**
     * copy(), equals() and hashCode() cover all fourteen properties; for serialization to succeed,
     * the lists at runtime must be Serializable.
     */
    data class QyUserInfoEntity(
        var uid: String? = null,
        var email: String? = null,
        var user_type: String? = null,
        var mobile: String? = null,
        //登录凭证
        var login_credential: String? = null,
        var member_name: String? = null,
        var member_pwd: String? = null,
        var member_pay_flag: Int? = null,
        var member_id:String?=null,
        var accounts: List<Account>? = null,
        var duration_account: List<AccountV2Level>? = null,
        var equities: Equities? = null,
        var acct_info: List<AcctInfo>? = null,
        var userBenefits: UserBenefits? = null

    ) : Serializable {
        data class Equities(
            val label: String? = null,
            val online_device_count: Int? = null,
            val accelerate_device_count: Int? = null
        ) : Serializable

        /**
         * Each flag is a nullable Boolean, so a missing value stays null rather than false.
         */
        data class UserBenefits(
            val ACTIVITY_CENTER: Boolean? = null,
            val AVERT_EXTERNAL_ADV: Boolean? = null,
            val MB_PAYMENT_MEMBER: Boolean? = null,
            val PC_PAYMENT_MEMBER: Boolean? = null,
            val POINT_MEMBER: Boolean? = null,
            val PRIORITY_RECEPTION: Boolean? = null,
            val UNLIMITED_SPEEDUP: Boolean? = null,
            val ALONE_MEMBER: Boolean? = null
        ) : Serializable

        data class AccountV2Level(
            val duration_type: String? = null,
            //状态
            val status: String? = null,
            //账号时长生效的时间
            val duration_expire_at: String? = null
        ) : Serializable

        /**
         * Only amount is mutable.
         */
        data class Account(
            // 账号类型
            val account_type: String? = null,
            val duration_type: String? = null,
            var amount: Long? = null
        ) : Serializable

        /**
         * Unlike Equities, UserBenefits and AccountV2Level, every field here is var.
         */
        data class AcctInfo(
            // 账号角色
            var acct_role: String? = null,
            // 账号过期时间
            var role_expire_time: String? = null,
            // 账号冻结时间
            var role_freeze_time: String? = null,
            // 状态
            var role_status: Int? = null
        ) : Serializable
    }
}
