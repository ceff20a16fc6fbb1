/*
 * Turns the JSON body of a user-info request into an acceleration expiry result for an
 * OnLoadQyUserAccExpiredDateCallBack. onSuccess parses the body and takes the first account entry
 * whose role is MOBILE_USER. It parses that entry's expiry string as a GMT+08 time and subtracts
 * the synced current time to get the remaining milliseconds. An empty account list, a missing
 * expiry string and a request failure each report isSuccess false, with codes 2400, 2300 and 2500.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils

class AccExpiredDateCallback(
    private val callback: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        val qyUserInfoBean = JsonUtils.fromJson(data, QyUserInfoBean::class.java)
        val acctInfoList = qyUserInfoBean?.member?.acct_info
        // A null body, a member without acct_info, or an empty list all end here with code 2400,
        // before any role lookup.
        if (acctInfoList.isNullOrEmpty()) {
            callback?.loadQyUserAccExpiredDate(
                isSuccess = false,
                errCode = 2400,
                errMsg = "The user has no accelerated expiration time information!"
            )
        } else {
            // Only the first MOBILE_USER entry counts, and null elements are skipped by the safe
            // call; if no entry matches, the result is null and the 2300 branch below handles it.
            val mobileUserInfo =
                qyUserInfoBean?.member?.acct_info?.firstOrNull { it?.acct_role == "MOBILE_USER" }
            val roleExpireTimeStr = mobileUserInfo?.role_expire_time
            // 如果没有找到 acct_role == "MOBILE_USER" 或者 role_expire_time 是空或空白
            if (roleExpireTimeStr.isNullOrBlank()) {
                callback?.loadQyUserAccExpiredDate(
                    isSuccess = false,
                    errCode = 2300,
                    errMsg = "The user’s accelerated expiration time information is empty!"
                )
            } else {
                // 对 mobileUserInfo.role_expire_time 进行时间解析
                val baseTimeStamp: Long = QyAccToolUtils.getInstance().parseTime(
                    date = mobileUserInfo?.role_expire_time,
                    format = "yyyy-MM-dd HH:mm:ss",
                    convertTimeZone = "GMT+08"
                ) ?: -1L
                // With no accelerator instance, now falls back to 0, so the remaining time equals
                // the expiry timestamp itself; a failed parse leaves the base at -1, which makes
                // the remaining time negative.
                val curSyncDateTimeMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                // 调整的时间
                val adjustStampDateTime =
                    baseTimeStamp - curSyncDateTimeMill
                // 格式化时间字符串
                val formatTime = QyAccToolUtils.getInstance().formatTime(
                    timeMill = baseTimeStamp,
                    format = "yyyy-MM-dd HH:mm:ss"
                )

                QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====role_expire_time=>${mobileUserInfo?.role_expire_time}==>${baseTimeStamp}==>${curSyncDateTimeMill}==>${adjustStampDateTime}==>${formatTime}")

                // Remaining time is expiry minus synced now: an expiry of 1,700,000,000,000 and a
                // now of 1,699,913,600,000 give 86,400,000 ms, one day; an expired account yields
                // a negative value.
                callback?.loadQyUserAccExpiredDate(
                    isSuccess = true,
                    userCanAccMills = adjustStampDateTime,
                    userAccExpiredMills = baseTimeStamp,
                    userAccExpiredDate = formatTime
                )
            }
        }
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====err=>($httpCode)$errMsg")
        // The requester's own message is forwarded under code 2500, while the HTTP code only goes
        // to the log.
        callback?.loadQyUserAccExpiredDate(
            isSuccess = false,
            errCode = 2500,
            errMsg = errMsg
        )
        return false
    }
}
