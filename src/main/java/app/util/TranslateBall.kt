/*
 * Runs a floating ball that, when tapped, checks the server for remaining translation uses,
 * captures the screen without the ball in it, asks the server to allow and deduct one use, saves
 * the capture as a PNG and passes it to an OCR client. The translated image patches that come back
 * are laid over the screen in full-screen windows. One shared instance holds the state: the
 * translating flag blocks overlapping runs, idle records whether the ball is up, and floatViews
 * and backView track the overlay windows added through windowManager so removeAllViews can detach
 * them. A 500 ms timer polls orientation and rebuilds the ball when it changes. show must run
 * before addTextView because show is where windowManager is set.
 */
package app.util

import app.storage2.Logger
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callback.BitmapCallback
import client.OcrClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileIOUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.qy.net.requester.QyNetRequester
import com.peltatra.librarycapture.shot.ScreenShotHelper
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import device.util.ScreenHelper as ScreenInsets
import device.util.ScreenHelper as ScreenState
import app.util.UiThread
import config.OcrConfig
import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import listener.OcrListener
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FloatNoTranslateNumBinding
import mobi.welrano.accelerator.model.BaiduOcrResult
import mobi.welrano.accelerator.model.TranslateBallPermissionResultBean
import mobi.welrano.accelerator.model.TranslateBallResidueAmountResultBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.widget.BackImageView

