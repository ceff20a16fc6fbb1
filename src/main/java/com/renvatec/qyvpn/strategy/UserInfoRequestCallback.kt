/*
 * Parses the member login status response. It passes the member entity to okCallBack, or an error
 * code and message to errCallBack.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyUserInfoBean.QyUserInfoEntity
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils

class UserInfoRequestCallback(
    private val okCallBack: (userEntity: QyUserInfoEntity?) -> Unit,
    private val errCallBack: ((errCode: Int, errMsg: String?) -> Unit)?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        val jsonObj = JsonUtils.parseJsonObject(data)
        // A body that is not a JSON object, or that has no member field, reports -1 with a fixed
        // message.
        if (null != jsonObj && jsonObj.has("member")) {
            okCallBack.invoke(
                JsonUtils.fromJson(
                    jsonObj.getString("member"),
                    QyUserInfoEntity::class.java
                )
            )
        } else {
            errCallBack?.invoke(-1, "login user info empty")
        }
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        QyAccToolUtils.getInstance()
            .writeLog("=====load====user====err=>($httpCode)$errMsg")
        // The HTTP status is passed on rather than errCode, and false is returned for every
        // failure.
        errCallBack?.invoke(httpCode, errMsg)

        return false
    }
}
