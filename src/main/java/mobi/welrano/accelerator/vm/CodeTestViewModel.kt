/*
 * Backs a screen of manual checks: each public method is bound to one control and exercises one
 * app feature in isolation. The features are dialogs, payment calls with fixed order payloads,
 * share requests, device identifiers, deep links, debug flags and a file download, and results
 * come back as toasts or log lines. Most methods share no state and can be called in any order.
 * The exception is onClickDownload, which keeps downloadTaskId and the shared taskListener across
 * taps so a later tap can inspect the earlier task. The two flag toggles keep their state in
 * KeyValueStore, so it survives beyond this ViewModel.
 */
package mobi.welrano.accelerator.vm

import app.storage2.Logger

import app.event.postEvent
import app.util.AccelManager
import app.util.AliOneKeyLogin
import app.util.AppDialogs
import app.util.DeviceIds
import app.util.FileDownloaderUtils
import app.util.PageRouter
import app.util.ShareHelper
import app.util.SupportChatHelper
import app.util.ToastHelper
import app.util.UserManager

import app.storage.KeyValueStore

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableString

import androidx.lifecycle.viewModelScope

import com.android.qy.payment.PaymentUtil
import com.android.qy.payment.base.OnPayResultListener
import com.android.qy.payment.base.PaymentConfig
import com.android.qy.payment.base.PaymentResult
import com.android.qy.payment.base.PaymentType

import com.arialyy.aria.core.task.DownloadTask

import java.io.File

import app.storage.KeyValueStore as LocalStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.SpeedTestBean
import mobi.welrano.accelerator.model.VipStateModel
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.widget.OverseasDrainageCenterPopup

import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback

/**
 * Keeps no UI state of its own apart from the two download fields; methods that need a window take
 * an Activity or Context from the caller.
 */
class CodeTestViewModel : BaseViewModel() {

    /**
     * Id returned by the last startDownloading call. 0L means no download has started in this
     * ViewModel instance, which sends onClickDownload straight to a fresh start.
     */
    private var downloadTaskId: Long = 0L

    /**
     * One listener instance is shared by every start and every getEntity query, so all of them
     * report through the same object.
     */
    private val taskListener by lazy {
        DownloadTaskListener2()
    }

    /**
     * Left empty, so loading the page triggers no work here; every action waits for a call from
     * the screen.
     */
    override fun onPageLoad() {
    }

    /**
     * Starts the third-party download dialog flow with its boolean argument fixed to true.
     */
    fun force() {
        AppDialogs.startThirdPartyDownload(true)
    }

    /**
     * 跳转MIUI白名单设置
     */
    fun miuiWhitePush() {
        // The target page is a constant address, so pointing this entry at another guide means
        // editing the string.
        PageRouter.openWebPage("https://newmobile.accel.example/miuiGuide")
    }

    fun openSupportChat() {
        // Every chat opened from here carries the source value "Test".
        SupportChatHelper.startChat(source = "Test")
    }

    fun accRemindLock() {
        AppDialogs.showAccRemindLock()
    }

    fun toast() {
        ToastHelper.showToast("测试信息")
    }

    fun showOverseasDrainagePopup(context: Context) {
        CommonDialog.show(
            OverseasDrainageCenterPopup(context)
        )
    }

    fun showPhoneAreaCodeSelect(activity: Activity) {
        // The result lambda is empty, so whatever area code the user picks is dropped and only the
        // picker itself is exercised.
        AppDialogs.showPhoneAreaCodeSelect(activity) { }
    }

    fun onClick() {
        // The only effect of confirming is a short "click" toast; no other state changes.
        AppDialogs.showThirdPartyRegSuccess(
            confirmBtnStr = "Test",
            confirmCallback = {
                ToastHelper.showShortToast("click")
            }
        )
    }