class TranslateBall private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, and with the private constructor this is the only
         * instance, so every caller shares the same flags and views.
         */
        val instance: TranslateBall by lazy { TranslateBall() }
    }

    private var timer: Timer? = null
    /**
     * Holds the last ScreenState.isLandscape() value the timer saw; startTimer compares each new
     * reading against it.
     */
    private var nightMode = ScreenState.isLandscape()

    /**
     * Set at the start of translate and cleared by closeTranslatingAnim or the ball's dismiss
     * callback; while it is true, further taps are ignored.
     */
    private var translating: Boolean = false
    /**
     * Passed as the first argument of OcrConfig.setLanguage, next to "zh".
     */
    var language: String = "en"
    private val floatViews = ArrayList<View>()
    private var windowManager: WindowManager? = null
    private var backView: BackImageView? = null
    private var imageView: ImageView? = null
    private var animator: ValueAnimator? = null
    /**
     * False once show runs and true after dismiss or the ball's dismiss callback; translate checks
     * it after the screenshot so a ball closed mid-capture is not shown again.
     */
    var idle: Boolean = true
        private set

    /** Set when the user turned the ball off; showing it again clears it. */
    private var manuallyClosed = false

    fun isManuallyClosed(): Boolean = manuallyClosed

    /**
     * Asks EasyFloat by tag, so it reflects the library's state rather than a field of this class.
     */
    val isShowing: Boolean
        get() = EasyFloat.isShow("tag_translate_ball")

    /**
     * The dismiss branch does not set manuallyClosed or remove overlays as dismiss() does; the
     * registered dismiss callback still resets idle and translating.
     */
    fun toggle() {
        Logger.d("TranslateBallLog-->toggle")
        if (isShowing) {
            UiThread.runOnUiThread {
                stopCheckTimer()
            }
            EasyFloat.dismiss("tag_translate_ball")
        } else {
            show()
        }
    }

    /**
     * manuallyClosed is cleared before the posted UI work runs. A hidden ball is reused via
     * updateFloat and EasyFloat.show, and a new float is built only when no view exists or show
     * returns null.
     */
    fun show() {
        Logger.d("TranslateBallLog-->show")
        manuallyClosed = false
        UiThread.runOnUiThread {
            idle = false
            startTimer()
            windowManager =
                App.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (!isShowing) {
                if (EasyFloat.getFloatView("tag_translate_ball") != null) {
                    EasyFloat.updateFloat("tag_translate_ball")
                    if (EasyFloat.show("tag_translate_ball") != null) {
                        return@runOnUiThread
                    }
                }
                // Taps on the ball are debounced and start translate. Any touch hides the
                // translating label, and every dismissal of this tag resets idle and translating.
                EasyFloat.with(App.appContext)
                    .setLayout(R.layout.float_translate_ball) { view ->
                        view?.findViewById<View>(R.id.fl_translate_ball)?.apply {
                            setDebouncedClickListener {
                                translate()
                            }
                        }
                    }
                    .hasEditText(false)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                    .setDragEnable(true)
                    .setGlobalAnim(false)
                    .setAnimator(null)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setTag("tag_translate_ball")
                    .registerCallback { builder ->
                        builder.touchEvent { _, _ ->
                            setTranslatingVisible(false)
                        }
                        builder.dismiss {
                            Logger.d("TranslateBallLog-->registerCallback-->dismiss")
                            idle = true
                            translating = false
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Keeps the float view so the next show can take its reuse branch; it also stops the
     * orientation timer, which show restarts.
     */
    fun hide() {
        Logger.d("TranslateBallLog-->hide")
        UiThread.runOnUiThread {
            stopCheckTimer()
            if (isShowing) {
                EasyFloat.hide("tag_translate_ball")
            }
        }
    }

    /**
     * manuallyClosed is set at once, so isManuallyClosed reads true before the UI work runs.
     * windowManager is nulled only after removeAllViews, which needs it to detach overlays.
     */
    fun dismiss() {
        Logger.d("TranslateBallLog-->dismiss")
        manuallyClosed = true
        UiThread.runOnUiThread {
            stopCheckTimer()
            closeTranslatingAnim()
            EasyFloat.dismiss("tag_translate_ball")
            removeAllViews()
            windowManager = null
            backView = null
            imageView = null
            idle = true
        }
    }

    /**
     * Switches the tv_translating label inside the ball; it does nothing when the ball has no
     * view.
     */
    private fun setTranslatingVisible(isShow: Boolean) {
        Logger.d("TranslateBallLog-->showTranslatingAnim")
        val v = EasyFloat.getFloatView("tag_translate_ball")?.findViewById<TextView>(R.id.tv_translating)
        if (v != null) {
            v.setVisibleOrHidden(isShow)
        }
    }

    /**
     * translating is cleared even when the float or its icon is missing; the early return skips
     * only the visual reset to full alpha and the first icon.
     */
    private fun closeTranslatingAnim() {
        Logger.d("TranslateBallLog-->closeTranslatingAnim")
        translating = false
        animator?.cancel()
        val floatView = EasyFloat.getFloatView("tag_translate_ball")
        if (floatView != null) {
            val view = floatView.findViewById<ImageView>(R.id.iv_translate_ball) ?: return
            view.alpha = 1f
            view.setImageResource(R.drawable.ic_translate_4)
        }
    }

    /**
     * Fades the icon from alpha 1 to 0 over 500 ms and reverses forever. onAnimationRepeat fires
     * at each turn: count 0 happens at alpha 0 and swaps the icon, count 1 happens at alpha 1 and
     * does not, count 2 swaps again. So the icon changes only while it is invisible, once per 1000
     * ms cycle.
     */
    private fun showTranslatingAnim() {
        Logger.d("TranslateBallLog-->showTranslatingAnim")
        animator?.cancel()
        val floatView = EasyFloat.getFloatView("tag_translate_ball")
        if (floatView != null) {
            val view = floatView.findViewById<ImageView>(R.id.iv_translate_ball) ?: return
            var flag = true
            var count = 0
            animator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 500
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                // flag starts true, so the first frame shows ic_translate_4, the same icon
                // closeTranslatingAnim restores.
                view.setImageResource(if (flag) R.drawable.ic_translate_4 else R.drawable.ic_translate_2)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {
                        if (count % 2 == 0) {
                            flag = !flag
                            view.setImageResource(if (flag) R.drawable.ic_translate_4 else R.drawable.ic_translate_2)
                        }
                        count++
                    }
                })
                addUpdateListener {
                    view.alpha = it.animatedValue as Float
                }
                start()
            }
        }
    }

    /**
     * Cancels any previous timer so only one polls. It checks at once and then every 500 ms on the
     * Timer thread, posting each check to the UI thread. On a change, hide stops this timer and
     * show starts a new one.
     */
    private fun startTimer() {
        Logger.d("TranslateBallLog-->startTimer")
        stopCheckTimer()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    UiThread.runOnUiThread {
                        val n = ScreenState.isLandscape()
                        if (nightMode != n) {
                            nightMode = n
                            hide()
                            show()
                        }
                    }
                }
            }, 0, 500)
        }
    }

    /**
     * Timer.cancel does not stop a task that is already running, so one more posted check can
     * still arrive after this.
     */
    private fun stopCheckTimer() {
        Logger.d("TranslateBallLog-->stopCheckTimer")
        timer?.cancel()
        timer = null
    }

    /**
     * Runs on a ThreadUtils background task. The bitmap is recycled right after it is written, so
     * callers must not touch it afterwards. The use is deducted only after the file is saved, so a
     * save error costs no use. The Boolean result is ignored, because onSuccess and onFail are
     * empty.
     */
    private fun startOcr(bitmap: Bitmap) {
        Logger.d("TranslateBallLog-->startingOcr")
        UiThread.execute(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                try {
                    App.app.apply {
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs()
                        }
                    }
                    val imgFile = File(App.appContext.externalCacheDir, "translate_ball_img.png")
                    // The same file name is reused each run, so each capture replaces the previous
                    // one.
                    if (imgFile.exists()) {
                        imgFile.delete()
                    }
                    imgFile.createNewFile()
                    FileIOUtils.writeFileFromBytesByStream(imgFile, ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100))
                    bitmap.recycle()
                    // Only a successful deduction sends the file to OCR; a refusal resets the
                    // animation and shows the label again so the user can retry.
                    checkPermission { b ->
                        if (b) {
                            startOcrFile(imgFile)
                        } else {
                            closeTranslatingAnim()
                            ToastHelper.showToast("扣除翻译次数异常，请重试")
                            setTranslatingVisible(true)
                        }
                    }
                    return true
                } catch (e: Exception) {
                    e.logException("Save ocr file failed. ${e.message}")
                    UiThread.runOnUiThread {
                        closeTranslatingAnim()
                        ToastHelper.showToast("保存截屏文件失败")
                        setTranslatingVisible(true)
                    }
                }
                return false
            }

            override fun onFail(t: Throwable?) {
            }

            override fun onSuccess(isSuccess: Boolean) {
            }
        })
    }

    /**
     * A null result or a null residue counts as 0: residue 3 gives true, 0 gives false. On a
     * request failure this method resets the UI itself and never calls the callback, so translate
     * stops there.
     */
    private fun canTranslate(callback: (Boolean) -> Unit) {
        Logger.d("TranslateBallLog-->canTranslate")
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getTranslateBallResidueAmount()
                }
            },
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<TranslateBallResidueAmountResultBean> {
                override fun onSuccess(result: TranslateBallResidueAmountResultBean?, reqFlagParam: Any?) {
                    Logger.d("TranslateBallLog-->onSuccess-->result: $result")
                    callback((result?.residue ?: 0) > 0)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    Logger.d("TranslateBallLog-->onFailure-->errCode: $errCode, errMsg: $errMsg, httpCode: $httpCode")
                    ToastHelper.showToast("请求失败")
                    setTranslatingVisible(true)
                    closeTranslatingAnim()
                    return false
                }
            }
        )
    }

    /**
     * Any successful response counts as permission, whatever the result bean holds, even null; any
     * failure reports false.
     */
    private fun checkPermission(callback: (Boolean) -> Unit) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getTranslateBallPermissionsAndDeduct()
                }
            },
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<TranslateBallPermissionResultBean> {
                override fun onSuccess(result: TranslateBallPermissionResultBean?, reqFlagParam: Any?) {
                    callback(true)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    callback(false)
                    return false
                }
            }
        )
    }

    /**
     * Order matters. The ball is hidden before the capture so it is not in the image, then shown
     * again before OCR. While it is hidden the orientation timer is stopped, because hide stops it
     * and show restarts it.
     */
    private fun translate() {
        Logger.d("TranslateBallLog-->translate")
        if (translating) {
            Logger.d("TranslateBallLog-->translate-->is translating")
            return
        }
        translating = true
        showTranslatingAnim()
        canTranslate { canTranslate ->
            Logger.d("TranslateBallLog-->canTranslate: $canTranslate")
            if (!canTranslate) {
                // With no uses left, a centered prompt appears and the ball returns to its idle
                // look.
                showNoTranslateNumFloat()
                closeTranslatingAnim()
            } else {
                hide()
                takeScreenshot { bitmap ->
                    if (idle) return@takeScreenshot
                    show()
                    if (bitmap != null) {
                        startOcr(bitmap)
                    } else {
                        ToastHelper.showToast("截屏失败")
                        closeTranslatingAnim()
                    }
                }
            }
        }
    }

    /**
     * The listener releases the helper after calling back on both paths, so each run configures it
     * again before startScreenShot. An error is reported as a null bitmap.
     */
    private fun takeScreenshot(callback: (Bitmap?) -> Unit) {
        Logger.d("TranslateBallLog-->screenshot")
        ScreenShotHelper.instance.configure(
            application = App.app,
            notificationTitle = "截屏",
            notificationDescription = "翻译中...",
            screenShotListener = object : BitmapCallback {
                override fun onBitmap(bmg: Bitmap) {
                    Logger.d("TranslateBallLog-->screenshot-->onScreenShotComplete-->bmg: $bmg")

                    callback(bmg)
                    ScreenShotHelper.instance.release()
                }

                override fun onError(errorMsg: String) {
                    Logger.d("TranslateBallLog-->screenshot-->onScreenShotError-->errorMsg: $errorMsg")

                    callback(null)
                    ScreenShotHelper.instance.release()
                }
            }
        )
        ScreenShotHelper.instance.startScreenShot()
    }

    /**
     * Any existing prompt is dismissed by tag first, so only one can exist. The icon and number
     * close it; the label closes it and opens a web page through PageRouter.
     */
    private fun showNoTranslateNumFloat() {
        Logger.d("TranslateBallLog-->showNoTranslateNumFloat")
        EasyFloat.dismiss("tag_no_translate_num")
        EasyFloat.with(App.appContext)
            .setLayout(R.layout.float_no_translate_num) { view ->
                val binding = FloatNoTranslateNumBinding.bind(view?.findViewById<View>(R.id.root) ?: return@setLayout)
                binding.iconView.setOnClickListener {
                    EasyFloat.dismiss("tag_no_translate_num")
                }
                binding.numberView.setDebouncedClickListener {
                    EasyFloat.dismiss("tag_no_translate_num")
                }
                binding.labelView.setDebouncedClickListener {
                    EasyFloat.dismiss("tag_no_translate_num")
                    PageRouter.openWebPage("https://newmobile.accelerator.example/payment?htHideNavbar=1&from=jumpTranslate")
                }
            }
            .hasEditText(false)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setGravity(Gravity.CENTER)
            .setDragEnable(false)
            .setGlobalAnim(false)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setTag("tag_no_translate_num")
            .show()
    }

    /**
     * The file is read on a background task, and the OcrClient callbacks post their work to the UI
     * thread. Success parses the JSON into BaiduOcrResult and overlays non-empty contents; empty
     * contents or a failure show a toast instead.
     */
    private fun startOcrFile(imgFile: File?) {
        UiThread.execute(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                Logger.d("TranslateBallLog-->startingOcr-->imgFile: $imgFile")
                if (imgFile != null) {
                    val config = OcrConfig("YOUR_APP_ID", "YOUR_SECRET_KEY")
                    config.setLanguage(language, "zh")
                    config.setImagePath(imgFile.path)
                    config.setImageType(2)
                    config.setResultType(2)
                    Logger.d("TranslateBallLog-->executeTranslateCore-->config: $config")
                    OcrClient().also {
                        it.setConfig(config)
                        it.start(object : OcrListener() {
                            override fun onFailure(throwable: Throwable?) {
                                super.onFailure(throwable)
                                Logger.d("TranslateBallLog-->executeTranslateCore-->onFailure")
                                UiThread.runOnUiThread {
                                    closeTranslatingAnim()
                                    ToastHelper.showToast("翻译超时")
                                    this@TranslateBall.setTranslatingVisible(true)
                                }
                            }

                            override fun onSuccess(response: String?) {
                                super.onSuccess(response)
                                Logger.d("TranslateBallLog-->executeTranslateCore-->onSuccess-->ocrResult: $response")
                                UiThread.runOnUiThread {
                                    val ocrResult = JsonUtils.fromJson2(response, BaiduOcrResult::class.java) as BaiduOcrResult?
                                    closeTranslatingAnim()
                                    val contents = ocrResult?.data?.contents
                                    // The status bar height is passed so addTextView can shift
                                    // each patch from screen coordinates into the overlay window.
                                    if (!contents.isNullOrEmpty()) {
                                        addTextView(ScreenInsets.getStatusBarHeight(), contents)
                                    } else {
                                        ToastHelper.showToast("没有结果可展示")
                                        setTranslatingVisible(false)
                                    }
                                }
                            }
                        })
                    }
                } else {
                    UiThread.runOnUiThread {
                        closeTranslatingAnim()
                        ToastHelper.showToast("截屏文件不存在")
                        setTranslatingVisible(true)
                    }
                }
                return true
            }

            override fun onFail(t: Throwable?) {
            }

            override fun onSuccess(result: Boolean) {
            }
        })
    }

    /**
     * 添加翻译结果视图到窗口
     */
    fun addTextView(mStatusBarHeight: Int, list: ArrayList<BaiduOcrResult.OcrContent>) {
        // Needs a current activity and returns silently without one. Each entry with a non-empty
        // pasteImg becomes an ImageView sized to its rect. The status bar height comes off the
        // left margin in landscape and off the top margin in portrait. For example, in portrait, a
        // rect (40,300,240,360) with a 60 px bar gives a 200×60 view at margins (40,240). A null
        // mRect throws, and the catch drops the whole overlay.
        Logger.d("TranslateBallLog-->addTextView-->list: $list")
        try {
            val activity = AccelManager.getCurrentActivity() ?: return
            //已翻译图片添加至root view
            val layout = RelativeLayout(activity)
            list.forEach {
                if (it.pasteImg.isNullOrEmpty() == false) {
                    val imageView = ImageView(activity)
                    imageView.setImageBitmap(AppHelper.decodeBase64Image(it.pasteImg))
                    imageView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val params = RelativeLayout.LayoutParams(
                        it.mRect!!.right - it.mRect!!.left,
                        it.mRect!!.bottom - it.mRect!!.top
                    )
                    params.leftMargin =
                        if (ScreenState.isLandscape()) (it.mRect!!.left - mStatusBarHeight) else it.mRect!!.left
                    params.topMargin =
                        if (ScreenState.isLandscape()) it.mRect!!.top else (it.mRect!!.top - mStatusBarHeight)
                    layout.addView(imageView, params)
                }
            }
            // Tapping anywhere on the overlay removes every overlay and the back view.
            layout.setOnClickListener {
                removeAllViews()
            }
            // The layout is tracked before addView, so removeAllViews can find it; if
            // windowManager is null, nothing is shown but the layout is still tracked.
            floatViews.add(layout)
            // This is a full-screen overlay window: TYPE_APPLICATION_OVERLAY on Android O and
            // later, and TYPE_SYSTEM_ALERT before that.
            windowManager?.addView(layout, WindowManager.LayoutParams().apply {
                type =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                format = PixelFormat.RGBA_8888
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            })
            // The back view is added after the results, so it is stacked over them and receives
            // the taps and back key that clear them.
            addBackView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加返回键view用于监听back按钮，覆盖全屏
     */
    private fun addBackView() {
        try {
            // Any earlier back view is removed first, so at most one is attached; the new one is
            // built on the top activity.
            if (backView != null) {
                windowManager?.removeView(backView)
            }
            backView = null
            ActivityUtils.getTopActivity()?.let {
                backView = BackImageView(it)
            }
            backView?.setOnClickListener {
                removeAllViews()
            }
            // The back key and a tap both lead to removeAllViews, so either one closes the
            // translation overlay.
            backView?.setOnKeyCallBack(object : BackImageView.KeyCallback {
                override fun onKey() {
                    removeAllViews()
                }
            })
            // flags stay at zero, so this window is focusable, which lets the back view receive
            // key events.
            val backParams = WindowManager.LayoutParams()
            backParams.type =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            backParams.format = PixelFormat.RGBA_8888
            backParams.width = WindowManager.LayoutParams.MATCH_PARENT
            backParams.height = WindowManager.LayoutParams.MATCH_PARENT
            windowManager?.addView(backView, backParams)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除所有add到窗口上的控件
     */
    fun removeAllViews() {
        try {
            // Only attached views are removed, so views that never got a window are skipped. The
            // list is cleared afterwards even if windowManager was null and nothing was detached.
            for (view in floatViews) {
                if (view.isAttachedToWindow) {
                    windowManager?.removeView(view)
                }
            }
            if (backView != null) {
                if (backView!!.isAttachedToWindow) {
                    windowManager?.removeView(backView)
                }
                backView = null
            }
            // The imageView field is not assigned anywhere else in this class, so this branch acts
            // only if something else sets it.
            if (imageView != null) {
                windowManager?.removeView(imageView)
                imageView = null
            }
            floatViews.clear()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
