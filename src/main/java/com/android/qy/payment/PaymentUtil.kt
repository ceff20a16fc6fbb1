/*
 * Routes a payment order to WeChat, Alipay or Google Play handling. It first checks that the
 * matching payment class can be loaded and that the needed app or Google services are present, and
 * reports failures through OnPayResultListener. One lazily created instance holds a single
 * GooglePayment shared by execInit, execPaymentOrder and execPaymentDestroy: execInit and Google
 * orders create it if it is absent, and execPaymentDestroy releases it. Each order call stores its
 * PaymentConfig in PaymentTool.paymentConfig before dispatching, so that config stays in place
 * until the next order replaces it.
 */
package com.android.qy.payment

import android.app.Activity
import com.android.qy.payment.base.GooglePayUploadProofMethod
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentConfig
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentTool.checkGoogleInstall
import com.android.qy.payment.base.PaymentTool.checkPackInfo
import com.android.qy.payment.base.PaymentTool.printLog
import com.android.qy.payment.base.PaymentTool
import com.android.qy.payment.base.PaymentType
import com.android.qy.payment.domestic.DomesticPayment
import com.android.qy.payment.google.GooglePayment
import org.json.JSONObject

class PaymentUtil private constructor() {

    /**
     * Stays null until execInit with an upload method, or a Google order, creates it; while it is
     * null, execPaymentDestroy does nothing.
     */
    private var googlePayment: GooglePayment? = null

