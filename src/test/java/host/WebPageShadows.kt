package host

import android.app.Activity
import android.os.Looper
import app.util.JsonUtils
import app.util.PageRouter
import app.util.UserManager
import app.util.DeviceIds
import com.google.gson.JsonObject
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.vm.CommonWebViewModel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Host stand-in for the method bodies that the app's protector library (libqyguard, bound by
 * NativeUtil.classes5Init0) gives the web page screen and the page router; the library can't be
 * had. Each body is written from its callers and the classes beside it. Registered in
 * robolectric.properties.
 */
class WebPageShadows {

    /**
     * CommonWebViewModel's natives: r (the page's createOrderAndPay: the order is created through
     * CreateOrderProvider and paid through CreateOrderCallback), o (a pay outcome handed to the page
     * through jsonLive, which the screen passes to payResultCallback) and s (the user payload the
     * page asks for with getAuthenticationInfo and gets on login, logout and refresh).
     */
    @Implements(className = "mobi.welrano.accelerator.vm.CommonWebViewModel")
    class ShadowCommonWebViewModel {
        @RealObject
        lateinit var model: CommonWebViewModel

        /** The page's order: {"pay_type": 80 (WeChat Pay) or 70 (Alipay), other fields as order parameters}. */
        @Implementation
        fun r(activity: Activity, payJsonStr: String) {
            val json = JsonUtils.toJsonObject(payJsonStr)
            val payType = when (json?.optInt("pay_type")) {
                80 -> CommonWebViewModel.PayType.WeChat
                70 -> CommonWebViewModel.PayType.Ali
                else -> CommonWebViewModel.PayType.Err
            }
            if (json == null || payType == CommonWebViewModel.PayType.Err) {
                o(payType, false, "-4", "支付的支付方式暂不支持", false)
                return
            }
            val params = HashMap<String?, String?>()
            json.keys().forEach { if (it != "pay_type") params[it] = json.optString(it) }
            QyNetRequester.instance.execNetApiRequest(
                ApiService::class.java as Class<ApiService?>,
                CommonWebViewModel.CreateOrderProvider(payType, params),
                curNetRequesterResultCallback = CommonWebViewModel.CreateOrderCallback(payType, activity, model),
            )
        }

        @Implementation
        fun o(payType: CommonWebViewModel.PayType, isSuccess: Boolean, resultInfo: String?, errMsg: String?, isCancelByUser: Boolean?) {
            val result = JsonObject().apply {
                addProperty("pay_type", payType.name)
                addProperty("is_success", isSuccess)
                addProperty("result_info", resultInfo)
                addProperty("err_msg", errMsg)
                addProperty("is_cancel_by_user", isCancelByUser == true)
            }
            if (Looper.myLooper() == Looper.getMainLooper()) model.jsonLive.value = result else model.jsonLive.postValue(result)
        }

        @Implementation
        fun s(isAppendDevInfo: Boolean?): String = JsonObject().apply {
            addProperty("is_login", UserManager.isLoggedIn())
            addProperty("login_credential", UserManager.getLoginCredential())
            addProperty("member_id", UserManager.getMemberId())
            addProperty("mobile", UserManager.getMobile())
            if (isAppendDevInfo == true) addProperty("device_uuid", DeviceIds.getOrCreate().getDeviceUuid())
        }.toString()
    }

    /** PageRouter.x, the external browser: the router's own openExternalBrowser does that work. */
    @Implements(className = "app.util.PageRouter")
    class ShadowPageRouter {
        @Implementation
        fun x(activity: Activity?, url: String?, isNewTask: Boolean) {
            PageRouter.openExternalBrowser(activity, url, isNewTask)
        }
    }
}