    fun startThirdPartyRemind(activity: Activity) {
        // The callback's Float decides the toast suffix: any value above 0.0f, such as 0.5f,
        // reports success, while 0.0f or a negative value reports failure.
        UserManager.f(activity) { userVipTime ->
            ToastHelper.showLongToast(
                "试用会员领取${if (userVipTime > 0.0f) "成功" else "失败"}"
            )
        }
    }

    fun startThirdPartyRemind1() {
        // Posts a VipStateModel event with code 1 and a fixed reminder text to whoever subscribes.
        // The toast then asks the tester to check the acceleration list page, where the effect is
        // expected to show.
        postEvent(VipStateModel(1, "试用会员仅剩1小时，购买会员限时优惠"))
        ToastHelper.showShortToast("发送成功,请去加速列表页查看")
    }

    fun startAliPay(activity: Activity) {
        // The order info is a JSON object whose payload sits under the key "pay_url".
        // aliPayJsonKey must name that same key, or the payment call gets nothing to pay with.
        PaymentUtil.getInstance().execPaymentOrder(
            context = activity,
            payType = PaymentType.ALI,
            orderInfo = "{\"pay_url\": \"app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22subject%22%3A%22%5Cu6708%5Cu5361%22%2C%22out_trade_no%22%3A%22202301311423220000070471%22%2C%22total_amount%22%3A62.3%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22return_url%22%3Anull%2C%22time_expire%22%3A%222023-01-31+14%3A33%3A22%22%7D&charset=utf-8&method=alipay.trade.app.pay&notify_url=https%3A%2F%2Fpaysupport.payhost.example%2Fapi%2Fpay_service%2Fv1%2Fexternal%2Fali%2F70%2Fpayments%2F130166%2Fnotify&sign_type=RSA2&timestamp=2023-01-31+14%3A23%3A23&version=1.0&sign=QuqntOMHCO1VEo5t7ktcw1lzjao2MWBW24uVy4o%2BqfciHuDAJHVW8xn%2BBsM4xT6LVNtELUOr78wQON3%2BIovEN8ihzB2j9mOk0guZe7GKhLrflEfUsZdLX01UoSkvMOQz9lGcIAEcgrnrAgoGK5dMDmVAGbTUfl6Y8r75duWU8zWSnZAQksscXuxnrYOSa%2BpL6ubDe6M1Y51HpjegTRZh2u%2BZq7214NfKtEM3h%2BSvDYP8cYdUHd1BnmLdjKZLwUMRmjU0s00XnpYG3WGcbPLVu%2BO%2F3N6Jh0Z0ZL1EBMoUa9gXHY5Kee0nk9A9T%2BO%2B3P6iLG%2BWA9ZyH%2FBBL%2FE3e2usZA%3D%3D\"}",
            paymentConfig = PaymentConfig(isDebug = true, aliPayJsonKey = "pay_url"),
            onPayResultListener = object : OnPayResultListener {
                override fun onPayResult(
                    type: PaymentType?,
                    isSuccess: Boolean,
                    resultCode: PaymentResult,
                    msgOrData: String?
                ) {
                    // Concatenation turns a null type or msgOrData into the text "null", so every
                    // result, including failures, is shown without a crash.
                    ToastHelper.showLongToast(
                        "======startAliPay====onPayResult==>type:" + type
                                + "==>isSuccess:" + isSuccess + "==>resultCode:" + resultCode
                                + "==>msgOrData:" + msgOrData
                    )
                }
            }
        )
    }

