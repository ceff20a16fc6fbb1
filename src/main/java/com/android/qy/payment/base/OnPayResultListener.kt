package com.android.qy.payment.base

/**
 * 支付结果回调接口
 */
interface OnPayResultListener {
    /**
     * 回调
     * @param type 支付类型
     * @param isSuccess 是否成功
     * @param msgOrData 错误提示或支付数据
     */
    fun onPayResult(type: PaymentType?, isSuccess: Boolean, resultCode: PaymentResult, msgOrData: String?)
}
