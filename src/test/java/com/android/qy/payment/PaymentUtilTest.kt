package com.android.qy.payment

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentConfig
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentTool
import com.android.qy.payment.base.PaymentType
import com.android.qy.payment.domestic.DomesticPayment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Paying for membership (the pay half): the rules by which the payment module turns each
 * outcome into the result its callers parse (an Alipay order ending unpaid: CommWebActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentUtilTest {

    private class Outcome(val type: PaymentType?, val isSuccess: Boolean, val result: PaymentResult, val msg: String?)

    private lateinit var activity: Activity
    private val outcomes = mutableListOf<Outcome>()
    private val listener = object : OnPayResultListener {
        override fun onPayResult(type: PaymentType?, isSuccess: Boolean, resultCode: PaymentResult, msgOrData: String?) {
            outcomes += Outcome(type, isSuccess, resultCode, msgOrData)
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the main looper until the listener has been called (Alipay answers from a worker thread). */
    private fun awaitOutcome(): Outcome {
        val deadline = System.currentTimeMillis() + 5000
        while (outcomes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(1, outcomes.size)
        return outcomes.single()
    }

    private fun pay(type: PaymentType, orderInfo: String, config: PaymentConfig?): Outcome {
        PaymentUtil.getInstance().execPaymentOrder(activity, type, orderInfo, config, listener)
        return awaitOutcome()
    }

    private fun string(id: Int) = activity.getString(id)

    @Test
    fun wechatOrderWithoutWechatInstalledEndsUnpaid() {
        val config = PaymentConfig(false, null, "wx-app-id", "pay_url", null)
        val outcome = pay(PaymentType.WX, """{"appid":"wx","prepayid":"p1"}""", config)
        assertFalse(outcome.isSuccess)
        assertEquals(PaymentResult.NotInstall, outcome.result)
        assertEquals(string(R.string.msg_wechat_not_install), outcome.msg)
    }

    @Test
    fun badOrdersAndUnsupportedTypesAreReportedAsOtherError() {
        val config = PaymentConfig(false, null, "wx-app-id", "pay_url", null)
        // With a key configured, the order must be JSON.
        var outcome = pay(PaymentType.ALI, "not json", config)
        assertEquals(PaymentResult.OtherError, outcome.result)
        assertEquals(string(R.string.msg_alipay_param_deletion), outcome.msg)

        // Without a key the order goes to Alipay as it is; an empty one is refused before that.
        outcomes.clear()
        outcome = pay(PaymentType.ALI, "", PaymentConfig())
        assertEquals(PaymentResult.OtherError, outcome.result)
        assertEquals(string(R.string.msg_alipay_req_param_empty), outcome.msg)

        outcomes.clear()
        outcome = pay(PaymentType.OTHER, "{}", config)
        assertEquals(PaymentType.Err, outcome.type)
        assertEquals(PaymentResult.OtherError, outcome.result)
        assertEquals(string(R.string.msg_sdk_pay_type_not_support), outcome.msg)

        // Google Pay needs the Google services on the device.
        outcomes.clear()
        outcome = pay(PaymentType.GOOGLE, "{}", config)
        assertEquals(PaymentResult.NotInstall, outcome.result)
        assertEquals(string(R.string.msg_google_suite_deletion), outcome.msg)
    }

    @Test
    fun wechatResponseCodesMapToResults() {
        PaymentTool.paymentConfig = null
        DomesticPayment.getInstance().wechatPay(activity, "{}", listener)
        // No key configured yet: refused before WeChat is asked.
        assertEquals(PaymentResult.OtherError, outcomes.single().result)
        assertEquals(string(R.string.msg_wechat_key_empty), outcomes.single().msg)

        // WXPayResultActivity hands WeChat's answer to the listener of the last order.
        outcomes.clear()
        DomesticPayment.getInstance().callWeChatResponse(activity, null, 0)
        DomesticPayment.getInstance().callWeChatResponse(activity, null, -2)
        DomesticPayment.getInstance().callWeChatResponse(activity, "sign error", -1)
        assertEquals(listOf(PaymentResult.PaymentOk, PaymentResult.UserCancel, PaymentResult.OtherError), outcomes.map { it.result })
        assertEquals(listOf(true, false, false), outcomes.map { it.isSuccess })
        assertEquals(string(R.string.msg_wechat_pay_success), outcomes[0].msg)
        assertEquals(string(R.string.msg_wechat_pay_cancel), outcomes[1].msg)
        assertEquals("sign error", outcomes[2].msg)
        assertNotNull(outcomes[0].type)
        assertTrue(outcomes.all { it.type == PaymentType.WX })
    }
}
