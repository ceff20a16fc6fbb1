package app.util

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import app.event.RewardAdStrategyEvent
import app.event.postEvent
import com.blankj.utilcode.util.PermissionUtils
import com.lxj.xpopup.core.BasePopupView
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.OnMultiHopTrackEventListener
import com.renvatec.qyvpn.utils.OnQyAccAssistantSimpleListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetOnceRequestBean
import com.qy.net.requester.listener.OnQyNetBackupDomainDataToListParser
import com.qy.net.requester.listener.OnQyNetLogCheckConverter
import com.qy.net.requester.listener.OnQyNetLogEventListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import common.JsonUtils
import common.ResourceStrings
import logging.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.AppUpdateBean
import mobi.welrano.accelerator.model.BaseAppAdEventInfo
import mobi.welrano.accelerator.model.ChannelInfoBean
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.widget.JumpOverCallback
import org.json.JSONException
import popup.PopupCallback
import prefs.KeyValueStore
import storage.AppStorage

object AccelManager {

    class RoomIdsProvideMethod(private val adType: Int?, private val scene: Int?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getRewardAdStrategy(adType, scene)
        }

    }

    class RewardAdStrategyCallback(
        val gameId: Int?,
        val callback: (RewardAdStrategyBean?) -> Unit
    ) : QyNetRequester.QyNetRequesterAllCallback<RewardAdStrategyBean> {


        override fun onSuccess(data: RewardAdStrategyBean?, reqFlagParam: Any?) {
            // An empty strategy_rules list counts the same as no data. The event is always posted
            // before the callback, with null data in both failure cases.
            if (data == null || data.strategy_rules.isNullOrEmpty()) {
                postEvent(RewardAdStrategyEvent(gameId,null,))
                callback.invoke(null)
            } else {
                postEvent(RewardAdStrategyEvent(gameId,data))

                callback.invoke(data)
            }
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            postEvent(RewardAdStrategyEvent(gameId,null))
            callback.invoke(null)
            return false
        }

    }


    class AccInitResultListener : OnQyAccAssistantSimpleListener() {
        override fun onExecLifecycleInitResult(errMsg: String?) {
            // The remote GeoIp logic starts only when init reports a null or blank error message.
            if (errMsg.isNullOrBlank()) {
                QyAccelerator.getInstance().execRemoteGeoIpLogic()
            }
        }
    }

    class AccLogEventListener : OnQyLogEventListener {
        override fun onEvent(eventStr: String?) {
            //源日志字符串：eventStr
            AppStorage.getInstance().writeLog(eventStr, null)
        }
    }

    class MultiHopTrackListener : OnMultiHopTrackEventListener {
        override fun onExecIcmpPingStart(callTag: String?, gameId: Int?, zoneId: Int?) {
            // Any remote GeoIp download still in progress is stopped as soon as an ICMP ping run
            // begins.
            QyAccelerator.getInstance().cancelRemoteGeoIpDownload()
        }

        override fun onRequestNodeEvent(
            reqTimeConsuming: Long,
            isReqSuccess: Boolean,
            requestUrl: String?,
        ) {
        }

        override fun onNodeIcmpPingEvent(
            pingTimeConsuming: Long,
            pingResultAllNodeMap: MutableMap<String, Float>,
            pingTimeoutNodeList: MutableList<String>,
        ) {
            // 首次完成多跳ping测后，未在加速启动中则启动远程GeoIp下载
            if (!App.app.globalBean.isFirstFinishedMultiLinkHopPing) {
                val isCurAccStartIng: Boolean = QyAccelerator.getInstance().isCurAccStartIng
                Logger.debug("首次完成多跳ping测，检查启动远程GeoIp下载:$isCurAccStartIng")

                if (!isCurAccStartIng) {
                    QyAccelerator.getInstance().execRemoteGeoIpLogic()
                }
                // The flag is set whether or not the download was started, so later ping
                // completions never retry it.
                App.app.globalBean.isFirstFinishedMultiLinkHopPing = true
            }
        }

        override fun onUserNetworkEnvironmentRestricted(errMsg: String?) {
        }

    }

    class ClientConfigProvideMethod : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getClientConfig()
        }
    }

    class ClientConfigCallback(val callback: (Boolean) -> Unit) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // Parsing and the success/failure result are left to handleData, which receives the
            // same callback.
            AccelManager.handleData(data, callback)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            Logger.debug("==========>ClientConfig Err: $errMsg")
            // Any failure reports false, after logging the message.
            callback.invoke(false)
            return false
        }
    }

    class NetRequesterStateListener : QyNetRequester.QyNetRequesterStateListener {

        override fun onQyNetRequesterRequestErrMsg(
            errorMsg: String?,
            requestUrl: String?,
            reqFlagParam: Any?,
        ): Boolean {
            // Every request error message is shown to the user as a toast.
            ToastUtils2.showToast(errorMsg)
            return false
        }

        override fun onQyNetRequesterRequestFinish(requestUrl: String?, reqFlagParam: Any?) {
            PermissionRequester.hideLoading()
        }

        override fun onQyNetRequesterRequestStart(requestUrl: String?, reqFlagParam: Any?) {
        }

        override fun onQyNetRequesterCustomLoading(
            loadingMsgStr: String?,
            requestUrl: String?,
            reqFlagParam: Any?,
        ): Boolean {
            // The loading shown here is hidden in onQyNetRequesterRequestFinish, so the two must
            // stay paired.
            PermissionRequester.showLoading(loadingMsgStr, App.app.globalBean.mCurrentActivity)
            return true
        }

    }

    class NetLogEventListener : OnQyNetLogEventListener {
        override fun onEvent(eventStr: String?) {
            //源日志字符串：eventStr
            AppStorage.getInstance().writeLog(eventStr, null)
        }
    }

    class NetLogCheckConverter : OnQyNetLogCheckConverter {
        override fun onCheckConvert(logStr: String?): String? {
            // Logs pass through unchanged.
            return logStr
        }

    }

    class NetRequestTrackListener : QyNetRequester.QyNetRequesterTrackEventListener {

        override fun onQyOnceRequestEvent(
            requestUrl: String?,
            qyNetOnceRequestBean: QyNetOnceRequestBean?,
            responseMap: Map<String, List<String>>?,
        ) {
            // Every single request event goes through handleRequestError, whether or not it
            // failed.
            handleRequestError(qyNetOnceRequestBean)
        }

    }


    class BackupDomainParser : OnQyNetBackupDomainDataToListParser {

        @Throws(JSONException::class)
        override fun onExecBackupDomainDataToList(
            configJsonStr: String?,
            backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>,
        ) {
            // Fills the given map in place. A JSONException from the parse propagates to the
            // requester.
            parseDomainConfig(configJsonStr, backUpKeyCorrespondBackUpUrlMap)
        }

    }

    class ClientChannelListProvideMethod : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getClientChannelList()
        }

    }

    class ChannelIdCallback(val callback: ((isSucc: Boolean) -> Unit)?) : QyNetRequester.QyNetRequesterAllCallback<ChannelInfoBean> {

        override fun onSuccess(channelInfoBean: ChannelInfoBean?, reqFlagParam: Any?) {
            // Every entry whose channel_key matches the brand name overwrites the project code, so
            // among duplicates the last one wins. With no match, the previous code is kept.
            channelInfoBean?.data?.forEach {
                if (it?.channel_key == AppConfig.getBrandName()) {
                    AppConfig.setProjectCode(it!!.id)
                }
            }
            Logger.debug("===========initSetChannelId" + "=======Final===>" + ("channelId:" + AppConfig.getProjectCode()))

            // Reports true whenever the request succeeded, even if no entry matched.
            callback?.invoke(true)
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            callback?.invoke(false)
            return false
        }

    }

    /**
     * Ticks once per second. onFinish clears the shared pendantTimer, so this instance must be the
     * one stored there.
     */
    class CountdownTimerListener(
        millisInFuture: Long,
        private val timeView: TextView?,
        private val clickView: View?
    ) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            pendantTimer?.cancel()
            pendantTimer = null
            // The text is forced to zero here because the last onTick usually fires with about a
            // second still left.
            timeView?.text = "00:00:00"
            // The timer ending is routed through the view's own click handler, so both paths run
            // the same logic.
            clickView?.performClick()
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // 剩余时间显示为 时:分:秒
            val day = millisUntilFinished / (1000 * 60 * 60 * 24)
            // Whole days are subtracted out and never shown. For example, 90061000 ms gives day=1,
            // hour=25-24=1, minute=1501-1440-60=1, second=90061-86400-3600-60=1, which displays
            // "01:01:01".
            val hour = millisUntilFinished / (1000 * 60 * 60) - day * 24
            val minute = millisUntilFinished / (1000 * 60) - day * 24 * 60 - hour * 60
            val second =
                millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60
            timeView?.text =
                "${if (hour < 10) "0$hour" else hour}" + ":" + "${if (minute < 10) "0$minute" else minute}" + ":" + "${if (second < 10) "0$second" else second}"
        }
    }


    class ResultCallbackAdapter(private val callback: (isSucc: Boolean) -> Unit, private val tool: GeeTestTool) : GeeTestTool.CaptchaCallback {

        override fun onResult(success: Boolean) {
            // The caller is notified first, then the tool is destroyed, so the callback must not
            // rely on the tool afterwards.
            callback.invoke(success)
            tool.destroy()
        }

    }

    class DualChannelPopupListener : PopupCallback() {
        override fun onPopupEvent(popupView: BasePopupView?) {
            // The flag is written every time the popup event fires, not just the first time.
            KeyValueStore.put("key_dual_channel_not_first", true)
        }

    }

    class TrickAdEventPointProvideMethod(
        private val pointId: String?,
        private val info: BaseAppAdEventInfo?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val json = JsonUtils.toJson(info)
            return retrofitService.submitAppAdTrickPoint(
                pointId,
                json?.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }

    }

    class AdEventPointCallback : QyNetRequester.QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("trickAdEventPointReport==>==================>" + "埋点上报成功")
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("trickAdEventPointReport==>==================>" + "埋点上报失败")
            return false
        }

    }

    class TrickPointProvideMethod(
        private val pointId: String?,
        private val data: Any?,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val json = JsonUtils.toJson(data)
            return retrofitService.submitAppTrickPoint(
                pointId,
                json?.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }

    }

    class TrickPointCallback(val callback: ((isSucc: Boolean) -> Unit)?) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("trickEventPointReport==>==================>" + "埋点上报成功")
            callback?.invoke(true)
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("trickEventPointReport==>==================>" + "埋点上报失败")
            callback?.invoke(false)
            return false
        }

    }

    class StoragePermissionCallback(val callback: (isSucc: Boolean, msg: String?) -> Unit) : PermissionUtils.FullCallback {

        override fun onGranted(granted: List<String>) {
            callback.invoke(true, null)
        }

        override fun onDenied(deniedForever: List<String>, denied: List<String>) {
            // deniedForever is a non-null list, so these two branches cover every case. If any
            // permission is permanently denied, the user is pointed to the system settings.
            // Otherwise the user is simply asked to allow it.
            when {
                deniedForever.isNullOrEmpty() -> {
                    callback.invoke(false, "请允许文件存储权限")
                }

                deniedForever.isNotEmpty() -> {
                    callback.invoke(false, "请在系统app详情中打开存储权限")
                }
            }
        }
    }

    class ProvideMethodWithDefaults : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.checkAppUpdate()

    }


    class AppUpdateCallback(val showFailureToast: Boolean) : QyNetRequester.QyNetRequesterAllCallback<AppUpdateBean> {
        override fun onSuccess(data: AppUpdateBean?, reqFlagParam: Any?) {
            Logger.debug("checkAppUpdateVersion result =>$data")
            // A null response does nothing at all, not even the failure toast.
            data?.run {
                if (remind_update == 1) {
                    c7.b_2.b()
                    c7.b_2.d().a(install_file_link ?: "").p("发现新版本$app_version").o(update_log ?: "")
                        .n(m6.b_2().apply {
                            q(257)
                            t(true)
                            r(constraint == 1)
                            // getExternalCacheDir returns null when external storage is
                            // unavailable, and the !! then throws inside this callback.
                            p(App.appContext.externalCacheDir!!.absolutePath)
                            o(true)
                            s(R.drawable.ic_kv_no_change)
                        })
                        .l(
                            m6.a_2(
                                uiType = "CUSTOM",
                                customLayoutId = R.layout.app_dialog_app_update,
                                dialogCancelable = true
                            )
                        )
                        .j(object : q5.b_2 {
                            override fun onClick(): Boolean = false
                        })
                        .k(object : q5.b_2 {
                            override fun onClick(): Boolean = false
                        }).m()
                } else {
                    if (showFailureToast) ToastUtils2.showToast(ResourceStrings.getString(R.string.statistic_error))
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            if (showFailureToast) ToastUtils2.showToast(ResourceStrings.getString(R.string.statistic_error))
            return false
        }
    }

    class RealNameAuthProvideMethod(private val type: Int?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.checkRealNameAuthorize(type)
        }
    }

    class RealNameAuthCallback(
        private val jumpOver: JumpOverCallback?,
        private val callback: (String?, Boolean?) -> Unit
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * Success calls only jumpOver. The result callback is never invoked on this path.
         */
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            Logger.debug("checkRealNameAuthorize $data")
            jumpOver?.onJumpOver()
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            Logger.debug("checkRealNameAuthorize onFailure $errCode $errMsg $httpCode $reqFlagParam")
            // Only httpCode 433 passes the server message along with true. Every other failure
            // gets (null, null).
            if (httpCode == 433) {
                callback.invoke(errMsg, true)
            } else {
                callback.invoke(null, null)
            }

            return false
        }

    }

}
