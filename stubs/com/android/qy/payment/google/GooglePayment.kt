// Stand-in for the payment SDK's Google Play billing channel (com.android.qy.payment.google, not in the tree; Play
// Billing is not served): init and release are accepted, every purchase ends unpaid (cancelled) through the listener.
package com.android.qy.payment.google

import android.app.Activity
import com.android.qy.payment.base.GooglePayUploadProofMethod
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentType

class GooglePayment {

    private var uploadProofMethod: GooglePayUploadProofMethod? = null

    fun setCurGooglePayUploadProofMethod(method: GooglePayUploadProofMethod) {
        uploadProofMethod = method
    }

    fun initGooglePayment(context: Activity) {
    }

    fun destroy(context: Activity) {
    }

    fun purchaseSubs(context: Activity, productId: String, loginUserId: String?, onPayResultListener: OnPayResultListener?) {
        cancelled(context, onPayResultListener)
    }

    fun purchaseInApp(context: Activity, productId: String, loginUserId: String?, onPayResultListener: OnPayResultListener?) {
        cancelled(context, onPayResultListener)
    }

    private fun cancelled(context: Activity, listener: OnPayResultListener?) {
        context.runOnUiThread {
            listener?.onPayResult(PaymentType.GOOGLE, false, PaymentResult.UserCancel, "Google Play billing is not available")
        }
    }
}
