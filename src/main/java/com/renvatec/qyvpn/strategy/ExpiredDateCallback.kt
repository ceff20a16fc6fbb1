package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack.ExpiredDateCallBackDefaults
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

import unnamed.JsonUtils

class ExpiredDateCallback(
    private val back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    /**
     * Result codes: 2400 when member, equities or label is absent; 2500 when no usable positive
     * expiry is found; 2600 or 2700 from onFailure.
     */
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        val jsonObject = JsonUtils.parseJsonObject(data)
        val entity = JsonUtils.parseJson(
            if (jsonObject != null && jsonObject.has("member")) {
                jsonObject.optString("member")
            } else {
                null
            }, QyUserInfoBean.QyUserInfoEntity::class.java
        ) as QyUserInfoBean.QyUserInfoEntity?

        if (entity?.equities != null && !entity.equities.label.isNullOrBlank()) {
            // The expiry comes from the duration account whose duration_type equals the equities
            // label. With no match, the timestamp is null and the result is 2500.
            val durations = entity.duration_account
            val label = entity.equities.label
            // Expiry of the duration account matching the equities label, in seconds
            val timestamp = durations?.find { it?.duration_type == label }?.let { level ->
                try {
                    // A value that is not a number is logged and treated as missing, which also
                    // ends in 2500.
                    level.duration_expire_at?.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // Seconds to milliseconds, e.g. 1,000 s becomes 1,000,000 ms.
            val roleExpireMillis = timestamp?.let { it * 1000 }
            if (roleExpireMillis != null && roleExpireMillis > 0) {
                // With no accelerator instance the sync time is 0, so leftTime equals the full
                // expiry in milliseconds. Otherwise leftTime can be negative once the expiry has
                // passed.
                val localSyncDateTimeMS = QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                val leftTime = roleExpireMillis - localSyncDateTimeMS
                val expiredDate2 = QyAccToolUtils.getInstance().formatTime(roleExpireMillis, "yyyy-MM-dd HH:mm:ss")
                QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====role_expire_time===>" + roleExpireMillis +
                        "==>" + localSyncDateTimeMS + "==>" + leftTime + "==>" + expiredDate2)
                if (back != null) {
                    // The error code and message keep their default values
                    back.loadQyUserAccExpiredDate(true, userCanAccMills = leftTime, userAccExpiredMills = roleExpireMillis, userAccExpiredDate = expiredDate2)
                }
            } else {
                if (back != null) {
                    // The left time, expire time and expire date keep their default values
                    back.loadQyUserAccExpiredDate(false, 2500, "The user has no accelerated expiration time information!")
                }
            }
        } else {
            if (back != null) {
                back.loadQyUserAccExpiredDate(false, 2400, "The user’s accelerated expiration time information is empty!")
            }
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====err=>($httpCode)$errMsg")
        if (back != null) {
            // HTTP 403 maps to 2700. Every other failure maps to 2600.
            back.loadQyUserAccExpiredDate(false, if (403 == httpCode) 2700 else 2600, errMsg)
        }
        return false
    }
}