    fun testShareDialog(activity: Activity) {
        // One ShareHelper serves whichever entry the tester picks in this dialog.
        val shareHelper = ShareHelper(activity)
        // A PNG as a base64 data URI, sent as shareImg by every shareType 3 entry.
        val base64Image = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABIAAAASCAMAAABhEH5lAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAAE1UExURUdwTDwxTNW4WN/MleDTmuPUidm4AO3os8+xYePQoOndgf/p0MmhVseeYsiod76XTNW8dtSzXuDOb9rHcbCXE+LXorCiaf//ysm9buXYfPjts9OyZcWgU8agS8qjIsSeMb+cT72VTcy/gMGyhFNEUe7rndvSY2laW8u/lHRobI1+ZqOXf8kCAAAAXUM8U2pgQ8qhCdGqANavHsMMABoGSs+lBs6pP9iwCAUAV9VcDw4HVzEpSM2mGtKuLsysKtm3OVhIQtS0Hss6HNu+E8YlBtA4AtKaMtnCZYdwN75XG9F7GTAORXprOuLbZwcDSeKoJb9xH7+gTr9kHcYcCSEXSOB+AL2gCCkqVNajIZ6DLNrBLMCoQ+TFAM2oXK0DBbpBKsEjB7Y1Kc5HApEAGJR3KtSCNE4COOodsIYAAAAsdFJOUwD+/Zx4jP4U/SFdBfzZWcK63bt8/F65B66eL8KKrMrJpYWSpPFJluuU182scoi3rQAAARZJREFUGNNF0OVywkAUBWBCo7iWoUrdNhslRpCEJHjR4nV5/0foJu0M5+c398ycuaFQECb/cI8fhHZhbu8ghNjNxQ4JGY49b8M97v8Dlb2EddexnWEfy1IBRTBt8yFN3yRHXMzOfSlcywsPAEmSwBOqFhBdkbPFEgDbBoi0XMTvNStGTdcHg293CI05gai4bbCcOJqMJssVWxGKiDLbFStP9W5Xd39YTk0jwtdkRft873ReX3rGvLnn77TIL1bT5J5ssBwp+oSH10K/Dds5rNHg67RPUYK2VEsk1bJaFulUMJ9K0QpvmqbA157jTCCZcKtVL/M8Xw3TscPgKh8fK0pVEGpVJZbGo3/vSpyVkqcnyeOjhN/7BWA4L0QhDDsUAAAAAElFTkSuQmCC"
        AlertDialog.Builder(activity).apply {
            setTitle("选择分享类型:")
            // Passing -1 preselects nothing. Index 0 to 2 use platform -1 and differ only in
            // showType, while index 3 sends platform 0 with just a link and a title.
            setSingleChoiceItems(
                arrayOf(
                    "原生弹窗类型1分享",
                    "原生弹窗类型2分享",
                    "原生弹窗类型3分享",
                    "原生系统分享",
                    "微信分享图片",
                    "微信分享链接",
                    "微信分享base64",
                    "朋友圈分享图片",
                    "朋友圈分享链接",
                    "朋友圈分享base64",
                    "QQ分享图片",
                    "QQ分享链接",
                    "QQ分享base64",
                    "空间分享图片",
                    "空间分享链接",
                    "空间分享base64",
                    "微博分享图片",
                    "微博分享链接",
                    "微博分享base64"
                ), -1
            ) { dialog, which ->
                when (which) {
                    0 -> shareHelper.dispatchShareRequest("{\"platform\":-1,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\",\"showType\":\"0\"}")
                    1 -> shareHelper.dispatchShareRequest("{\"platform\":-1,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\",\"showType\":\"1\"}")
                    2 -> shareHelper.dispatchShareRequest("{\"platform\":-1,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\",\"showType\":\"2\"}")
                    3 -> shareHelper.dispatchShareRequest("{\"platform\":0,\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareSys\"}")
                    // From index 4 on, entries come in groups of three per platform: platform =
                    // (which - 4) / 3 + 1 and shareType = (which - 4) % 3 + 1. For example, which
                    // = 9 gives platform 2 and shareType 3.
                    4 -> shareHelper.dispatchShareRequest("{\"platform\":1,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\"}")
                    5 -> shareHelper.dispatchShareRequest("{\"platform\":1,\"shareType\":2,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\"}")
                    // shareType 3 entries embed base64Image instead of an image URL and add
                    // showType "png".
                    6 -> shareHelper.dispatchShareRequest("{\"platform\":1,\"shareType\":3,\"shareImg\":\"" + base64Image
                            + "\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareWx\",\"desc\":\"TestShareDescWx\",\"showType\":\"png\"}")
                    7 -> shareHelper.dispatchShareRequest("{\"platform\":2,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareMoment\",\"desc\":\"TestShareDescMoment\"}")
                    8 -> shareHelper.dispatchShareRequest("{\"platform\":2,\"shareType\":2,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareMoment\",\"desc\":\"TestShareDescMoment\"}")
                    9 -> shareHelper.dispatchShareRequest("{\"platform\":2,\"shareType\":3,\"shareImg\":\"" + base64Image
                            + "\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareMoment\",\"desc\":\"TestShareDescMoment\",\"showType\":\"png\"}")
                    10 -> shareHelper.dispatchShareRequest("{\"platform\":3,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareQQ\",\"desc\":\"TestShareDescQQ\"}")
                    11 -> shareHelper.dispatchShareRequest("{\"platform\":3,\"shareType\":2,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareQQ\",\"desc\":\"TestShareDescQQ\"}")
                    12 -> shareHelper.dispatchShareRequest("{\"platform\":3,\"shareType\":3,\"shareImg\":\"" + base64Image
                            + "\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareQQ\",\"desc\":\"TestShareDescQQ\",\"showType\":\"png\"}")
                    13 -> shareHelper.dispatchShareRequest("{\"platform\":4,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareZone\",\"desc\":\"TestShareDescZone\"}")
                    14 -> shareHelper.dispatchShareRequest("{\"platform\":4,\"shareType\":2,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareZone\",\"desc\":\"TestShareDescZone\"}")
                    15 -> shareHelper.dispatchShareRequest("{\"platform\":4,\"shareType\":3,\"shareImg\":\"" + base64Image
                            + "\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareZone\",\"desc\":\"TestShareDescZone\",\"showType\":\"png\"}")
                    16 -> shareHelper.dispatchShareRequest("{\"platform\":5,\"shareType\":1,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareSina\",\"desc\":\"TestShareDescSina\"}")
                    17 -> shareHelper.dispatchShareRequest("{\"platform\":5,\"shareType\":2,\"shareImg\":\"https://img0.baidu.com/it/u=3906785459,23426357&fm=253&fmt=auto&app=138&f=JPEG?w=1076&h=500\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareSina\",\"desc\":\"TestShareDescSina\"}")
                    18 -> shareHelper.dispatchShareRequest("{\"platform\":5,\"shareType\":3,\"shareImg\":\"" + base64Image
                            + "\",\"shareLink\":\"https://www.baidu.com/\",\"title\":\"TestShareSina\",\"desc\":\"TestShareDescSina\",\"showType\":\"png\"}")
                    else -> ToastHelper.showLongToast("暂未支持")
                }
                // Dismisses right after dispatching, so each opening of the dialog sends at most
                // one share request.
                dialog?.dismiss()
            }
            // The dialog has no buttons and cannot be cancelled, so picking an entry is the only
            // way to close it.
            setCancelable(false)
            show()
        }
    }