    companion object {
        /**
         * Written into the log line of every order.
         */
        const val sdkVerCode = "20250103_185550"
        private var mInstance: PaymentUtil? = null

        /**
         * The synchronized accessor makes the null check and the creation one step, so concurrent
         * first calls get the same instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): PaymentUtil {
            if (mInstance == null) {
                mInstance = PaymentUtil()
            }
            return mInstance!!
        }
    }

    /**
     * google不消耗的token上传服务器方法
     */
    fun execInit(context: Activity, googleNotConsumeTokenUploadProofMethod: GooglePayUploadProofMethod? = null) {
        printLog("execInit====>googleNotConsumeTokenUploadProofMethod:$googleNotConsumeTokenUploadProofMethod")
        // With a null upload method this call only logs and returns, leaving any existing
        // GooglePayment untouched.
        googleNotConsumeTokenUploadProofMethod?.let {
            // This reflection check returns early for builds that lack the Google payment class;
            // no listener is passed, so nothing is reported.
            if (!paymentPrepareCheck("com.android.qy.payment.google.GooglePayment")) {
                printLog("execInit====>Sdk payment does not include Google Pay, skip detection")
                return
            }
            if (!checkGoogleInstall(context)) {
                printLog("execInit====>Incomplete Google Three Piece Set not installed, skipping detection")
                return
            }
            if (googlePayment == null) {
                googlePayment = GooglePayment()
            }
            // The upload method is registered before initGooglePayment runs, the same order the
            // Google branch of execPaymentOrder uses before purchasing.
            googlePayment?.setCurGooglePayUploadProofMethod(googleNotConsumeTokenUploadProofMethod)
            googlePayment?.initGooglePayment(context)
        }
    }

    /**
     * 释放谷歌支付通道
     */
    fun execPaymentDestroy(context: Activity) {
        // Returns before GooglePayment is used when that class cannot be loaded.
        if (!paymentPrepareCheck("com.android.qy.payment.google.GooglePayment")) return
        googlePayment?.destroy(context)
    }

    /**
     * 发起交易
     */
    fun execPaymentOrder(
        context: Activity,
        payType: PaymentType,
        orderInfo: String,
        paymentConfig: PaymentConfig? = null,
        onPayResultListener: OnPayResultListener? = null
    ) {
        //1.构建配置
        PaymentTool.paymentConfig = paymentConfig

        //2.判断是哪个支付类型
        printLog("execPaymentOrder==sdkVerCode:$sdkVerCode=====>payType:$payType=====>orderInfo:$orderInfo=====>paymentConfig:$paymentConfig")
        when (payType) {
            PaymentType.WX -> {
                if (!paymentPrepareCheck(
                        "com.android.qy.payment.domestic.DomesticPayment",
                        payType,
                        onPayResultListener,
                        context.getString(R.string.msg_sdk_not_contain_wechat)
                    )
                ) return
                // Reports NotInstall when the app package com.tencent.mm is missing.
                if (!checkPackInfo(context, "com.tencent.mm")) {
                    onPayResultListener?.onPayResult(
                        payType,
                        false,
                        PaymentResult.NotInstall,
                        context.getString(R.string.msg_wechat_not_install)
                    )
                    return
                }
                DomesticPayment.getInstance().wechatPay(context, orderInfo, onPayResultListener)
            }

            PaymentType.ALI -> {
                if (!paymentPrepareCheck(
                        "com.android.qy.payment.domestic.DomesticPayment",
                        payType,
                        onPayResultListener,
                        context.getString(R.string.msg_sdk_not_contain_alipay)
                    )
                ) return
                // Without aliPayJsonKey the raw orderInfo goes to alipay; otherwise orderInfo must
                // be JSON. For example, with key "orderStr" and orderInfo {"orderStr":"abc"},
                // alipay receives "abc"; if the key is absent from valid JSON, the whole orderInfo
                // is passed.
                if (paymentConfig?.aliPayJsonKey.isNullOrEmpty()) {
                    DomesticPayment.getInstance().alipay(context, orderInfo, onPayResultListener)
                } else {
                    var jsonObj: JSONObject? = null
                    try {
                        jsonObj = JSONObject(orderInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    printLog("alipay===parse==>jsonObj:$jsonObj")
                    // Unparseable orderInfo ends the call with OtherError instead of passing the
                    // raw string.
                    if (jsonObj == null) {
                        onPayResultListener?.onPayResult(
                            payType, false, PaymentResult.OtherError,
                            context.getString(R.string.msg_alipay_param_deletion)
                        )
                        return
                    }
                    DomesticPayment.getInstance().alipay(
                        context,
                        if (jsonObj.has(paymentConfig?.aliPayJsonKey)) jsonObj.optString(paymentConfig?.aliPayJsonKey) else orderInfo,
                        onPayResultListener
                    )
                }
            }

            PaymentType.GOOGLE -> {
                if (!paymentPrepareCheck(
                        "com.android.qy.payment.google.GooglePayment",
                        payType,
                        onPayResultListener,
                        context.getString(R.string.msg_sdk_not_contain_google)
                    )
                ) return
                // Reports NotInstall when checkGoogleInstall fails, before any JSON parsing.
                if (!checkGoogleInstall(context)) {
                    onPayResultListener?.onPayResult(
                        payType, false, PaymentResult.NotInstall,
                        context.getString(R.string.msg_google_suite_deletion)
                    )
                    return
                }
                if (googlePayment == null) {
                    googlePayment = GooglePayment()
                }
                var jsonObj: JSONObject? = null
                try {
                    jsonObj = JSONObject(orderInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                printLog("google=====>result:$jsonObj")
                // A Google order needs loginUserId, the subscription key and value, and the SKU
                // key, and orderInfo must parse as JSON containing both keys; any gap is reported
                // as OtherError.
                if (paymentConfig?.loginUserId.isNullOrEmpty() || paymentConfig?.googlePaySubJsonKey.isNullOrEmpty() ||
                    paymentConfig?.googlePaySubJsonVal == null ||
                    paymentConfig?.googlePayGoodsSkuJsonKey.isNullOrEmpty()
                    || jsonObj == null || !jsonObj.has(paymentConfig?.googlePaySubJsonKey) || !jsonObj.has(
                        paymentConfig?.googlePayGoodsSkuJsonKey
                    )
                ) {
                    onPayResultListener?.onPayResult(
                        payType, false, PaymentResult.OtherError, context.getString(R.string.msg_google_param_deletion)
                    )
                    return
                }
                // A missing googlePayUploadProofMethod throws IllegalArgumentException to the
                // caller rather than going through the listener.
                googlePayment?.setCurGooglePayUploadProofMethod(
                    paymentConfig?.googlePayUploadProofMethod ?: throw IllegalArgumentException(
                        "===QyPaymentSdk=====>googlePayUploadProofMethod is not available, please provide in PaymentConfig.googlePayUploadProofMethod!"
                    )
                )
                // Kotlin equality against the raw JSON value, so the types must match. For
                // example, googlePaySubJsonVal = 1 matches {"type":1} but not {"type":"1"}; a
                // mismatch is treated as a one-time purchase.
                if (paymentConfig?.googlePaySubJsonVal == jsonObj.get(paymentConfig?.googlePaySubJsonKey)) {
                    // 订阅订单
                    googlePayment?.purchaseSubs(
                        context,
                        jsonObj.getString(paymentConfig?.googlePayGoodsSkuJsonKey),
                        paymentConfig?.loginUserId,
                        onPayResultListener = onPayResultListener
                    )
                } else { // 一次性订单，消耗品订单
                    // Any value other than the subscription value, including a different type,
                    // lands here as an in-app purchase with the same SKU key and user id.
                    googlePayment?.purchaseInApp(
                        context,
                        jsonObj.getString(paymentConfig?.googlePayGoodsSkuJsonKey),
                        paymentConfig?.loginUserId,
                        onPayResultListener
                    )
                }
            }

            else -> {
                //支付类型暂不支持
                onPayResultListener?.onPayResult(
                    PaymentType.Err, false, PaymentResult.OtherError,
                    context.getString(R.string.msg_sdk_pay_type_not_support)
                )
            }
        }
    }

    /**
     * Tests whether the class can be loaded with Class.forName. The listener is notified only when
     * payType is given, so execInit and execPaymentDestroy fail silently.
     */
    private fun paymentPrepareCheck(
        className: String,
        payType: PaymentType? = null,
        onPayResultListener: OnPayResultListener? = null,
        errMsg: String? = null
    ): Boolean {
        var isSuccess = false
        try {
            Class.forName(className)
            isSuccess = true
        } catch (e: Exception) {
            // The message joins errMsg, the class name and the exception text with "==>".
            payType?.let { onPayResultListener?.onPayResult(payType, false, PaymentResult.OtherError, "$errMsg==>$className==>${e.message}") }
        }
        return isSuccess
    }
}
