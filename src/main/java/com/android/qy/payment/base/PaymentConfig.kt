/*
 * Mutable per-order options that execPaymentOrder reads and stores in PaymentTool.paymentConfig.
 * Every field may be null, but Google orders need loginUserId, the subscription key and value, the
 * SKU key and the upload method.
 */
package com.android.qy.payment.base

data class PaymentConfig(
    var isDebug: Boolean? = false,
    var loginUserId: String? = null,
    var wxPayKey: String? = null,
    var aliPayJsonKey: String? = null,
    var onPayMsgCallback: OnPayMsgCallback? = null,
    var googlePaySubJsonKey: String? = null,
    var googlePaySubJsonVal: Any? = null,
    var googlePayGoodsSkuJsonKey: String? = null,// 商品sku的key
    var googlePayUploadProofMethod: GooglePayUploadProofMethod? = null// google非消耗类型上传token方法
)
