/*
 * Drives a floating panel that pairs with and then connects to wireless ADB. createView inflates
 * the layout, binds the nullable view fields and starts two mDNS discoveries whose results are
 * posted to the main thread to fill the pairing and connect address fields. The apply button
 * resets error styling, validates the three inputs in parseInputs, shows the spinner, pairs, and
 * only on pairing success connects. Every failure path shows a message, marks the offending box,
 * re-shows the toggled inputs and returns to the ready layout through hideLoadingDelayed. release
 * must be called to cancel the animation and stop both discoveries.
 */
package mobi.welrano.accelerator.tool.adb

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.util.ClipboardHelper
import com.blankj.utilcode.util.KeyboardUtils
import app.util.ToastHelper as AccelLoader
import app.util.AccelManager as AccelManagerHelp
import app.util.AccelManager as EventTracker
import app.util.PageRouter as WebNavigator
import app.util.setDebouncedClickListener
import io.github.beltetia.adb.android.AdbMdns
import io.github.beltetia.adb.utils.AdbConnectionUtils
import app.storage2.Logger as LogUtils
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

@RequiresApi(Build.VERSION_CODES.R)
class AdbPairFloatView(
    private val activity: Activity,
    private val closeAction: () -> Unit,
    private val dismissAction: () -> Unit,
    private val connectedAction: () -> Unit
) {
    // 加载状态布局
    private var loadingLayout: LinearLayout? = null
    // 由切换按钮控制显示的布局
    private var toggleLayout: LinearLayout? = null
    // 就绪状态布局
    private var readyLayout: LinearLayout? = null
    // 配对码输入框
    private var pairCodeInput: EditText? = null
    // 配对地址输入框
    private var pairAddressInput: EditText? = null
    // 连接地址输入框
    private var connectAddressInput: EditText? = null
    // 加载动画图标
    private var spinner: ImageView? = null
    // 连接状态文本
    private var connectStatusText: TextView? = null
    // 连接状态背景
    private var connectStatusBox: LinearLayout? = null
    // 配对状态文本
    private var pairStatusText: TextView? = null
    // 配对码背景
    private var pairStatusBox: LinearLayout? = null
    // 配对地址背景
    private var connectAddressBox: LinearLayout? = null
    // 错误提示文本
    private var errorText: TextView? = null
    // 切换图标
    private var toggleIcon: ImageView? = null
    // 切换按钮
    private var toggleButton: LinearLayout? = null

    // mDNS 配对服务发现
    private val pairMdns by lazy {
        // Created on first access, which is startDiscovery. The callback builds "host:port", using
        // the host IP from AdbConnectionUtils when the resolved address or its hostAddress is
        // null.
        AdbMdns(App.getInstance(), "adb-tls-pairing") { inetAddress, port ->
            val address = if (inetAddress == null || inetAddress.hostAddress == null) {
                AdbConnectionUtils.instance.getHostIpAddress()
            } else {
                inetAddress.hostAddress
            }
            val fullAddress = "$address:$port"
            LogUtils.log("AdbConnect---->AdbPairFloatView---->pair: $fullAddress")
            // 过滤空地址和无效地址
            if(fullAddress.isNotEmpty() && "127.0.0.1:-1" != fullAddress) {
                // setText is posted to the main looper, so the field is only touched on the UI
                // thread, whatever thread delivers the discovery result.
                Handler(Looper.getMainLooper()).post {
                    pairAddressInput?.setText(fullAddress)
                }
            }
        }
    }
    // mDNS 连接服务发现
    private val connectMdns by lazy {
        // Same as pairMdns, but it listens for the connect service and fills the connect address
        // field instead of the pairing one.
        AdbMdns(App.getInstance(), "adb-tls-connect") { inetAddress, port ->
            val address = if (inetAddress == null || inetAddress.hostAddress == null) {
                AdbConnectionUtils.instance.getHostIpAddress()
            } else {
                inetAddress.hostAddress
            }
            val fullAddress = "$address:$port"
            LogUtils.log("AdbConnect---->AdbPairFloatView---->connect: $fullAddress")
            // Skips the loopback result with port -1, like pairMdns does.
            if(fullAddress.isNotEmpty() && "127.0.0.1:-1" != fullAddress) {
                Handler(Looper.getMainLooper()).post {
                    connectAddressInput?.setText(fullAddress)
                }
            }
        }
    }
    /**
     * One spin about the view's centre every 800 ms, repeating until cancelled by release,
     * showReadyState or a connect result.
     */
    private val rotateAnimation by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 800L
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
    }
    // 启动时间，用于控制最小加载动画时长
    private var startTime: Long = System.currentTimeMillis()

    /**
     * Safe to call more than once only as far as AdbMdns.stop tolerates it; the lazy discoveries
     * are created here if they were never started.
     */
    fun release() {
        rotateAnimation.cancel()
        stopDiscovery()
    }

    /**
     * Must run before any other method touches the view fields; until then they are null and every
     * ?. call in the error paths does nothing.
     */
    fun createView(): View {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.adb_pair, null, false)
        // Back runs dismissAction first, then closeAction.
        inflate.findViewById<View>(R.id.iv_back)!!.setDebouncedClickListener { dismissAction.invoke()
            closeAction.invoke()
        }
        with(inflate) {
            loadingLayout = findViewById(R.id.ll_loading)
            toggleLayout = findViewById(R.id.ll_input1)
            readyLayout = findViewById(R.id.ll_ready)
            toggleIcon = findViewById(R.id.iv_wireless_toggle)
            toggleButton = findViewById(R.id.ll_wireless_toggle)
            findViewById<TextView>(R.id.tv_title)!!.text = String.format("星河安卓%s系统适配器", AccelManagerHelp.getAndroidVersionTag())
            toggleButton?.setDebouncedClickListener {
                // Flips passwordHidden; updateToggleIcon then swaps the eye icon and shows or
                // hides toggleLayout to match.
                passwordHidden = !passwordHidden
                updateToggleIcon()
            }
            updateToggleIcon()
            findViewById<View>(R.id.iv_help)!!.setDebouncedClickListener {
                WebNavigator.openWebPage(AccelManagerHelp.getHelpArticleUrl())
            }
            // startTime is still the construction time here, so the ready layout appears once at
            // least 500 ms have passed since the object was built.
            hideLoadingDelayed()
            pairCodeInput = findViewById(R.id.et_pair_code)
            pairAddressInput = findViewById(R.id.et_debug_ip)
            connectAddressInput = findViewById(R.id.et_ip_port)
            spinner = findViewById(R.id.iv_spinner)
            connectStatusText = findViewById(R.id.tv_connect_status)
            connectStatusBox = findViewById(R.id.box_connect_status)
            pairStatusText = findViewById(R.id.tv_wireless_ip)
            pairStatusBox = findViewById(R.id.box_wireless_status)
            connectAddressBox = findViewById(R.id.box_pairing_status)
            errorText = findViewById(R.id.tv_error)
            errorText?.visibility = View.INVISIBLE
            // Each press first clears the red marks and error text left by a previous attempt, so
            // only the current failure stays highlighted.
            findViewById<View>(R.id.ll_apply)!!.setDebouncedClickListener {
                errorText?.visibility = View.INVISIBLE
                connectStatusText?.setTextColor(Color.parseColor("#FFFFFFFF"))
                connectStatusBox?.setBackgroundResource(R.drawable.rect_79a1dd79_r100)
                pairStatusText?.setTextColor(Color.parseColor("#FFFFFFFF"))
                pairStatusBox?.setBackgroundResource(R.drawable.rect_79a1dd79_r100)
                connectAddressBox?.setBackgroundResource(R.drawable.rect_79a1dd79_r100)
                KeyboardUtils.hideSoftInput(it)
                val pairCode = pairCodeInput?.text.toString()
                val pairAddress = pairAddressInput?.text.toString()
                val connectAddress = connectAddressInput?.text.toString()
                // The callback runs only when all three inputs pass. Pairing uses the pairing host
                // and port with the code, and the connect host and port are used only after
                // pairing succeeds.
                parseInputs(pairCode, pairAddress, connectAddress) { code, host, port, ip, connectPort ->
                    startLoading()
                    pairAdb2(host, port, code) {
                        connectAdb2(ip, connectPort)
                    }
                }
            }
            // Both the preview image and the icon open the same picture screen.
            findViewById<View>(R.id.iv_preview_3)!!.setDebouncedClickListener {
                openPictureActivity()
            }
            findViewById<View>(R.id.icon_cdes)!!.setDebouncedClickListener {
                openPictureActivity()
            }
            with(findViewById<TextView>(R.id.btn_paste)!!) {
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                setDebouncedClickListener {
                    val clipboardText = ClipboardHelper.getText()
                    // Only a non-empty clipboard replaces the connect address; it is not validated
                    // until apply is pressed.
                    if (clipboardText != null && clipboardText.isNotEmpty()) {
                        connectAddressInput?.setText(clipboardText)
                    }
                }
            }
        }
        // Discovery starts after the fields are bound, so results that arrive early still find the
        // inputs.
        startDiscovery()
        return inflate
    }

    /**
     * 启动 mDNS 服务发现
     */
    private fun startDiscovery() {
        connectMdns.start()
        pairMdns.start()
    }

    /**
     * 停止 mDNS 服务发现
     */
    private fun stopDiscovery() {
        connectMdns.stop()
        pairMdns.stop()
    }

    /**
     * 启动 ADB 配对，成功后执行回调
     */
    private fun pairAdb2(pairHost: String, pairPort: Int, pairCode: String,
                         callback: () -> Unit) {
        // On success only the callback runs. The spinner stays up and connectAdb2 decides the
        // final state.
        AdbConnectionUtils.instance
            .pairAdb(pairHost, pairPort, pairCode) { success: Boolean, errorCode: Int ->
                LogUtils.log("AdbConnect---->AdbPairFloatView---->paired: $success  $errorCode")
                if(success) {
                    callback.invoke()
                    return@pairAdb
                }
                AccelLoader.showShortToast("匹配失败")
                hideLoadingDelayed()
                EventTracker.logEvent("adb_unmatch")
                errorText?.visibility = View.VISIBLE
                // The error code picks which boxes turn red. 3 and 5 mark the pairing address box,
                // 4 marks the pairing code box, and 6 marks both. Any other code shows the error
                // text with its previous message and marks nothing.
                when (errorCode) {
                    3, 5 -> {
                        errorText?.text = "WLAN的IP地址和端口不正确"
                        pairStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
                        connectAddressBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                    }
                    4 -> {
                        errorText?.text = "WLAN配对码不正确"
                        pairStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
                        pairStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                    }
                    6 -> {
                        errorText?.text = "端口异常，请重新开启无线调试"
                        pairStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
                        connectAddressBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                        pairStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                    }
                }
                // Resetting to hidden makes toggleLayout visible again, so the user can correct
                // the inputs.
                passwordHidden = true
                updateToggleIcon()
            }

    }

    /**
     * 连接 ADB 调试
     */
    private fun connectAdb2(connectHost: String, connectPort: Int) {
        AdbConnectionUtils.instance
            .connectAdb(connectHost, connectPort) { success ->
                spinner?.animation?.cancel()
                // On success connectedAction runs before dismissAction, and the ready layout is
                // not restored because the panel is being dismissed.
                if(success) {
                    EventTracker.logEvent("adb_connected")
                    connectedAction.invoke()
                    dismissAction.invoke()
                    AccelLoader.showShortToast("配对成功")
                    return@connectAdb
                }
                AccelLoader.showShortToast("匹配失败")
                errorText?.visibility = View.VISIBLE
                EventTracker.logEvent("adb_unmatch")
                errorText?.text = "无线调试IP地址和端口不正确"
                connectStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
                connectStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                passwordHidden = true
                updateToggleIcon()
                hideLoadingDelayed()
            }
    }

    /**
     * 验证输入格式并触发回调
     */
    private fun parseInputs(
        pairCode: String,
        pairAddress: String,
        connectAddress: String,
        callback: (String, String, Int, String, Int) -> Unit
    ) {
        // Checks run in a fixed order: connect address, then pairing code, then pairing address.
        // The first failure shows its message, marks its box and stops, so only one error is shown
        // per press.
        if (connectAddress.isEmpty() || !isAddressValid(connectAddress)) {
            AccelLoader.showShortToast("匹配失败")
            errorText?.visibility = View.VISIBLE
            EventTracker.logEvent("adb_unmatch")
            errorText?.text = "无线调试IP地址和端口不正确"
            connectStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
            connectStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
            passwordHidden = true
            updateToggleIcon()
            return
        }

        // Once the regex has matched, splitting on the colon yields exactly the host and the port.
        val connectParts = connectAddress.split(":")
        if (connectParts.size == 2 && connectParts[0].isNotEmpty() && connectParts[1].isNotEmpty()) {
            val targetHost = connectParts[0]
            val targetPort = connectParts[1]
            // Only emptiness is checked here; a wrong code is reported later by the pairing error
            // code 4.
            if (pairCode.isEmpty()) {
                AccelLoader.showShortToast("匹配失败")
                errorText?.visibility = View.VISIBLE
                EventTracker.logEvent("adb_unmatch")
                errorText?.text = "WLAN配对码不正确"
                pairStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
                pairStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
                passwordHidden = true
                updateToggleIcon()
                return
            }
            // An empty or malformed pairing address falls through to the shared pairing-address
            // error below.
            if (pairAddress.isNotEmpty() && isAddressValid(pairAddress)) {
                val pairParts = pairAddress.split(":")
                if (pairParts.size == 2 && pairParts[0].isNotEmpty() && pairParts[1].isNotEmpty()) {
                    val pairHost = pairParts[0]
                    val pairPort = pairParts[1]
                    // Both ports are made up of digits only, because isAddressValid already
                    // matched them.
                    callback.invoke(pairCode, pairHost, Integer.parseInt(pairPort), targetHost, Integer.parseInt(targetPort))
                    return
                }
            }
            AccelLoader.showShortToast("匹配失败")
            errorText?.visibility = View.VISIBLE
            EventTracker.logEvent("adb_unmatch")
            errorText?.text = "WLAN的IP地址和端口不正确"
            pairStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
            connectAddressBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
            passwordHidden = true
            updateToggleIcon()
            return
        }
        // Reached only when the split produced empty parts, giving the same message as the first
        // check.
        AccelLoader.showShortToast("匹配失败")
        errorText?.visibility = View.VISIBLE
        EventTracker.logEvent("adb_unmatch")
        errorText?.text = "无线调试IP地址和端口不正确"
        connectStatusText?.setTextColor(Color.parseColor("#FFEF466F"))
        connectStatusBox?.setBackgroundResource(R.drawable.rect_ef466f_r13)
        passwordHidden = true
        updateToggleIcon()
    }
    private fun isAddressValid(address: String): Boolean {
        // matches requires the whole string to be four dot-separated digit runs, a colon and a
        // digit run. A hostname, extra text or a missing port fails.
        return "(\\d+\\.\\d+\\.\\d+\\.\\d+)\\:(\\d+)".toRegex().matches(address)
    }

    /**
     * Starts true, so toggleLayout is visible and the closed-eye icon is shown on first display.
     */
    private var passwordHidden = true

    private fun updateToggleIcon() {
        val resId = if (passwordHidden) R.drawable.ic_eye_close else R.drawable.ic_eye_open
        toggleIcon?.setImageResource(resId)
        // While hidden is true the toggled inputs are visible; when it is false they are removed
        // from layout.
        toggleLayout?.visibility = if (passwordHidden) View.VISIBLE else View.GONE
    }

    private fun openPictureActivity() {
        // NEW_TASK with CLEAR_TASK starts the picture screen as the root of a fresh task, clearing
        // any task that already holds it.
        val intent = Intent(activity, ViewPictureActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    /**
     * 启动加载动画
     */
    private fun startLoading() {
        // Resets the clock that hideLoadingDelayed measures against, so the spinner counts its
        // minimum time from this press.
        startTime = System.currentTimeMillis()
        readyLayout?.visibility = View.INVISIBLE
        loadingLayout?.visibility = View.VISIBLE
        spinner?.startAnimation(rotateAnimation)
    }

    /**
     * 延迟隐藏加载状态，确保最小显示时长
     */
    private fun hideLoadingDelayed() {
        // Time the loading state has been shown so far.
        val lud = System.currentTimeMillis() - startTime
        // Remaining time up to 500 ms. After 200 ms the delay is 300 ms. After 700 ms it would be
        // -200, which is clamped to 0 so the ready layout shows at once.
        val ds: Long = 500 - lud
        // 使用 Handler 延迟隐藏加载布局
        Handler(Looper.getMainLooper()).postDelayed({ showReadyState() }, if (ds < 0) 0L else ds)
    }

    /**
     * Reverses startLoading: the ready layout returns, the loading layout hides and any running
     * spin is cancelled.
     */
    private fun showReadyState() {
        readyLayout?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.INVISIBLE
        spinner?.animation?.cancel()
    }
}