    fun startWechatPay(activity: Activity) {
        // AppConfig.wechatKey fills both the order's appid and PaymentConfig.wxPayKey, so the
        // order and the config always name the same app.
        PaymentUtil.getInstance().execPaymentOrder(
            context = activity,
            payType = PaymentType.WX,
            orderInfo = "{\"appid\": \"${AppConfig.wechatKey}\", \"partnerid\": \"YOUR_WECHAT_PARTNER_ID\", \"prepayid\": \"wx311400525969498065263c78ba4f830000\", \"package\": \"Sign=WXPay\", \"timestamp\": \"1675144852\", \"noncestr\": \"6X7qR89jZTsyxvQf02t1bSPnwAoNIGCO\", \"sign\": \"B624C436771BD2B663726ED096B69CFC\"}",
            paymentConfig = PaymentConfig(isDebug = true, wxPayKey = AppConfig.wechatKey),
            onPayResultListener = object : OnPayResultListener {
                override fun onPayResult(
                    type: PaymentType?,
                    isSuccess: Boolean,
                    resultCode: PaymentResult,
                    msgOrData: String?
                ) {
                    ToastHelper.showLongToast(
                        "======startWechatPay====onPayResult==>type:" + type
                                + "==>isSuccess:" + isSuccess + "==>resultCode:" + resultCode
                                + "==>msgOrData:" + msgOrData
                    )
                }
            }
        )
    }

