/*
 * Guides the user to a working ADB connection on Android R and above, then runs onSuccess.
 * checkAdbAndNext is the entry point. It returns at once through onSuccess if ADB is connected, or
 * through onCancel if a connection attempt is already running. Otherwise it auto-connects behind a
 * loading popup, showing the guide dialog first when wireless debugging is off. If auto-connect
 * fails, it opens developer settings and shows a draggable pairing float tagged "pair_adb". That
 * shared tag lets dismissPairFloat remove the float from any step.
 */
package mobi.welrano.accelerator.tool.adb

import app.storage2.Logger

import app.util.PushManager

import android.app.Activity
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi

import com.lxj.xpopup.core.BasePopupView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

import io.github.beltetia.adb.utils.AdbConnectionUtils
import io.github.beltetia.adb.utils.AdbTools

import com.lxj.xpopup.XPopup as PopupBuilder

/** ADB工具类 */
@RequiresApi(Build.VERSION_CODES.R)
object AdbHelper {
    /**
     * 核心执行方法：尝试自动连接ADB，失败则触发配对流程
     * @param activity 上下文Activity
     * @param onCancel 取消配对时的回调
     * @param onSuccess 配对成功时的回调
     */
    private fun handleAutoConnect(view : BasePopupView, onSuccess: (() -> Unit), activity: Activity, onCancel: () -> Unit, result: Boolean) {
        // The loading popup is dismissed before either branch. This way, neither the guide dialog
        // nor the pairing float appears underneath it. On failure the guide comes first, and only
        // its next action opens developer settings and the pairing float.
        Logger.log("AdbHelper-------->auto connect adb: $result")
        view.dismiss()
        if (result) {
            // 自动连接成功
            PushManager.postEvent("adb_connected")
            onSuccess()
        } else {
            // 自动连接失败，先弹出引导弹窗
            showAdbGuide(activity, onCancel) {
                // 用户点击下一步后，执行原有配对流程
                AdbTools.openDeveloperActivity(activity, true)
                showPairFloat(activity, onCancel, onSuccess)
            }
        }
    }

    /**
     * Runs after the guide has already been shown because wireless debugging was off. So on
     * failure it goes straight to developer settings and the pairing float without showing the
     * guide a second time.
     */
    private fun autoConnectWithPopup(activity: Activity, onSuccess: () -> Unit, onCancel: () -> Unit) {
        // dismissOnTouchOutside(false) stops the user from closing the loading popup while the
        // connection attempt runs. isDestroyOnDismiss(false) keeps the popup object after it is
        // dismissed.
        val view = PopupBuilder.Builder(activity)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .asLoading().show()
        AdbConnectionUtils.instance.autoConnectAdb { result ->
            Logger.log("AdbHelper-------->auto connect adb: $result")
            view.dismiss()
            if (result) {
                // 自动连接成功
                PushManager.postEvent("adb_connected")
                onSuccess()
            } else {
                // 自动连接失败，执行原有配对流程
                AdbTools.openDeveloperActivity(activity, true)
                showPairFloat(activity, onCancel, onSuccess)
            }
        }
    }

    /**
     * 核心入口方法：检查ADB连接状态并指引用户操作
     * @param activity 上下文Activity
     * @param onCancel 取消连接时的回调
     * @param onSuccess 连接成功时的回调
     */
    fun checkAdbAndNext(activity: Activity, onCancel: () -> Unit, onSuccess: () -> Unit) {
        Logger.log("AdbHelper-------->checkAdbAndNext")
        // Any pairing float left from an earlier call is removed before any branch decides what to
        // show next.
        dismissPairFloat()

        // 已连接ADB，直接执行成功回调
        if (AdbConnectionUtils.instance.isAdbConnected) {
            Logger.log("AdbHelper-------->adb has connected")
            onSuccess()
            return
        }
        Logger.log("AdbHelper-------->1111111111111")
        // 正在连接ADB，执行取消回调
        if (AdbConnectionUtils.instance.isAdbConnecting) {
            Logger.log("AdbHelper-------->adb is connecting")
            // A connection already in progress ends this call through onCancel instead of waiting
            // for it; nothing is shown.
            onCancel()
            return
        }

        // 已开启无线ADB调试，显示加载弹窗并尝试自动连接
        if (AdbTools.isAdbWifiEnabled(activity)) {
            Logger.log("AdbHelper-------->adb wifi has enabled")
            // 显示加载提示
            val popupView =
                PopupBuilder.Builder(activity)
                    .isDestroyOnDismiss(false)
                    .dismissOnTouchOutside(false)
                    .asLoading().show()

            // 自动连接ADB
            AdbConnectionUtils.instance.autoConnectAdb { result ->
                handleAutoConnect(popupView, onSuccess, activity, onCancel, result)
            }
        } else {
            Logger.log("AdbHelper-------->adb wifi has not enabled")
            showAdbGuide(activity, onCancel) {
                autoConnectWithPopup(activity, onSuccess, onCancel)
            }
        }
    }

    /** 核心移除方法：关闭配对浮窗 */
    fun dismissPairFloat() {
        // Uses the same tag that showPairFloat registers, so this also works as the float's own
        // dismiss action.
        EasyFloat.dismiss("pair_adb")
    }

    /**
     * 显示调试引导弹窗
     */
    fun showAdbGuide(activity:Activity, onCancel: ()-> Unit, onNext: () -> Unit) {
        // The guide dialog receives onCancel and onNext directly and decides when to call them.
        PushManager.postEvent("adb_sqmb_show")
        PopupBuilder.Builder(activity)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .popupColor(Color.parseColor("#FF1C222F"))
            .asCustom(
                AdbGuideDialog(activity, onCancel, onNext)
            ).show()
    }

    /**
     * 核心配置方法：显示配对浮窗
     * @param activity 上下文Activity
     * @param onCancel 取消配对时的回调
     * @param onSuccess 配对成功时的回调
     */
    fun showPairFloat(activity: Activity, onCancel: () -> Unit, onSuccess: () -> Unit) {
        // After posting its event, removes any float with the "pair_adb" tag before building a new
        // one under that tag. The float stays visible whether the app is in front or in the
        // background, and it accepts text input. PairFloatCallbacks releases the pair view when
        // the float closes and hides the keyboard while it is dragged.
        PushManager.postEvent("adb_czmb_show")

        // 先移除已存在的配对浮窗
        dismissPairFloat()

        // 创建配对浮窗视图
        val pairView = AdbPairFloatView(activity, closeAction = {
            onCancel()
        }, dismissAction = {
            dismissPairFloat()
        }, connectedAction = {
            onSuccess()
        })


        // 构建浮窗配置并显示
        EasyFloat.with(activity)
            .setTag("pair_adb")
            .setLayout(pairView.createView()) // 使用配对视图创建浮窗布局
            .setDragEnable(true) // 设置浮窗可拖拽
            .registerCallbacks(PairFloatCallbacks(pairView))
            .setShowPattern(ShowPattern.ALL_TIME) // 设置浮窗全程可见
            .hasEditText(true)
            .show()
    }
}
