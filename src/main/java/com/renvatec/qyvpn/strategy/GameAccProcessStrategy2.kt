/*
 * Builds the network pieces used to check a game account's access: request providers that each
 * turn the game's id and the client type into a parameter map for one ApiService call, and
 * callbacks that interpret the replies. UserInfoCallback turns a user-info reply into a
 * QyUserInfoBean entity and hands it to a two-argument callback such as LoginCredentialCheck,
 * which reduces it to a boolean. GameAccExpireCallback reads a permission reply and either
 * forwards the parsed JSON to its callback or reports an event code to the running QyAccelerator
 * instance. The outer class only holds the game info and an error filter.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

import org.json.JSONObject

import unnamed.JsonUtils

/**
 * The classes below are nested rather than inner, so they reach the private accGame and
 * errorFilter only through an instance passed to them, as GameAccExpireCallback does.
 */
internal class GameAccProcessStrategy2(private val accGame: QyAcctGameInfo)  {

    /**
     * Consulted in GameAccExpireCallback.onFailure with the HTTP code and message; when it returns
     * true the failure ends there and no event is raised.
     */
    private val errorFilter = QyAcctProcessFactory.createAccErrorFilter()

    class UserInfoCallback(
        private val callback: (QyUserInfoBean.QyUserInfoEntity?, errMsg: String?) -> Unit,
        private val loginCredential: String?
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(response: String?, reqFlagParam: Any?) {
            val rootRes = JsonUtils.parseObject(response)
            val data =
                if (rootRes == null || !rootRes.has("data")) null else rootRes.optJSONObject(
                    "data"
                )
            // Both auth keys must exist, though their values may be blank; a missing data object
            // or key yields a null entity and a fixed message, so LoginCredentialCheck reports
            // false.
            if (data == null || !data.has("auth_account") || !data.has("auth_password")) {
                callback.invoke(
                    null,
                    "get login userInfoBean data is empty!"
                )
                return
            }
            // The credential comes from the constructor, not the reply, so it is the same for
            // every response this callback handles.
            val entity = QyUserInfoBean.QyUserInfoEntity(login_credential = loginCredential)
            entity.uid = data.optString("uid")
            entity.member_pwd = data.optString("auth_password")
            entity.mobile = data.optString("phone")
            // optString gives an empty string for a missing key, so an absent or blank phone falls
            // back to seller_phone.
            if (entity.mobile.isNullOrBlank()) {
                entity.mobile = data.optString("seller_phone")
            }
            entity.member_name = data.optString("auth_account")
            if (entity.member_name.isNullOrBlank()) {
                entity.member_name = data.optString("seller")
            }
            // The name falls back from auth_account to seller to nickname; for example,
            // auth_account "" and seller "" with nickname "n1" gives "n1".
            if (entity.member_name.isNullOrBlank()) {
                entity.member_name = data.optString("nickname")
            }
            callback.invoke(
                entity,
                null
            )
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            // No entity is passed, and the message joins code and text; for example, httpCode 500
            // and errMsg "timeout" give "(500)timeout".
            callback.invoke(
                null,
                "($httpCode)$errMsg"
            )
            return false
        }
    }

    //将登录凭证视作是否登录成功判定
    class LoginCredentialCheck(
        private val callback: ((bFlag: Boolean, errMsg: String?) -> Unit)?
    ) : (QyUserInfoBean.QyUserInfoEntity?, String?) -> Unit {
        override fun invoke(
            userInfo: QyUserInfoBean.QyUserInfoEntity?,
            errMsg: String?
        ) {
            val loginCredential = userInfo?.login_credential
            // Only the credential is tested, so an entity whose other fields are blank still
            // counts as success, and errMsg is dropped on that path.
            if (loginCredential != null && !loginCredential.isBlank()) {
                callback?.invoke(true, null)
            } else {
                callback?.invoke(false, errMsg)
            }
        }
    }

