/*
 * Receives WeChat SDK responses in an activity, forwards payment outcomes to the DomesticPayment
 * singleton and then closes itself. onCreate builds an API registered with the configured key and
 * hands it the launching intent. onNewIntent does the same for an existing instance, and the SDK
 * then calls onReq or onResp.
 */
package com.android.qy.payment.domestic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.qy.payment.base.PaymentTool.paymentConfig
import com.android.qy.payment.base.PaymentTool.printLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat payment callback activity
 *
 */
open class WXPayResultActivity : Activity(), IWXAPIEventHandler {

    private var mWxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printLog("WXPayExtendActivity=====>onCreate")
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, paymentConfig?.wxPayKey, false)
        }
        mWxApi?.registerApp(paymentConfig?.wxPayKey)
        mWxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Calling setIntent keeps getIntent in step with the intent just delivered to this reused
        // instance.
        setIntent(intent)
        printLog("WXPayExtendActivity=====>onNewIntent")
        mWxApi?.handleIntent(intent, this)
    }

    /**
     * WeChat request
     */
    override fun onReq(req: BaseReq?) {
        printLog("WXPayExtendActivity=====onReq===>type:" + req?.type) //request的type
    }

    /**
     * WeChat Callback
     */
    override fun onResp(resp: BaseResp) {
        printLog("WXPayExtendActivity=====onResp===>errCode:" + resp.errCode + "===>type:" + resp.type)

        // Only success and user cancel on a pay-type response are forwarded; any other code or
        // type produces no listener call, but finish still runs.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) DomesticPayment.getInstance().callWeChatResponse(this, resp.errStr, resp.errCode)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) DomesticPayment.getInstance().callWeChatResponse(this, resp.errStr, resp.errCode)
            }
        }
        //close this callback activity
        finish()
    }
}
