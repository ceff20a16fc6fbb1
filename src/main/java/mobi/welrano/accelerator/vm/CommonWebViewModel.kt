/*
 * Holds the state of a web-page screen and the native services the page calls. initFromIntent
 * reads the URL, title and back mode from the intent and builds a source-to-replacement URL map
 * from the REPLACE_URL_INFO client config. checkLinkUrlSettings then lets query parameters on a
 * loaded URL change the navbar, status-bar font and back mode. createOrderAndPay parses the page's
 * order JSON and sends a create-order request through QyNetRequester with CreateOrderProvider.
 * CreateOrderCallback then starts the payment SDK, and each failure or SDK-reported result is
 * posted to jsonLive as a JsonObject.
 */
package mobi.welrano.accelerator.vm

import android.app.Activity
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.AccelManager
import app.util.DeviceIds
import app.util.UserManager
import app.util.JsonUtils
import app.util.logException
import app.storage2.Logger
import com.qy.log.recorder.AppStorage
import com.google.gson.JsonObject
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester
import com.android.qy.payment.PaymentUtil
import com.android.qy.payment.base.OnPayMsgCallback
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentConfig
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentType
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.net.ApiService
import org.json.JSONArray
import org.json.JSONObject

class CommonWebViewModel : BaseViewModel() {
    /**
     * Set from the ParamWebUrl extra and left as it was when that extra is absent.
     */
    var webUrl: String? = null
    /**
     * Changes only when the ParamWebTitle extra is present.
     */
    var title: String? = null
        private set

    /**
     * 实现根据“history”（历史记录）规则判断上一页
     */
    var isNativeBack: Boolean? = true
        /**
         * Starts true. initFromIntent replaces it with ParamIsNativeBack, which defaults to true.
         * checkLinkUrlSettings sets it false when a URL has htH5ExecBackPrevious=1.
         */
        private set

    /**
     * 需要替换的链接，source_url -> replace_url
     */
    var replaceUrlMap: MutableMap<String, String>? = null
        /**
         * Stays null until parseReplaceUrlInfo finds a valid entry. Nothing here clears it, so
         * repeated parses add to the same map.
         */
        private set

    /**
     * 原生导航条显示状态
     */
    val hideNavbarLive: MutableLiveData<Boolean?> by lazy {
        MutableLiveData<Boolean?>(
            true
        )
    }

    /**
     * 原生StatusBar，字体是否使用深色主题
     */
    val darkFontLive: MutableLiveData<Boolean> by lazy {
        // Becomes true only when a URL's htSysTopBarDarkFont is exactly "1"; a URL without that
        // parameter keeps the last value.
        MutableLiveData<Boolean>(false)
    }

    /**
     * 加载进度
     */
    val progressLive: MutableLiveData<Int> by lazy {
        // updateProgress only raises this value unless a reset is asked for.
        MutableLiveData<Int>(0)
    }

    /**
     * Holds the latest pay result for the page. It is null until the first one, and each new
     * result replaces the last.
     */
    val jsonLive: MutableLiveData<JsonObject?> by lazy {
        MutableLiveData<JsonObject?>(null)
    }

