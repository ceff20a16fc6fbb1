/*
 * Routes taps on accelerate-assistant items and fetches Google suite data. handleAssistantItem
 * reads the accelerator's current game info and dispatches on item_sign to a speed test, a web
 * page, support chat, a download dialog or a generic redirect. fetchGoogleSuite gives
 * GoogleSuiteProvider and GoogleSuiteCallback to QyNetRequester, which builds the ApiService
 * request through the provider and reports the result to the callback.
 */
package app.util

import app.storage2.Logger
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.AccelerateAssistantBean
import mobi.welrano.accelerator.model.SpeedTestBean
import mobi.welrano.accelerator.net.ApiService

object AccelerateAssistantHandler {
    fun fetchGoogleSuite(isLoading: Boolean, callBack: ((String?)->Unit)?) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            GoogleSuiteProvider(),
            null,
            isLoading,
            null,
            false,
            null,
            null,
            GoogleSuiteCallback(callBack)
        )
    }

    fun handleAssistantItem(item: AccelerateAssistantBean?) {
        val curQyAccOkGameInfo = QyAccelerator.getInstance().curQyAccOkGameInfo
        // curGame is set only when extraParam is a QyGameInfoBean.Game; otherwise it is null, and
        // the speed test and registration URL below get null game fields.
        val curGame = if (curQyAccOkGameInfo?.extraParam is QyGameInfoBean.Game) {
            QyAccelerator.getInstance().curQyAccOkGameInfo?.extraParam as QyGameInfoBean.Game?
        } else null

        // A null item gives a null sign, which matches no branch, so the call does nothing;
        // unknown signs are ignored the same way.
        when(item?.item_sign){
            "SHORTCUT"->{
            }
            "DELAY_CHECK"->{
                PageRouter.openSpeedTest(
                    SpeedTestBean(
                        curGame?.cn_name,
                        curGame?.zone?.cn_name,
                        curGame?.game_icon_url,
                        AccelManager.getClientConfig("SPEED_TEST_CDN_HOST", "static.cdn.example"),
                        QyAccelerator.getInstance().curAccOkIpStr
                    )
                )
            }
            "GAME_ACCOUNT_REGISTER"->{
                val gameId = curGame?.id
                // With no current game, gameId is null and the query value becomes the text null.
                val regPageUrl = "https://mobile.accelerator.example/lr-guide.html?gamid=$gameId"
                PageRouter.openWebPage(regPageUrl,"游戏账号注册")
            }
            "STABLE_TUTORIAL"->{
                PageRouter.openWebPage(AccelManager.getNoticeArticleUrl(),"加速后台教程")
            }
            "CUSTOMER_SERVICE"->{
                SupportChatHelper.startChat("加速详情页")
            }
            "GOOGLE_SUITE"->{
                AppDialogs.startThirdPartyDownload(false)
            }
            "NORMAL"->{
                // item!! cannot fail here, because reaching this branch needs a non-null item_sign
                // read from a non-null item.
                PageRouter.jumpToRedirect(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),item!!.redirect_way,item.redirect_content)
            }
        }
    }

    class GoogleSuiteProvider: QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any>{
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return  retrofitService.getGoogleSuite()
        }

    }

    /**
     * 谷歌套件接口回调
     */
    class GoogleSuiteCallback(private val callBack: ((String?)->Unit)?): QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.log("===========>getGoogleInstallData Json: $data")
            callBack?.invoke(data)
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            // Failure is reported as null, the same value onSuccess passes for a null body, so
            // callers cannot tell the two apart.
            callBack?.invoke(null)
            return false
        }
    }

}
