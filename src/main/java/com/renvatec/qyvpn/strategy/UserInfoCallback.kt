/*
 * Parses the member part of a user info response and passes the entity to onLoaded, while a
 * missing member or a failed request goes to the optional onError.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

import org.json.JSONException

import unnamed.JsonUtils

class UserInfoCallback(
    private val onLoaded: (QyUserInfoBean.QyUserInfoEntity?) -> Unit,
    private val onError: ((Int, String?) -> Unit)?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    @Throws(JSONException::class)
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        val jsonObject = JsonUtils.parseJsonObject(data)
        if (jsonObject != null && jsonObject.has("member")) {
            // The entity may be null here, and it is still passed to onLoaded.
            val info = JsonUtils.parseJson(jsonObject.getString("member"), QyUserInfoBean.QyUserInfoEntity::class.java) as QyUserInfoBean.QyUserInfoEntity?
            onLoaded(info)
        } else {
            // A body without "member" is reported with code -1 rather than an HTTP code.
            onError?.invoke(-1, "login user info empty")
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=====load====user====err=>($httpCode)$errMsg")
        // onError gets the HTTP code, not errCode; without onError, only the log line remains.
        onError?.invoke(httpCode, errMsg)
        return false
    }
}