    fun testOaid() {
        // A null or blank oaid is shown as a placeholder. The final line shows whatever
        // getOaidOrUuid settles on, so the tester can compare it against the two inputs above it.
        val oaid = DeviceIds.getOrCreate().oaid
        val desc = StringBuilder()
            .append("获取的oaid:")
            .append(if (oaid.isNullOrBlank()) "获取为空" else oaid)
            .append("\n生成的uuid:")
            .append(DeviceIds.getOrCreate().getDeviceUuid(App.getAppContext()))
            .append("\n最终使用的id:")
            .append(DeviceIds.getOrCreate().getOaidOrUuid(App.getAppContext()))
            .toString()
        ToastHelper.showLongToast(desc)
    }

    fun testJump() {
        // The jump runs at once on the calling thread inside apply. Only the log below goes
        // through the main-looper Handler, 3000 ms later.
        Handler(Looper.getMainLooper()).apply {
            PageRouter.jumpToUri(
                com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                Uri.parse("dolphin://com.xg.push/main?type=dolphin://game_info/detail&android_game_id=14373&ios_game_id=11124")
            )
            this.postDelayed({
                Logger.log("==================>testJump延迟操作开始执行!")
            }, 3000L)
        }
    }

    fun openLocalHtml() {
        // The query flags after the asset path travel with the local page, and the second argument
        // supplies its title.
        PageRouter.openWebPage(
            "file:///android_asset/test.html?htHideNavbar=1&htSysTopBarDarkFont=1",
            "本地测试网页"
        )
    }

    //通用弹窗
    fun commonDialog() {
        // With dismissOnTouchOutside false, a tap outside the dialog does not close it. Each
        // button's callback shows its own toast.
        CommonDialog.show(
            CommonDialog(
                SpannableString("内容内容文案内容内容文案内容内容文案内容内容文案内容内容文案内容内容文案内容内容文案内容内容文案"),
                R.drawable.icon_black_friday_popup,
                titleString = "测试标题!",
                btnDisableString = "取消",
                btnConfirmString = "确定",
                disableCallback = {
                    ToastHelper.showShortToast("click cancel")
                }, confirmCallback = {
                    ToastHelper.showShortToast("click sure")
                }
            ),
            dismissOnTouchOutside = false
        )
    }

    fun showNativeVConsole() {
        // The toggle checks only whether the key exists, not its value. Turning it off removes the
        // key rather than storing false, and two calls restore the starting state.
        if (KeyValueStore.contains("KeyShowNativeVConsole")) {
            KeyValueStore.remove("KeyShowNativeVConsole")
            ToastHelper.showShortToast("关闭vConsole成功")
        } else {
            KeyValueStore.put("KeyShowNativeVConsole", true)
            ToastHelper.showShortToast("打开vConsole成功")
        }
    }


    fun testBaseUrl() {
        // LocalStore is an import alias of KeyValueStore, so this flag lives in the same store as
        // the vConsole flag above. It toggles the same way: present means the start-up ad is not
        // skipped, and removing the key allows skipping again.
        if (LocalStore.contains("KeyIsNotSkipAdEnter")) {
            LocalStore.remove("KeyIsNotSkipAdEnter")
            ToastHelper.showLongToast("已设置测试环境可跳过启动广告")
        } else {
            LocalStore.putBoolean("KeyIsNotSkipAdEnter", true)
            ToastHelper.showLongToast("已设置测试环境不跳过启动广告")
        }
    }