    /**
     * Expects {"list":[{"source_url":...,"replace_url":...}]}. An entry that is not an object, or
     * whose source or replacement is missing or blank, is skipped. JSON that cannot be parsed
     * leaves the map as it was. If two entries share a source_url, the later replace_url wins.
     */
    private fun parseReplaceUrlInfo() {
        val replaceUrlInfo: String = AccelManager.getClientConfig("REPLACE_URL_INFO")

        val json: JSONObject? = JsonUtils.toJsonObject(replaceUrlInfo)
        json?.let {
            val array: JSONArray? = json.optJSONArray("list")

            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    val item: JSONObject? = array.optJSONObject(i)

                    item?.let {
                        val sourceUrl: String? = item.optString("source_url")
                        if (sourceUrl.isNullOrBlank()) {
                            // return@let skips only this entry; the loop goes on to the next
                            // index.
                            return@let
                        }

                        val replaceUrl: String? = item.optString("replace_url")
                        if (replaceUrl.isNullOrBlank()) {
                            return@let
                        }

                        if (replaceUrlMap == null) {
                            replaceUrlMap = HashMap()
                        }
                        // The map was created just above if it was missing, so it is non-null
                        // here.
                        replaceUrlMap!![sourceUrl] = replaceUrl
                    }
                }
            }
        }

        Logger.d("===CommWebActivity=====initReplaceUrlInfoToMap=====>$replaceUrlInfo====>$replaceUrlMap")
    }

    /**
     * Fills webUrl, title and isNativeBack from the intent, then parses the replacement map. Each
     * call resets isNativeBack to the intent value, or true when the extra is absent.
     */
    fun initFromIntent(activity: Activity) {
        activity.intent.getStringExtra("ParamWebUrl")?.let {
            webUrl = it
        }
        activity.intent.getStringExtra("ParamWebTitle")?.let {
            title = it
        }
        isNativeBack = activity.intent.getBooleanExtra("ParamIsNativeBack", true)

        parseReplaceUrlInfo()
    }

    /**
     * Without a reset the value only rises: from 40, a report of 30 is ignored and 70 is stored. A
     * null current value gives compare 0, so nothing is stored until a reset sets one. A null
     * isReset counts as false.
     */
    fun updateProgress(loadProgressVal: Int, isReset: Boolean? = false) {
        if (true == isReset) {
            progressLive.value = loadProgressVal
        } else {
            val compare: Int = progressLive.value?.compareTo(loadProgressVal) ?: 0
            if (compare < 0) {
                progressLive.value = loadProgressVal
            }
        }
    }

    fun checkLinkUrlSettings(url: String?) {
        Logger.d("===CommWebActivity=====checkLinkUrlSettingParam=====>$url")
        if (url.isNullOrBlank()) {
            return
        }
        // Each of the three parameters is applied only when present, so a URL with none of them
        // keeps every current setting. A parse failure is logged and ignored.
        try {
            val uri: Uri = Uri.parse(url) ?: return
            uri.getQueryParameter("htHideNavbar")?.let {
                //设置是否隐藏顶部导航栏
                hideNavbarLive.value = ("1" != it)
            }

            uri.getQueryParameter("htSysTopBarDarkFont")?.let {
                //原生StatusBar，字体是否使用深色主题
                darkFontLive.value = ("1" == it)
            }

            // htH5ExecBackPrevious equal to "1" sets isNativeBack false; any other value sets it
            // true.
            uri.getQueryParameter("htH5ExecBackPrevious")?.let {
                //实现根据“history”（历史记录）规则判断上一页
                isNativeBack = ("1" != it)
            }
        } catch (ex: Exception) {
            ex.logException()
        }
    }

    /** A pay outcome for the page: jsonLive hands it to the page's payResultCallback. */
    private fun postPayResult(
        payType: PayType, isSuccess: Boolean, resultInfo: String?,
        errMsg: String? = null, isCancelByUser: Boolean? = false,
    ) {
        // Keys the page reads: pay_type, which is the enum name (WeChat, Ali or Err); is_success;
        // result_info, which is the order id on success and an error code otherwise; err_msg; and
        // is_cancel_by_user, where null counts as false.
        val result = JsonObject().apply {
            addProperty("pay_type", payType.name)
            addProperty("is_success", isSuccess)
            addProperty("result_info", resultInfo)
            addProperty("err_msg", errMsg)
            addProperty("is_cancel_by_user", isCancelByUser == true)
        }
        // setValue may only be called on the main thread, so callers on other threads use
        // postValue, which delivers later on the main thread. If two results are posted before
        // delivery, only the later one arrives.
        if (Looper.myLooper() == Looper.getMainLooper()) jsonLive.value = result else jsonLive.postValue(result)
    }

    /**
     * The page's createOrderAndPay: {"pay_type": 80 (WeChat Pay) or 70 (Alipay), other fields as
     * order parameters}. The order is created, then paid through [CreateOrderCallback].
     */
    fun createOrderAndPay(activity: Activity, payJsonStr: String) {
        // Example: {"pay_type":70,"amount":"1"} gives PayType.Ali and params {amount:"1"}. A
        // pay_type of 0, a missing pay_type or JSON that cannot be parsed gives PayType.Err and
        // reports -4.
        val json: JSONObject? = JsonUtils.toJsonObject(payJsonStr)
        val payType = when (json?.optInt("pay_type")) {
            80 -> PayType.WeChat
            70 -> PayType.Ali
            else -> PayType.Err
        }
        if (json == null || payType == PayType.Err) {
            postPayResult(payType, false, "-4", "支付的支付方式暂不支持")
            return
        }
        val params = HashMap<String?, String?>()
        // pay_type is left out because CreateOrderProvider sends the mode as a separate argument.
        // Every other value is sent as its string form.
        json.keys().forEach { if (it != "pay_type") params[it] = json.optString(it) }
        // The callback keeps the activity and this view model until the request finishes.
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java as Class<ApiService?>,
            CreateOrderProvider(payType, params),
            curNetRequesterResultCallback = CreateOrderCallback(payType, activity, this),
        )
    }

    /** The user payload the page reads (login state and credential; with the device id when asked). */
    fun userInfoJson(isAppendDevInfo: Boolean? = true): String = JsonObject().apply {
        addProperty("is_login", UserManager.isLoggedIn())
        addProperty("login_credential", UserManager.getLoginCredential())
        addProperty("member_id", UserManager.getMemberId())
        addProperty("mobile", UserManager.getMobile())
        // The device id is added only when isAppendDevInfo is true; null leaves it out as well.
        if (isAppendDevInfo == true) addProperty("device_uuid", DeviceIds.getOrCreate().getDeviceUuid())
    }.toString()

    /**
     * CreateOrderProvider maps WeChat to 80 and Ali to 70, the same codes createOrderAndPay reads;
     * Err stands for any other code.
     */
    enum class PayType {
        Err,
        WeChat,
        Ali,
    }

    /**
     * Handles the order-creation response. Every failure goes through postPayResult: -6 when order_detail or
     * pay_detail is missing, -5 when the pay detail or order id is blank, -4 for an unsupported
     * pay type, and -7 when the request fails.
     */
    class CreateOrderCallback(
        private val payType: PayType,
        private val activity: Activity,
        private val model: CommonWebViewModel,
    ) : QyNetRequester.QyNetRequesterAllCallback<String?> {
        /**
         * Bound to one order. On success, successInfo (that order's id) becomes result_info. On
         * failure, result_info holds the PaymentResult as text, and is_cancel_by_user is true only
         * for UserCancel.
         */
        class PayResultListener(
            private val model: CommonWebViewModel,
            private val payType: PayType,
            private val successInfo: String?,
        ) : OnPayResultListener {
            override fun onPayResult(
                type: PaymentType?, isSuccess: Boolean, resultCode: PaymentResult,
                msgOrData: String?,
            ) {
                Logger.d(
                    "===CommWebActivity=====onPayResult==>type:" +
                            type!!.name + "==>isSuccess:" + isSuccess + "==>resultCode:" + resultCode + "==>msgOrData:" + msgOrData
                )

                model.postPayResult(
                    payType, isSuccess,
                    if (isSuccess) successInfo else resultCode.toString(), msgOrData,
                    resultCode == PaymentResult.UserCancel
                )
            }
        }

        /**
         * Passed in PaymentConfig so the payment SDK's messages are written to the AppStorage log.
         */
        class PayLogger : OnPayMsgCallback {
            override fun onPayMsgPrint(msg: String?) {
                AppStorage.getInstance().writeLog(msg, null)
            }
        }

        /**
         * Example: {"order_detail":{"order_id":"A1"},"pay_detail":"..."} with PayType.Ali starts
         * an ALI payment with pay_detail, and A1 is reported on success. Missing order_detail or
         * pay_detail gives -6; a blank order_id or pay_detail gives -5.
         */
        override fun onSuccess(result: String?, reqFlagParam: Any?) {
            Logger.d("===CommWebActivity========createOrder=====>result:$result")

            val json: JSONObject? = JsonUtils.toJsonObject(result)
            if (json != null && json.has("order_detail") && json.has("pay_detail")) {
                val payDetail: String? = json.optString("pay_detail")
                val orderDetail: JSONObject? = json.optJSONObject("order_detail")
                val orderId: String? = orderDetail?.optString("order_id")

                if (payDetail.isNullOrBlank() || orderId.isNullOrBlank()) {
                    model.postPayResult(payType, false, "-5", "创建订单数据为空")
                    return
                }

                val payResultListener = PayResultListener(model, payType, orderId)
                val paymentConfig: PaymentConfig = PaymentConfig(
                    false, null, AppConfig.wechatKey, "pay_url", PayLogger(),
                )
                // Both SDK branches share one config and one listener; payType chooses only the
                // SDK's PaymentType.
                when (payType) {
                    PayType.WeChat -> PaymentUtil.getInstance().execPaymentOrder(
                        activity, PaymentType.WX,
                        payDetail, paymentConfig, payResultListener
                    )

                    PayType.Ali -> PaymentUtil.getInstance().execPaymentOrder(
                        activity, PaymentType.ALI,
                        payDetail, paymentConfig, payResultListener
                    )

                    else -> model.postPayResult(payType, false, "-4", "支付的支付方式暂不支持")
                }
            } else {
                model.postPayResult(payType, false, "-6", "创建订单数据错误")
            }
        }

        override fun onFailure(
            errCode: Int, errMsg: String?,
            httpCode: Int, reqFlagParam: Any?,
        ): Boolean {
            // Reports -7 with the server message, or a fixed message when that is null.
            model.postPayResult(payType, false, "-7", errMsg ?: "创建订单失败")
            return false
        }
    }

    class CreateOrderProvider(
        private val payType: PayType,
        private val params: HashMap<String?, String?>,
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService?, Any?> {
        /**
         * Maps the enum back to its numeric mode id and drops entries whose key or value is null,
         * so the map sent has non-null String keys and values.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService?): Any? {
            val payModeId = when (payType) {
                PayType.WeChat -> 80
                PayType.Ali -> 70
                else -> -1
            }
            return retrofitService!!.execCreatePaymentOrder(
                payModeId,
                params.entries.mapNotNull { (k, v) -> if (k != null && v != null) k to v else null }.toMap(),
            )
        }
    }

    companion object {
        /**
         * Runs once, when the class is first initialized, before any instance is created.
         */
        init {
            NativeUtil.classes5Init0(9)
        }
    }
}
