/*
 * Holds the shared payment configuration and small helpers. The logger prints to stdout when the
 * call forces it or debug mode is on. It also forwards every message to the configured callback on
 * the main thread. The other helpers check whether apps are installed by looking up their package
 * names.
 */
package com.android.qy.payment.base

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper

/**
 * payments tools classes
 */
object PaymentTool {


    var paymentConfig: PaymentConfig? = null

    /**
     * Print Log In Debug Mode
     * @param isForceLog force print log, even when debug mode is off
     */
    fun printLog(msg: String, isForceLog: Boolean? = false) {
        val message = "===QyPaymentSdk=====>$msg"
        if (isForceLog == true) println(message)
        else if(paymentConfig?.isDebug == true) println(message)
        // The callback is posted whatever the debug flag says, and always through the main looper,
        // so listeners run on the UI thread even when this is called from the Alipay worker
        // thread.
        Handler(Looper.getMainLooper()).post {
            paymentConfig?.onPayMsgCallback?.onPayMsgPrint(message)
        }
    }

    /**
     * check google service installed
     */
    fun checkGoogleInstall(context: Context): Boolean {
        val packagesArr = arrayOf("com.google.android.gsf", "com.google.android.gms", "com.android.vending")
        packagesArr.forEach {
            if (!checkPackInfo(context, it)) {
                return false
            }
        }
        return true
    }

    //判断app是 installed
    fun checkPackInfo(context: Context, packName: String?): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            if (packName != null) packageInfo = context.packageManager.getPackageInfo(packName, 0)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return if (packageInfo == null) false else true
    }

}
