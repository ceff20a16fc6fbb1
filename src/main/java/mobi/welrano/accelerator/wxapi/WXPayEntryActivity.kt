package mobi.welrano.accelerator.wxapi

import com.android.qy.payment.domestic.WXPayResultActivity

/** WeChat Pay returns its result to <package>.wxapi.WXPayEntryActivity; the payment SDK handles it. */
class WXPayEntryActivity : WXPayResultActivity()
