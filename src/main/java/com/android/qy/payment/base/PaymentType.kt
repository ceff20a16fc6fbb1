package com.android.qy.payment.base

/**
 * Types of Payment Gateway
 */
enum class PaymentType {
    /**
     * Payment callbacks tag each outcome with one of these. DomesticPayment uses ALI and WX.
     */
    Err,	//None of the above payments are available-错误
    WX,		//WeChat payments are available
    ALI,	//Alipay is available	
    GOOGLE,	//Google Pay available
    OTHER,	//Other payment methods
}
