/*
 * Contract the host implements to upload a Google purchase token and product id itself, then
 * report the outcome to the SDK through the nested callback.
 */
package com.android.qy.payment.base

/**
 * google非消耗上传token初始化
 */
interface GooglePayUploadProofMethod {

    /**
     * 业务自行实现上传token方法
     */
    fun asyncUploadProof(purchaseToken: String, payProductId: String, onUploadProofFinishCallback: OnUploadProofFinishCallback)

    /**
     * The host calls onUploadProofResult with success or failure, plus an optional order id, error
     * text or extra object.
     */
    interface OnUploadProofFinishCallback {
        /**
         * 业务通知SDK结果
         */
        fun onUploadProofResult(isSuccess: Boolean, orderId: String? = null, errMsg: String? = null, extraObj: Any? = null)
    }
}
