/*
 * Starts Alipay and WeChat payments or signing flows from an Activity and reports outcomes through
 * one OnPayResultListener held in a process-wide singleton. Each entry point first stores the
 * listener, then validates its input and reports early failures on the calling thread. Alipay
 * order payments run PayTask on a background thread and post the mapped result back to the UI
 * thread. WeChat sends a request to the WeChat app, and the outcome arrives later when
 * WXPayResultActivity calls callWeChatResponse on this same instance.
 */
package com.android.qy.payment.domestic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.android.qy.payment.R
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentTool.checkPackInfo
import com.android.qy.payment.base.PaymentTool.paymentConfig
import com.android.qy.payment.base.PaymentTool.printLog
import com.android.qy.payment.base.PaymentType
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

class DomesticPayment private constructor() {

    /**
     * Created lazily on the first WeChat payment and reused afterwards, so the key registered at
     * that moment stays in effect even if paymentConfig.wxPayKey changes later.
     */
    private var mWxApi: IWXAPI? = null
    /**
     * Only the listener from the most recent alipay or wechatPay call is kept, so a new call
     * replaces the listener that a pending WeChat result would reach.
     */
    private var onPayResultListener: OnPayResultListener? = null

    companion object {
        private var mInstance: DomesticPayment? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): DomesticPayment {
            // Synchronized so that concurrent first calls cannot create two instances; the
            // callback activity depends on reaching the same object that sent the WeChat request.
            if (mInstance == null) mInstance = DomesticPayment()
            return mInstance!!
        }
    }

    /**
     * Call Alipay Payment
     * @param context context
     * @param orderInfo payment parameters
     * @param tmpPayResultListener payment result
     */
    fun alipay(context: Activity, orderInfo: String?, tmpPayResultListener: OnPayResultListener?) {
        onPayResultListener = tmpPayResultListener
        // orderInfo?.isEmpty() != false is true for both null and empty strings, so both cases
        // report OtherError and nothing is launched.
        if (orderInfo?.isEmpty() != false) onPayResultListener?.onPayResult(PaymentType.ALI, false, PaymentResult.OtherError, context.getString(R.string.msg_alipay_req_param_empty)) //支付宝incoming parameter is empty
        else {
            // A string containing this scheme is opened as a link in the Alipay app rather than
            // handed to PayTask as an order string.
            if (orderInfo.contains("alipays://platformapi/startapp")) { //alipayment contract
                printLog("alipay=====>exec Alipay signing payment orderInfo:$orderInfo")
                try {
                    // checkPackInfo returns false when the package lookup throws, so a missing
                    // Alipay app is reported as NotInstall before any intent is started.
                    if (!checkPackInfo(context, "com.eg.android.AlipayGphone")) {
                        //Alipay is not installed on this device.
                        onPayResultListener?.onPayResult(PaymentType.ALI, false, PaymentResult.NotInstall, context.getString(R.string.msg_alipay_uninstall_hint))
                        return
                    }
                    printLog("alipay=====>exec Alipay signing payment and start Intent to jump to Alipay:$orderInfo")
                    // This path does not wait for an outcome: it reports SignProcessing with
                    // success=false right after launching, and this method delivers no final
                    // signing result.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo)))
                    //Alipay is signing.
                    onPayResultListener?.onPayResult(PaymentType.ALI, false, PaymentResult.SignProcessing, context.getString(R.string.msg_alipay_signing_pay_hint))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Catches failures to start the activity, such as no app handling the URI, and
                    // passes the exception message to the listener.
                    onPayResultListener?.onPayResult(PaymentType.ALI, false, PaymentResult.PayException, e.message)
                }
            } else { //Alipay Payment Delegation
                // payV2 blocks while the Alipay flow runs, so it is kept off the calling thread;
                // each payment creates its own single-thread executor.
                Executors.newSingleThreadExecutor().execute {
                    printLog("alipay=====>exec Alipay non contracted payment orderInfo:$orderInfo")
                    val aliPayResult = AliPayResult(PayTask(context).payV2(orderInfo, true))
                    // Both the mapping and the listener call happen on the UI thread, so listeners
                    // can touch views directly.
                    context.runOnUiThread {
                        printLog("alipay=====>result:$aliPayResult")
                        if (aliPayResult.resultStatus == "9000") {
                            //Alipay payment success.
                            onPayResultListener?.onPayResult(PaymentType.ALI, true, PaymentResult.PaymentOk, aliPayResult.result)
                        } else {
                            onPayResultListener?.run {
                                // For example, a status of "6001" becomes UserCancel with a local
                                // message instead of Alipay's result text, while "8000" and "6004"
                                // both map to SingleProcessing. A null status gives a null Int and
                                // falls to OtherError.
                                when (aliPayResult.resultStatus?.toInt()) {
                                    4000 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.PaymentFail, aliPayResult.result) //payment failed
                                    5000 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.PayException, aliPayResult.result) //payment exception
                                    6001 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.UserCancel, context.getString(R.string.msg_alipay_pay_cancel))//User cancellation.
                                    6002 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.PayException, aliPayResult.result) //payment exception
                                    6004 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.SingleProcessing, aliPayResult.result)  //支付结果确认中。&Alipay is being finalized.
                                    8000 -> this.onPayResult(PaymentType.ALI, false, PaymentResult.SingleProcessing, aliPayResult.result) //支付结果确认中。&Alipay is being finalized.
                                    else -> this.onPayResult(PaymentType.ALI, false, PaymentResult.OtherError, aliPayResult.result) //other errors
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * call WeChat Payment
     */
    @Throws(JSONException::class)
    fun wechatPay(context: Activity, orderInfo: String?, tmpPayResultListener: OnPayResultListener?) {
        onPayResultListener = tmpPayResultListener
        // The key is checked before the order, so a missing key is reported even when orderInfo is
        // also empty.
        if (paymentConfig?.wxPayKey.isNullOrEmpty()) onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.OtherError, context.getString(R.string.msg_wechat_key_empty)) //WeChat key null
        else if (orderInfo.isNullOrEmpty()) onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.OtherError, context.getString(R.string.msg_wechat_req_param_empty))//WeChat incoming parameter is empty
        else {
            // A parse failure becomes null, so malformed input is reported to the listener as
            // OtherError instead of being thrown to the caller.
            val jsonObj = try {
                JSONObject(orderInfo) //判断返回的parameter是否是JSON格式
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (jsonObj == null) {
                onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.OtherError, context.getString(R.string.msg_wechat_req_param_error)) //WeChat request parameters incorrect format
            } else {
                printLog("wechat=====>result:$jsonObj")
                //WeChat initialization
                if (mWxApi == null) {
                    // The API is created without an app id and then registered with wxPayKey; the
                    // earlier check has already rejected an empty key.
                    mWxApi = WXAPIFactory.createWXAPI(context, null)
                    mWxApi?.registerApp(paymentConfig?.wxPayKey)
                }
                // Comparing with != true also treats a null API as not installed.
                if (mWxApi?.isWXAppInstalled != true) {
                    //WeChat is not installed on this device.
                    onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.NotInstall, context.getString(R.string.msg_wechat_uninstall_hint))
                } else {
                    // A present, non-empty pre_entrustweb_id selects the signing flow; otherwise
                    // the same JSON is read as payment parameters.
                    if (jsonObj.has("pre_entrustweb_id") && !jsonObj.getString("pre_entrustweb_id").isNullOrEmpty()) { //WeChat contract
                        val req = WXOpenBusinessWebview.Req()
                        req.businessType = 12
                        val queryInfo: HashMap<String, String> = HashMap()
                        // The id is the only entry passed in queryInfo.
                        queryInfo["pre_entrustweb_id"] = if (jsonObj.has("pre_entrustweb_id")) jsonObj.getString("pre_entrustweb_id") else ""
                        req.queryInfo = queryInfo //contract index
                        mWxApi?.sendReq(req)
                        printLog("wechat=====>exec WeChat signing")
                        //WeChat is signing.
                        onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.SignProcessing, context.getString(R.string.msg_alipay_signing_pay_hint))
                    } else {  //WeChat Payment
                        // Missing fields become empty strings instead of stopping the request, so
                        // no completeness check happens before sending.
                        val request = PayReq().apply {
                            appId = if (jsonObj.has("appid")) jsonObj.getString("appid") else ""
                            partnerId = if (jsonObj.has("partnerid")) jsonObj.getString("partnerid") else ""
                            prepayId = if (jsonObj.has("prepayid")) jsonObj.getString("prepayid") else ""
                            packageValue = if (jsonObj.has("package")) jsonObj.getString("package") else ""
                            nonceStr = if (jsonObj.has("noncestr")) jsonObj.getString("noncestr") else ""
                            timeStamp = if (jsonObj.has("timestamp")) jsonObj.getString("timestamp") else ""
                            sign = if (jsonObj.has("sign")) jsonObj.getString("sign") else ""
                        }
                        // No listener call is made here; the result arrives later through
                        // WXPayResultActivity.onResp and callWeChatResponse.
                        mWxApi?.sendReq(request)//Send the request for payment to WeChat.
                        printLog("wechat=====>exec WeChat payment")
                    }
                }
            }
        }
    }

    /**
     * Alipay Payment Result
     */
    @Suppress("unused")
    private class AliPayResult(rawResult: Map<String?, String?>?) {
        var resultStatus: String? = null  //9000 success; 8000/6004 processing; 4000 failure; 5000/6002 exception; 6001 user canceled
        var result: String? = null
        var memo: String? = null
        init {
            // Only the three known keys are copied and all other keys are ignored; a null map
            // leaves every field null.
            rawResult?.keys?.forEach {
                when {
                    TextUtils.equals(it, "resultStatus") -> resultStatus = rawResult[it]
                    TextUtils.equals(it, "result") -> result = rawResult[it]
                    TextUtils.equals(it, "memo") -> memo = rawResult[it]
                }
            }
        }

        override fun toString(): String {
            return "resultStatus={$resultStatus};memo={$memo};result={$result}"
        }
    }

    /**
     * WeChat Callback
     * @param context
     * @param errorMsg
     * @param errorCode
     */
    fun callWeChatResponse(context: Activity, errorMsg: String? = null, errorCode: Int? = 0){
        // Code 0 is success and passes errorMsg if present, and -2 is a cancel that always uses
        // the local message. Any other value, including null, is OtherError. Because the default
        // is 0, omitting errorCode reports success.
        when (errorCode) {
            0 -> onPayResultListener?.onPayResult(PaymentType.WX, true, PaymentResult.PaymentOk, errorMsg ?: context.getString(R.string.msg_wechat_pay_success))//success
            -2 -> onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.UserCancel, context.getString(R.string.msg_wechat_pay_cancel))//User cancellation.
            else -> onPayResultListener?.onPayResult(PaymentType.WX, false, PaymentResult.OtherError, errorMsg ?: context.getString(R.string.msg_wechat_pay_unknown))//other errors
        }
    }

}
