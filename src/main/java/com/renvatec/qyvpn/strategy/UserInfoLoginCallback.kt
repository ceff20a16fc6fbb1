/*
 * Adapts a raw string response into the (entity, message) lambda that LoginResultHandler
 * implements. The receiving side decides success from the entity's credential.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils

class UserInfoLoginCallback(
    private val callback: (userInfoEntity: QyUserInfoBean.QyUserInfoEntity?, someMessage: String?) -> Unit
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    /**
     * The fixed message is passed even when parsing succeeds, so a receiver must judge by the
     * entity and use the message only when the credential is blank.
     */
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        // 解析字符串到 QyUserInfoBean.QyUserInfoEntity
        val qyUserInfoEntity = JsonUtils.fromJson(data, QyUserInfoBean.QyUserInfoEntity::class.java)
        // 调用 lambda 返回数据
        callback(qyUserInfoEntity,"get login userInfoBean credential is empty!")
    }

    /**
     * Failure passes a null entity and a message prefixed with the HTTP code in parentheses, such
     * as "(500)" followed by the error text.
     */
    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        // 错误时调用 lambda 返回错误信息
        callback(null,"($httpCode)$errMsg")
        return false
    }
}
