/*
 * Guides the user through four prerequisites inside a centered popup: a network connection,
 * developer options, wireless debugging and the floating-window permission. Once the views are
 * bound, a timer ticks every 500 ms and posts refreshStatus() to the main thread. That call
 * re-reads each state into four flags and swaps each on/off view pair to match. Tapping an off
 * view opens the matching settings screen, help page or permission request. The next button
 * re-checks all four in a fixed order and calls nextCallback only once all of them pass.
 */
package mobi.welrano.accelerator.tool.adb

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.util.AccelManager
import app.util.PageRouter
import app.util.PushManager
import app.util.SettingsNavigator
import app.util.ToastHelper
import app.util.setDebouncedClickListener
import com.blankj.utilcode.util.NetworkUtils
import com.cy.necessaryview.shapeview.RecShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import com.lzf.easyfloat.permission.PermissionUtils
import io.github.beltetia.adb.utils.AdbTools
import mobi.welrano.accelerator.R
import java.util.Timer
import java.util.TimerTask

/**
 * Settings screens and the permission request are launched from mContext. cancelCallback may be
 * null, but nextCallback is required.
 */
class AdbGuideDialog(
    private val mContext: Activity,
    private val cancelCallback: (() -> Unit)?,
    private val nextCallback: (() -> Unit)
) : CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_adb_guide
    }

    private var networkOffTV: RecShapeTextView? = null
    private var networkOnTV: RecShapeTextView? = null
    private var developOffTV: RecShapeTextView? = null
    private var developOnTV: RecShapeTextView? = null
    private var debugOffTV: RecShapeTextView? = null
    private var debugOnTV: RecShapeTextView? = null
    private var permOffTV: RecShapeTextView? = null
    private var permOnTV: RecShapeTextView? = null
    private var wifi_open: RecShapeTextView? = null
    private var title: TextView? = null
    private var tip_a: TextView? = null

    /**
     * These flags hold the results of the last initData() call. checkStep() reads them right after
     * refreshing, so they are never older than that call.
     */
    private var canNetWork: Boolean = false
    private var openDevelop: Boolean = false
    private var openDebug: Boolean = false
    private var hasPermission: Boolean = false
    private var canDialog: Boolean = false

    /**
     * Null while polling is stopped; each startTimer() assigns a new Timer here.
     */
    private var task: Timer? = null
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 开始循环
     */
    private fun startTimer() {
        task = Timer()
        // A delay of 0 runs the first check at once, and a period of 500 repeats it every half
        // second on the Timer's background thread. Posting through mHandler moves the view updates
        // onto the main looper.
        task?.schedule(object : TimerTask() {
            override fun run() {
                mHandler.post {
                    refreshStatus()
                }
            }
        }, 0, 500)
    }

    /**
     * 停止循环
     */
    private fun stopTimer() {
        task?.cancel()
        task = null

        // Cancelling the Timer does not remove ticks already posted to the main queue, so this
        // clears them as well.
        mHandler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // canDialog is set only after the views are bound in onCreate(), so a resume before that starts
        // no polling.
        if (canDialog)
            startTimer()
    }

    private fun onNext() {
        checkStep()
    }

    override fun onCreate() {
        super.onCreate()
        val cancel = findViewById<View>(R.id.adb_cancel)!!
        // The popup is dismissed before cancelCallback runs.
        cancel.setDebouncedClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
        val close = findViewById<View>(R.id.adb_next)!!
        close.setDebouncedClickListener {
            onNext()
        }
        networkOnTV = findViewById(R.id.netWorkOn)
        networkOffTV = findViewById(R.id.netWorkOff)
        developOffTV = findViewById(R.id.developOff)
        developOnTV = findViewById(R.id.developOn)
        debugOffTV = findViewById(R.id.debugOff)
        debugOnTV = findViewById(R.id.debugOn)
        wifi_open = findViewById(R.id.wifi_open)
        permOffTV = findViewById(R.id.permOff)
        permOnTV = findViewById(R.id.permOn)
        title = findViewById(R.id.title)
        tip_a = findViewById(R.id.tip_a)

        // Each off view links to the place where its step is enabled; the on views have no click
        // action.
        networkOffTV?.setDebouncedClickListener {
            SettingsNavigator.getInstance().openWifiSettings(mContext)
        }
        developOffTV?.setDebouncedClickListener {
            PageRouter.openWebPage(AccelManager.getHelpArticleUrl());
        }
        debugOffTV?.setDebouncedClickListener {
            //前往开发者模式
            AdbTools.openDeveloperActivity(mContext, true)
        }
        wifi_open?.setDebouncedClickListener {
            //开发者选项设置
            AdbTools.openDeveloperActivity(mContext, true)
        }
        permOffTV?.setDebouncedClickListener {
            // The listener ignores the result, because the next poll reads the permission state on
            // its own.
            PermissionUtils.requestPermission(mContext, PermissionResultListener())
        }
        // Polling starts here the first time; after that, onResume() restarts it while canDialog
        // is true.
        startTimer()
        canDialog = true

        title!!.text = String.format("安卓%s系统适配教程", AccelManager.getAndroidVersionTag());
        tip_a!!.text = String.format("该授权仅用于星帆助手安卓%s系统适配，星帆助手将全力保证应用权限安全", AccelManager.getAndroidVersionTag());
    }

    override fun onDismiss() {
        // Polling stops before super.onDismiss() runs, so no tick lands after it.
        stopTimer()
        canDialog = false
        super.onDismiss()
    }

    /**
     * 重新检测各项状态并刷新界面
     */
    private fun refreshStatus() {
        // All four states are read first and then applied, so every on/off pair shows the same
        // snapshot.
        initData()
        updateView(
            netWorkOpen = canNetWork,
            developOpen = openDevelop,
            adbOpen = openDebug,
            permOpen = hasPermission
        )
    }

    /**
     * Each flag is re-read from the system on every call, so a change made in settings shows up
     * within one 500 ms tick.
     */
    private fun initData() {

        ///网络
        canNetWork = if (NetworkUtils.isConnected()) {
            //有网络
            true;
        } else {
            false;
        }

        ///开发者模式
        openDevelop = if (AdbTools.isDevelopmentSettingsEnabled(context)) {
            //开启开发者选项
            true;
        } else {
            false;
        }
        openDebug = if (AdbTools.isAdbWifiEnabled(context)) {
            //开启无线调试
            true;
        } else {
            false;
        }

        ///悬浮窗权限
        hasPermission = PermissionUtils.checkPermission(context)
    }

    /**
     * In each pair, one view is VISIBLE and the other GONE. For example, netWorkOpen=false shows
     * networkOffTV and hides networkOnTV. permOpen has no default, so every call must pass it.
     */
    private fun updateView(
        netWorkOpen: Boolean = false,
        developOpen: Boolean = false,
        adbOpen: Boolean = false,
        permOpen: Boolean
    ) {
        networkOnTV?.visibility = if (netWorkOpen) View.VISIBLE else View.GONE
        networkOffTV?.visibility = if (!netWorkOpen) View.VISIBLE else View.GONE
        developOnTV?.visibility = if (developOpen) View.VISIBLE else View.GONE
        developOffTV?.visibility = if (!developOpen) View.VISIBLE else View.GONE
        debugOnTV?.visibility = if (adbOpen) View.VISIBLE else View.GONE
        debugOffTV?.visibility = if (!adbOpen) View.VISIBLE else View.GONE
        permOnTV?.visibility = if (permOpen) View.VISIBLE else View.GONE
        permOffTV?.visibility = if (!permOpen) View.VISIBLE else View.GONE
    }

    /**
     * Checks network, then developer options, then wireless debugging, then the permission, and
     * stops at the first failure with one toast and one event. For example, if both developer
     * options and debugging are off, only the developer-options toast appears.
     */
    private fun checkStep() {
        refreshStatus()

        if (!canNetWork) {
            ToastHelper.showCustomToast("请连接wifi")
            PushManager.postEvent("adb_wifi")
            return
        }
        if (!openDevelop) {
            ToastHelper.showCustomToast("请开启开发者权限")
            PushManager.postEvent("adb_kfzqx")
            return
        }
        if (!openDebug) {
            ToastHelper.showCustomToast("请开启无线调试")
            PushManager.postEvent("adb_wxts")
            return
        }
        if (!hasPermission) {
            ToastHelper.showCustomToast("请授权显示在其他应用上层")
            PushManager.postEvent("adb_xssq")
            return
        }

        // nextCallback runs before dismiss(), the reverse of the order on the cancel path.
        nextCallback.invoke()
        dismiss()
    }
}
