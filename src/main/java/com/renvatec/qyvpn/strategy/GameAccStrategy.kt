package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

/**
 * Groups the request builders and result callbacks that QyNetRequester drives for game
 * acceleration; each builder reads its values when the request is built, not when it is
 * constructed.
 */
class GameAccStrategy : QyUnifiedProcessStrategy() {

    class SplitFlowRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy

    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * The config is read twice. split_flag is only filled when the split flow config holds
         * split_flow_flag, otherwise it is sent empty.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "conf_version" to "",
                "split_flag" to (if(mUnifiedStrategy.getSplitFlowConfig()?.has("split_flow_flag") == true){
                    mUnifiedStrategy.getSplitFlowConfig()!!.optString("split_flow_flag")
                } else {"" } )
            )
            // If no user info is loaded, toString() on the null gives the text "null", and that
            // text is sent as Login-Credential. A missing accelerator instance or config gives an
            // empty AppId instead, because of orEmpty().
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )
            // A missing game info id is sent as the text "null" in the path.
            return retrofitService.getAcctSplitFlow2(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),postParams, headerParams)
        }
    }

    class AcctProtocolRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mAcctProtocol:Ref.ObjectRef<String>,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "acct_flag" to  "",
                "zone_id" to  mGameAccInfoFromServer.sdkUseGameAccZone?.id.toString(),
                "acct_protocol" to  mAcctProtocol.element
            )
            val headerParams = hashMapOf<String, String>( "Login-Credential" to mUnifiedStrategy.constantBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getAcctNodeList2(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(), postParams, headerParams)
        }
    }

    class Cn2SpeedTestCallback(
        private val mUnifiedStrategy: GameAccStrategy,
        private val speed:Int,
        private val onDone: () -> Unit
    ) : (Boolean, String?, Int) -> Unit {
        override fun invoke(
            isDownSuccess: Boolean,
            cn2DownIp: String?,
            speedDownVal: Int
        ) {
            // speedDownVal is only logged; the reported delay below uses the speed passed to the
            // constructor.
            QyAccToolUtils.getInstance().writeLog("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")

            // This must be set before the statistics block, which reads cn2DnCheck back. If
            // getCn2Server() returns null, nothing is stored and the statistics get null.
            mUnifiedStrategy.getCn2Server()?.cn2DnCheck = if (isDownSuccess) 1 else 0
            // On a failed or empty result, the previous download_server_addr and node info are
            // kept.
            if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                // cn2 加速服务器
                mUnifiedStrategy.getCn2Server()?.download_server_addr = cn2DownIp
                mUnifiedStrategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp)
            }

            mUnifiedStrategy.reportStatistics?.run {
                setQyAcctStatisticsCn2SpeedInfo(
                    cn2DnCheck = mUnifiedStrategy.getCn2Server()?.cn2DnCheck,
                    cn2Delay = speed.toFloat()
                )
            }

            // Runs on both success and failure, after the statistics have been updated.
            onDone()
        }
    }

    class TokenRequestProvider2(
        private val token:String
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {

            val postParams = hashMapOf< String, String>(
                "token" to token
            )
            val headerParams = hashMapOf<String, String>(
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getLoginByToken2(postParams, headerParams)
        }
    }

     class LoginCredentialCallback2(
        private val callback: ((Boolean, String?) -> Unit)?
    ) : Function2<QyUserInfoBean.QyUserInfoEntity?, String?, Unit> {
        /**
         * A null entity, or a null, empty or blank credential, counts as failure and passes the
         * server message on. Success always passes a null message. A null callback makes this a
         * no-op.
         */
        override fun invoke(data: QyUserInfoBean.QyUserInfoEntity?, msg: String?) {
            if (data?.login_credential.isNullOrBlank()) {
                callback?.let { it(false, msg) }
            } else {
                callback?.let { it(true, null) }
            }
        }
    }

    class ZoneRequestProvider2(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {

            val postParams = hashMapOf< String, String>(
                "game_id" to mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to mUnifiedStrategy.getCurGameUseZoneId(mGameAccInfoFromServer).toString(),
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getFiveTupleNode2(postParams, headerParams)
        }

    }

    class AppTypeRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // When the config is missing, app_type and client_type are sent as the text "null",
            // not empty.
            val postParams = hashMapOf< String, String>(
                "game_id" to mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),
                "app_type" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appType
                }.toString() ,
                "client_type" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    clientType
                }.toString(),
                "ljb_ip" to "",
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getCn2Node2(postParams, headerParams)
        }
    }

    class GameAccelRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // version and client_type become "null" without a config. zone_id comes from
            // getCurGameUseZoneId for the current game.
            val postParams = hashMapOf< String, String>(
                "version" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appVersion
                }.toString(),
                "client_type" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    clientType
                }.toString(),
                "zone_id" to mUnifiedStrategy.getCurGameUseZoneId(mGameAccInfoFromServer).toString(),
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.getQyAccConfig()?.run {
                    appId
                }.orEmpty()
            )

            return retrofitService.getGameAcctDetail2(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(), postParams, headerParams)
        }
    }

}