    fun startGeeTest(activity: Activity) {
        // The auth flow's boolean result is only logged.
        AccelManager.startAuthFlow(
            activity,
            callBack = { success ->
                Logger.log("startGeeTest " + success)
            }
        )
    }

    fun createAreaCode() {
        // The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is
        // cleared. The toast runs back on Main only after the IO block returns.
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
            }
            ToastHelper.showShortToast("已生成")
        }
    }

    fun onClickDownload(activity: Activity) {
        // Both storage permissions are requested together. The download logic runs only in
        // onGranted.
        XXPermissions.with(activity)
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    Logger.log("FileDownloader==>onGranted: $allGranted")
                    // A partial grant (allGranted false) stops here without a message beyond the
                    // log line above.
                    if (!allGranted) return
                    // Each run writes to a new file named test_<current millis>.apk under the
                    // app's external files directory, so restarts never overwrite an earlier file.
                    // The new id replaces downloadTaskId.
                    val startDownload = {
                        val path = File(
                            getApp().getExternalFilesDir(null),
                            "test_" + System.currentTimeMillis() + ".apk"
                        ).path
                        downloadTaskId = FileDownloaderUtils.getInstance().startDownloading(
                            "https://gahub.gamebox.example/upload/20230206223154/game/com.tencent.tmgp.apk",
                            path,
                            1,
                            taskListener
                        )
                    }
                    // Only an id from an earlier start is looked up. On the first tap the id is
                    // still 0L, so the download starts directly.
                    if (downloadTaskId > 0L) {
                        // The state codes are read as the toasts describe them: 0 is a failed
                        // task, 4 is one in progress, 1 is a finished one. Any other state, or a
                        // null entity, matches no branch and the tap does nothing.
                        when (FileDownloaderUtils.getInstance()
                            .getEntity(downloadTaskId, taskListener)?.state) {
                            0 -> {
                                ToastHelper.showShortToast("已经下载失败，重新开始下载")
                                startDownload.invoke()
                            }
                            // A running task is left alone, so repeated taps never start a second
                            // download while this one runs.
                            4 -> {
                                ToastHelper.showShortToast("正在下载中")
                            }
                            1 -> {
                                ToastHelper.showShortToast("已经下载完成，重新开始下载")
                                startDownload.invoke()
                            }
                        }
                    } else {
                        startDownload.invoke()
                    }
                }
            })
    }

    fun requestAli() {
        // Initialises one-key login with the application context. The callback only logs the auth
        // result, the token or error text and the referral code.
        AliOneKeyLogin().initOneKeyLogin(getApp()) { authResult, token, referralCode ->
            Logger.debug("======Alex==========aliOneKeyLoginTool===authResult:$authResult===>aliTokenStrOrErrMsg:$token===>referralCode$referralCode")
        }
    }

    fun addSpeedTestNode() {
        // accIp is left empty. The speed test is built only from the game name, area name, image
        // URL and CDN host.
        PageRouter.openSpeedTest(
            SpeedTestBean(
                gameName = "王者荣耀",
                areaName = "测试服",
                gameUrl = "http://content.gamecdn.example/game/detail/39454238695e6d3f6bd9900ba81bea18.png",
                speedTestCdnHost = "static.gamecdn.example",
                accIp = ""
            )
        )
    }

    /**
     * A nested class rather than an inner one, so the listener holds no reference to the
     * ViewModel. Each override calls super first, which keeps the base listener's handling and
     * adds a toast.
     */
    class DownloadTaskListener2 : FileDownloaderUtils.BaseDownloadListener() {
        override fun onTaskComplete(task: DownloadTask?) {
            super.onTaskComplete(task)
            ToastHelper.showShortToast("下载完成")
        }

        override fun onTaskStart(task: DownloadTask?) {
            super.onTaskStart(task)
            ToastHelper.showShortToast("开始下载")
        }
    }
}