    class GameAccLimitRequest(
        private val qyAcctGameInfo: QyAcctGameInfo
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        /**
         * clientType.toString() runs on a nullable chain, so with no accelerator instance or
         * config the value sent is the text "null".
         */
        override fun onQyNetRequesterProvideMethod(requestService: ApiService): Any? {

            // app_no is empty when sdkUseGameAccInfo or its id is null.
            val mapParams = mapOf(
                "app_no" to (qyAcctGameInfo.sdkUseGameAccInfo?.id?.toString() ?: ""),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            return requestService.getIpDodoAcctDetail(
                mapParams
            )
        }
    }

    class AuthorizationHeaderRequest(
        private val userToken: String
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(requestService: ApiService): Any? {

            // The token is passed unchanged as the map's only entry, under the key Authorization.
            val mapParams = mapOf("Authorization" to userToken)

            return requestService.getIpDodoUserInfo(
                mapParams
            )
        }
    }

    class GameAccPermRequest(
        private val qyAcctGameInfo: QyAcctGameInfo
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        /**
         * Same parameter map as GameAccLimitRequest, sent to getIpDodoTrafficLine instead.
         */
        override fun onQyNetRequesterProvideMethod(requestService: ApiService): Any? {

            val mapParams = mapOf(
                "app_no" to (qyAcctGameInfo.sdkUseGameAccInfo?.id?.toString() ?: ""),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            return requestService.getIpDodoTrafficLine(
                mapParams
            )
        }
    }

    class GameAccStateRequest(
        private val qyAcctGameInfo: QyAcctGameInfo
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        /**
         * Same parameter map as the other game requests, sent to getGameAccState.
         */
        override fun onQyNetRequesterProvideMethod(requestService: ApiService): Any? {

            val mapParams = mapOf(
                "app_no" to (qyAcctGameInfo.sdkUseGameAccInfo?.id?.toString() ?: ""),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
            return requestService.getGameAccState(
                mapParams
            )
        }
    }

    //游戏账号过期
    class GameAccExpireCallback(
        private val callback: (result: JSONObject) -> Unit,
        private val strategy: GameAccProcessStrategy2
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {

        /**
         * Each reply has one outcome: unparsable JSON raises event 221, a permission value of "1"
         * forwards the parsed object to callback, any other value raises 220, and a missing
         * permission key raises 223. Events are skipped silently when no QyAccelerator instance
         * exists.
         */
        override fun onSuccess(response: String?, reqFlagParam: Any?) {
            val result = JsonUtils.parseObject(response)
            when {
                result == null -> QyAccelerator.peekInstance()?.also {
                    it.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        221,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                        strategy.accGame.accGamePkgName,
                        strategy.accGame.accGameZoneFlag
                    )
                }
                // result is smart-cast to non-null here because the first branch caught null.
                result.has("game_acct_permission") -> {  //游戏权限判定
                    // optString converts the stored value to text, so a numeric 1 also matches,
                    // while "0" or "true" do not.
                    if ("1" == result.optString("game_acct_permission")) {
                        callback.invoke(result)
                    } else {
                        QyAccelerator.peekInstance()?.also {
                            it.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                220,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                                strategy.accGame.accGamePkgName,
                                strategy.accGame.accGameZoneFlag
                            )
                        }
                    }
                }
                else -> QyAccelerator.peekInstance()?.also {
                    it.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        223,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                        strategy.accGame.accGamePkgName,
                        strategy.accGame.accGameZoneFlag
                    )
                }
            }
        }

        /**
         * Always returns false; the failure is logged first, then either stopped by errorFilter or
         * reported as event 222.
         */
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance()
                .writeLog("=====load====expire====err=>($httpCode)$errMsg")

            if (strategy.errorFilter.invoke(httpCode, errMsg))   return false

            QyAccelerator.peekInstance()?.also {
                it.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    222,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                    strategy.accGame.accGamePkgName,
                    strategy.accGame.accGameZoneFlag
                )
            }
            return false
        }
    }

}
