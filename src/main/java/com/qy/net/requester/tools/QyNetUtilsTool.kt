/*
 * A process-wide helper object for the network requester. It routes log text through a converter
 * or built-in URL and Unicode decoding, then to the console and the log listener, splitting long
 * text into chunks. It also converts JSON with Gson and org.json, sorts responses by media type or
 * body text, keeps a small private SharedPreferences store, and runs plain GET requests on a
 * lazily built thread pool. It shows one loading dialog with a spinning arc view, counted so that
 * each show needs a matching dismiss. Nearly every method catches its own exceptions, logs them
 * through logPrintln and returns null or false; only fromJson with isThrowErr true throws.
 */
package com.qy.net.requester.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.requester.listener.OnQyNetLogCheckConverter
import com.qy.net.requester.listener.OnQyNetLogEventListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.MediaType
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLDecoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocketFactory
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so getInstance is the only way to get the one shared instance, and
 * all fields below live as long as the process.
 */
class QyNetUtilsTool private constructor() {

    /**
     * Filled on the first getDefaultSharedPreferences call that has a non-null context, then
     * reused whatever context later callers pass.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Volatile so the double-checked creation in doGet makes the new pool visible to every thread
     * that reads this field.
     */
    @Volatile
    private var threadPool: ExecutorService? = null

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var mInstance: QyNetUtilsTool? = null

        @JvmStatic
        @Synchronized
        public fun getInstance(): QyNetUtilsTool {
            // Synchronized on the companion, so two threads calling at the same moment still get
            // the same instance.
            if (mInstance == null) {
                mInstance = QyNetUtilsTool()
            }
            return mInstance!!
        }
        /**
         * Kotlin callers reach the singleton as `QyNetUtilsTool.instance`; it is [getInstance].
         */
        val instance: QyNetUtilsTool
            @JvmName("instanceProperty") get() = getInstance()

        /**
         * The cookies each server set, by its host: a request carries only its own host's.
         */
        val curCookieStrMap = ConcurrentHashMap<String, String>()
    }

    /**
     * 安全地把字符串转换为Uri对象
     * @param urlString String?
     * @return Uri?
     */
    @SuppressLint("UseKtx")
    public fun safeConvertToUri(urlString: String?): Uri? {
        // Never reassigned, so null comes back for a null or blank string and also when Uri.parse
        // throws.
        var returnUri: Uri? = null
        try {
            if (urlString != null && urlString.isNotBlank()) {
                return Uri.parse(urlString)
            }
        } catch (e: Exception) {
            logPrintln("safeConvertToUrlErr:" + e.message)
        }
        return returnUri
    }

    public fun dip2px(context: Context?, dpValue: Float): Int {
        // With no context there is no density to scale by, so the dp value is only truncated, e.g.
        // 10.7f gives 10.
        if (context == null) {
            return dpValue.toInt()
        }
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * When set, its result fully replaces the built-in URL and Unicode decoding in
     * execLogCheckConvert, and a null or blank result means the message is dropped.
     */
    var onQyReqLogCheckConverter: OnQyNetLogCheckConverter? = null
    /**
     * Gets every printed message; when initConfig.isUseInSdk is true it is the only place log text
     * goes.
     */
    var onQyNetLogEventListener: OnQyNetLogEventListener? = null

    @SuppressLint("SetTextI18n")
    public fun showMessageToast(context: Context?, msg: String, isLongShow: Boolean) {
        if (context != null) {
            Toast.makeText(context, msg, if (isLongShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Only one dialog exists at a time and all callers share it, whichever activity they pass.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Counts show requests not yet matched by a dismiss; showLoadingDialog raises it on the UI
     * thread.
     */
    private var loadingDialogRefCount = 0
    public fun dismissLoadingDialog() {
        try {
            // The count never drops below zero, so extra dismiss calls are harmless. Example: two
            // shows then one dismiss leaves 1 and the dialog stays up, and a second dismiss
            // reaches 0 and closes it.
            if (loadingDialogRefCount > 0) {
                loadingDialogRefCount--
            }
            if (loadingDialogRefCount > 0) {
                return
            }
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (e: Exception) {
            logPrintln("dismissLoadingDialog:" + e.message)
        }
    }

    /**
     * 显示自定义加载组件
     * @param curActivity Activity?
     */
    @SuppressLint("SetTextI18n")
    public fun showLoadingDialog(curActivity: Activity?, loadingMsg: String? = null) {
        try {
            // Checked before posting so nothing is queued for an activity that is already going
            // away.
            if (curActivity == null || curActivity.isFinishing || curActivity.isDestroyed) {
                return
            }

            curActivity.runOnUiThread {
                // Checked again inside the posted block because the activity can start finishing
                // between the post and the run.
                if (curActivity == null || curActivity.isFinishing || curActivity.isDestroyed) {
                    return@runOnUiThread
                }
                // Counted even when the dialog is already up, so every show must be paired with
                // one dismissLoadingDialog call.
                loadingDialogRefCount += 1

                // An already visible dialog is reused as it is; a new loadingMsg passed here is
                // not shown.
                if (loadingDialog?.isShowing == true) {
                    return@runOnUiThread
                }

                loadingDialog = AlertDialog.Builder(curActivity).create()
                // A ColorDrawable with no color draws nothing, so only the spinner and message
                // show against the dimmed screen.
                loadingDialog?.window?.setBackgroundDrawable(ColorDrawable())
                loadingDialog?.setCancelable(false)
                // Back and search are consumed. Together with setCancelable(false) and no
                // outside-touch cancel, only dismissLoadingDialog can close the dialog.
                loadingDialog?.setOnKeyListener(OnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_SEARCH ||
                        keyCode == KeyEvent.KEYCODE_BACK
                    ) {
                        return@OnKeyListener true
                    }
                    return@OnKeyListener false
                })
                // The content is set after show because an AlertDialog installs its own layout
                // when first shown, and content set afterwards replaces it.
                loadingDialog?.show()
                val linLayout = LinearLayout(curActivity)
                linLayout.orientation = LinearLayout.VERTICAL
                linLayout.gravity = Gravity.CENTER_HORIZONTAL
                linLayout.addView(CustomLoadingView(curActivity))
                // The text view is added only for a non-blank message; otherwise the spinner
                // stands alone.
                if (loadingMsg != null && loadingMsg.isNotBlank()) {
                    val textView = TextView(curActivity)
                    textView.text = loadingMsg
                    textView.gravity = Gravity.CENTER
                    textView.textSize = 16f
                    textView.setTextColor(Color.LTGRAY)
                    textView.setSingleLine(false)
                    textView.setPadding(
                        dip2px(curActivity, 10f),
                        dip2px(curActivity, 5f),
                        dip2px(curActivity, 10f),
                        dip2px(curActivity, 5f)
                    )
                    val mLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    mLayoutParams.topMargin = dip2px(curActivity, 5f)
                    linLayout.addView(
                        textView, mLayoutParams
                    )
                }
                val mViewGroup = RelativeLayout(curActivity)
                val mRelativeLayout =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                // Centers the spinner-and-text column inside the dialog window.
                mRelativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
                mViewGroup.addView(linLayout, mRelativeLayout)
                loadingDialog?.setContentView(mViewGroup)
                loadingDialog?.setCanceledOnTouchOutside(false)
            }
        } catch (e: Exception) {
            logPrintln("showLoadingDialog:" + e.message)
        }
    }

    /**
     * An endless spinner. A 1.5 s countdown ticking every 10 ms moves startAngle through one full
     * turn, and each tick calls invalidate. onDraw paints a gray 330° outer arc from startAngle
     * and a red 60° inner arc that moves the other way. The view measures itself as a square.
     */
    private class CustomLoadingView : View {

        constructor(context: Context) : super(context) {
            init()
        }

        /**
         * Attaching restarts the countdown from the top, so a re-attached view spins again after
         * the detach cancelled it.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            countDownTimer?.cancel()
            countDownTimer?.start()
        }

        /**
         * Cancelling on detach stops ticks from invalidating a view that is no longer on screen.
         */
        override fun onDetachedFromWindow() {
            countDownTimer?.cancel()
            super.onDetachedFromWindow()
        }

        //计时器
        private var countDownTimer: CountDownTimer? = null

        //倒计时时间，单位是毫秒
        private val countDownTimeTotal = 1500

        //View设置宽度
        private var defaultWidth = 200

        //View设置的高度
        private var defaultHeight = 300

        //默认的初始绘制的开始角度
        private val defaultStartAngle = 105f

        //绘制时的开始角度
        private var startAngle = defaultStartAngle

        //外环颜色
        private val outsideArcColor = Color.LTGRAY

        //内环颜色
        private val insideArcColor = Color.RED

        //外环弧线的宽度
        private val outsideArcWidth = 15f

        //内环弧线的宽度
        private val insideArcWidth = 15f

        //外环的弧结束角度
        private val outsideArcAngle = 330f

        //内环的弧结束角度
        private val insideArcAngle = 60f

        private var paint: Paint? = null

        /**
         * 初始化View
         */
        private fun init() {
            // init runs only from the constructor, so the timer is still null here and this branch
            // does nothing there.
            if (countDownTimer != null) {
                countDownTimer?.cancel()
                countDownTimer?.onFinish()
                countDownTimer = null
            }
            countDownTimer = object : CountDownTimer(
                countDownTimeTotal.toLong(),
                10
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    //计算表针应该在的位置
                    val surplusDegree = millisUntilFinished / countDownTimeTotal.toFloat()
                    val totalDegree = 360f
                    //表针角度为
                    startAngle = defaultStartAngle
                    startAngle += totalDegree - surplusDegree * totalDegree
                    //改变了表针的指向，刷新绘制
                    invalidate()
                }

                override fun onFinish() {
                    // Restarting from onFinish makes the countdown loop with no end until a detach
                    // cancels it.
                    countDownTimer?.start()
                }
            }
            countDownTimer?.start()
        }

        /**
         * 绘制自定义View
         * @param canvas Canvas
         */
        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            // The paint is rebuilt on every frame and configured twice, once for each arc.
            super.onDraw(canvas)
            // 实例化画笔并打开抗锯齿
            paint = Paint()
            paint?.isAntiAlias = true
            // 设置画笔中的空心
            paint?.style = Paint.Style.STROKE
            // 外环弧线的宽度
            paint?.strokeWidth = outsideArcWidth
            // 设定线段连接处的样式为圆弧连接
            paint?.strokeJoin = Paint.Join.ROUND
            // 设定线段端点的样式为圆形
            paint?.strokeCap = Paint.Cap.ROUND
            // 外环弧线颜色
            paint?.color = outsideArcColor

            // 定义线段
            val path = Path()
            // The outer arc sits 10 px inside the measured box. The inner arc below is inset 45 px
            // (30 plus the 15 px stroke) and starts at 360 - startAngle, sweeping 60° backwards.
            // Example: startAngle 285 gives a start of 75 and an end of 15.
            path.addArc(
                (0 + 10).toFloat(),
                (0 + 10).toFloat(),
                (defaultWidth - 10).toFloat(),
                (defaultHeight - 10).toFloat(),
                startAngle,
                outsideArcAngle
            )

            // 绘制外环弧线路径
            canvas.drawPath(path, paint!!)
            // 重置画笔
            paint?.reset()

            // 打开抗锯齿
            paint?.isAntiAlias = true
            // 设置画笔中的空心
            paint?.style = Paint.Style.STROKE
            // 内环弧线的宽度
            paint?.strokeWidth = insideArcWidth
            // 设定线段连接处的样式为圆弧连接
            paint?.strokeJoin = Paint.Join.ROUND
            // 设定线段端点的样式为圆形
            paint?.strokeCap = Paint.Cap.ROUND
            // 内环弧线颜色
            paint?.color = insideArcColor
            // 绘制圆弧到画布上, 开始角度随外环的开始角度反向变化
            canvas.drawArc(
                (30 + outsideArcWidth),
                (30 + outsideArcWidth),
                (defaultWidth - (30 + outsideArcWidth)),
                (defaultHeight - (30 + outsideArcWidth)),
                360 - startAngle,
                -insideArcAngle,
                false,
                paint!!
            )
        }

        /**
         * 获取测量尺寸
         * @param measureSpec Int
         * @param defaultSize Int
         * @return Int
         */
        private fun dealReadSize(measureSpec: Int, defaultSize: Int): Int {
            // Resolves one dimension from its measure spec. EXACTLY takes the given size, AT_MOST
            // takes the smaller of default and limit, and UNSPECIFIED keeps the default. Example:
            // default 200 with AT_MOST 150 gives 150.
            var result = defaultSize
            val specMode = MeasureSpec.getMode(measureSpec)
            val specSize = MeasureSpec.getSize(measureSpec)
            when (specMode) {
                MeasureSpec.EXACTLY -> {
                    //当控件的layout_width或layout_height指定为具体数值时生效，精确模式
                    result = specSize
                }
                MeasureSpec.AT_MOST -> {
                    //当控件的layout_width或layout_height指定为wrap_content时生效，最大模式
                    result = defaultSize.coerceAtMost(specSize)
                }
                MeasureSpec.UNSPECIFIED -> {
                    result = defaultSize
                }
                else -> {
                    result = 0
                }
            }
            return result
        }

        /**
         * 测量控件
         * @param widthMeasureSpec Int
         * @param heightMeasureSpec Int
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Calling super first has no lasting effect, because setMeasuredDimension below
            // overwrites its result.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // The results overwrite defaultWidth and defaultHeight, so the next measure pass, and
            // onDraw's arc bounds, use the last measured size.
            defaultWidth = dealReadSize(widthMeasureSpec, defaultWidth)
            defaultHeight = dealReadSize(heightMeasureSpec, defaultHeight)
            //直径按照宽和高中较小的一个
            val min = defaultWidth.coerceAtMost(defaultHeight)
            if (defaultHeight > min) defaultHeight = min else defaultWidth = min
            setMeasuredDimension(defaultWidth, defaultHeight)
        }
    }

    /**
     * 获取当前运行的进程列表
     * @param mContext Context?
     */
    @SuppressLint("MissingPermission")
    public fun getCurRunningTaskList(mContext: Context?): List<ActivityManager.RunningAppProcessInfo>? {
        try {
            // A null context gives null through the safe calls, and any exception from the service
            // lookup is printed only in debug mode before null is returned.
            val activityManager: ActivityManager? =
                mContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return activityManager?.runningAppProcesses
        } catch (e: Exception) {
            if (QyNetRequester.getInstance().initConfig.isDebug) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 查找指定pid的运行进程，进程名与curProcessName不同时返回该进程名
     * @param mContext Context
     * @param curPid Int?
     * @param curProcessName String
     * @return String?
     */
    public fun isRunningProcessTask(
        mContext: Context?, curPid: Int?, curProcessName: String? = null
    ): String? {
        // Both trace lines are verbose, so they print only when initConfig.isVerbose is true.
        logPrintln("========isRunningProcessTask==>Call==Check:$curPid;curProcessName:$curProcessName", true)
        if (mContext == null) {
            return null
        }
        try {
            logPrintln("========isRunningProcessTask==>Call==Exec:$curPid;curProcessName:$curProcessName", true)
            // Returns the name of the process whose pid matches, but only when it differs from
            // curProcessName. Example: pid 1234 running "app:remote" with curProcessName "app"
            // gives "app:remote". A matching name, no match, a null pid, a null context or an
            // exception all give null.
            getCurRunningTaskList(mContext)?.let { list ->
                if (list.isNotEmpty()){
                    for (info in list) {
                        // A null curPid can match nothing, so the loop ends and null is returned.
                        if (curPid != null&&info?.pid == curPid) {
                            logPrintln("========isRunningProcessTask===OK==>${info.pid}===>${info.processName}", true)
                            return if (info?.processName!=curProcessName){
                                info?.processName
                            }else{
                                null
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (QyNetRequester.getInstance().initConfig.isDebug) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 获取共享数据的数据内容
     * @param context Context?
     * @param key String
     * @return String
     */
    public fun getSharePreferenceStr(context: Context?, key: String): String? {
        // Null means no context, no preferences or an error. A key that was never stored gives "",
        // not null.
        if (context == null) {
            return null
        }
        try {
            getDefaultSharedPreferences(context)?.let {
                return it.getString(key, "")
            }
        } catch (e: Exception) {
            logPrintln("getSharePreferenceStr:" + e.message)
        }
        return null
    }

    /**
     * 获取默认的共享数据对象
     * @param context Context?
     * @return SharedPreferences
     */
    private fun getDefaultSharedPreferences(context: Context?): SharedPreferences? {
        // All reads and writes go to one private file named "qy_net_share". The object is cached
        // here after the first non-null context.
        if (sharedPreferences == null) {
            sharedPreferences =
                context?.getSharedPreferences("qy_net_share", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    /**
     * 添加共享数据的数据内容
     * @param context Context?
     * @param key String
     * @param value String
     */
    public fun putSharePreferenceStr(context: Context?, key: String, value: String): Boolean {
        if (context == null) {
            return false
        }
        try {
            // commit writes to disk before returning. The method reports true whenever no
            // exception was thrown.
            getDefaultSharedPreferences(context)?.let {
                val editor = it.edit()
                editor?.let {
                    editor.putString(key, value)
                    editor.commit()
                }
            }
            return true
        } catch (e: Exception) {
            logPrintln("putSharePreferenceStr:" + e.message)
        }
        return false
    }

    /**
     * All keys are removed in one commit. With no keys, it commits nothing and still returns true.
     */
    public fun removeSharePreferenceData(context: Context?, vararg keys: String): Boolean {
        if (context == null) {
            return false
        }
        try {
            getDefaultSharedPreferences(context)?.let {
                val editor = it.edit()
                if (editor != null) {
                    for (key in keys) {
                        editor.remove(key)
                    }
                    editor.commit()
                }
            }
            return true
        } catch (e: Exception) {
            logPrintln("removeSharePreferenceData:" + e.message)
        }
        return false
    }

    /**
     * 执行日志调用检测处理转换。
     * @param tmpLogStr String?
     * @return String?
     */
    private fun execLogCheckConvert(tmpLogStr: String?): String? {
        return if (onQyReqLogCheckConverter != null) {
            onQyReqLogCheckConverter?.onCheckConvert(tmpLogStr)
        } else {
            try {
                if (tmpLogStr == null || tmpLogStr.isBlank()) {
                    tmpLogStr
                } else if ("%[0-9A-Fa-f]{2}".toRegex().findAll(tmpLogStr).count() > 0) {
                    var decodeStr = URLDecoder.decode(tmpLogStr, StandardCharsets.UTF_8.toString())
                    if (decodeStr != null) {
                        decodeStr = URLDecoder.decode(decodeStr,
                            StandardCharsets.UTF_8.toString()
                        )
                    }
                    decodeStr
                } else if (tmpLogStr.contains("\\u")) {
                    "\\\\u([0-9A-Fa-f]{4})".toRegex().replace(tmpLogStr) {
                        String(Character.toChars(it.groupValues[1].toInt(16)))
                    }
                }else{
                    tmpLogStr
                }
            } catch (e: Exception) {
                "(logCheckConvertErr:" + e.message + ")$tmpLogStr"
            }
        }
    }

    /**
     * The fixed tag lets all of this library's lines be found with a single search.
     */
    private fun debugPrintlnCore(msgStr: String) {
        //增加标签，方便单独搜索和过滤日志
        var tmpLogStr = "=======QyNetRequester==Log==>$msgStr"
        // Console output happens only in debug mode, but the listener below gets the tagged line
        // in every mode.
        if (QyNetRequester.getInstance().initConfig.isDebug) {
            if (QyNetRomTool.isVivo()) {
                tmpLogStr = tmpLogStr.replace(
                    "http://", "http--",
                    ignoreCase = true
                ).replace("https://", "https--", ignoreCase = true)
            }
            println(tmpLogStr)
        }
        onQyNetLogEventListener?.onEvent(tmpLogStr)
    }

    /**
     * 日志超过3950个字符时，进行分段型日志输出。
     * @param tmpLogStr String?
     * @param isVerboseOutput Boolean
     */
    public fun logPrintln(tmpLogStr: String?, isVerboseOutput: Boolean? = false) {
        // Any failure while logging is swallowed, so callers can log from catch blocks without
        // risk of a new throw.
        try {
            // Verbose messages are dropped unless initConfig.isVerbose is true; ordinary messages
            // always continue.
            if (isVerboseOutput == true && !QyNetRequester.getInstance()
                    .initConfig.isVerbose
            ) {
                return
            }

            val resultMsg = execLogCheckConvert(tmpLogStr)
            if (resultMsg == null || resultMsg.isBlank()) {
                return
            }
            // In SDK mode the converted text goes straight to the listener with no tag, no
            // splitting and no console output.
            if (QyNetRequester.getInstance().initConfig.isUseInSdk) {
                onQyNetLogEventListener?.onEvent(resultMsg)
            } else {
                // Long text is printed in 3950-character chunks, each with a running number.
                // Example: 8000 characters give ceil(2.03) = 3 chunks, covering 0-3950, 3950-7900
                // and 7900-8000.
                if (resultMsg.length > 3950) {
                    val workPageDub = Math.ceil(resultMsg.length / 3950.0).toInt()
                    if (workPageDub >= 0) {
                        for (workIdx in 0 until workPageDub) {
                            val tmpIdx = workIdx + 1
                            debugPrintlnCore("超长第" + tmpIdx + "行:" + resultMsg.substring(
                                workIdx * 3950,
                                ((workIdx + 1) * 3950).coerceAtMost(resultMsg.length)
                            ))
                        }
                    }
                } else {
                    debugPrintlnCore(resultMsg)
                }
            }
        } catch (e: Exception) {
            //nothing to do
        }
    }

    /**
     * 把Json字符串转换为实体对象。
     * @param json String?
     * @param type Type?
     * @param isThrowErr Boolean?
     * @return Any?
     */
    public fun fromJson(json: String?, type: Type?, isThrowErr: Boolean? = false): Any? {
        // Empty text or a missing type gives null without calling Gson.
        if (TextUtils.isEmpty(json) || type == null) {
            return null
        }
        return try {
            // A String target type gets the raw text back unparsed.
            if (json != null && type == String::class.java) {
                json as Any?
            } else {
                Gson().fromJson(json, type)
            }
        } catch (e: Exception) {
            // With isThrowErr true, a parse failure is rethrown wrapped with the target type in
            // its message. Otherwise it is logged and null is returned.
            if (isThrowErr!!) {
                throw RuntimeException(
                    "Json Convert To ${type} Error, Please Check Bean Class is Correct!", e
                )
            }
            logPrintln("fromJson:" + e.message)
            null
        }
    }

    /**
     * 把Json字符串转换为实体对象。
     * @param json String?
     * @param clazz Class<*>
     * @param isThrowErr Boolean?
     * @return Any?
     */
    public fun fromJson(json: String?, clazz: Class<*>, isThrowErr: Boolean? = false): Any? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            // The check compares simple names only, so any class whose simple name is String also
            // gets the raw text back.
            if (clazz.simpleName == String::class.java.simpleName) {
                json as Any?
            } else {
                GsonBuilder().create().fromJson(json, clazz as Type)
            }
        } catch (e: Exception) {
            if (isThrowErr!!) {
                // Anonymous and local classes have no canonical name, so "Empty" goes into the
                // message instead.
                throw RuntimeException(
                    "Json Convert To " +
                            "${
                                if (clazz.canonicalName == null) {
                                    "Empty"
                                } else {
                                    clazz.canonicalName
                                }
                            } Error, Please Check Bean Class is Correct!",
                    e
                )
            }
            logPrintln("fromJson:" + e.message)
            null
        }
    }

    /**
     * 把实体对象转换为Json字符串
     * @param src Any?
     * @return String?
     */
    public fun toJson(src: Any?): String? {
        return try {
            // A null src gives the text "null", not a null result; null comes back only when Gson
            // throws.
            GsonBuilder().create().toJson(src)
        } catch (e: Exception) {
            logPrintln("toJson:" + e.message)
            null
        }
    }

    /**
     * 获取是否为HtmlType类型数据
     * @param urlFlag String
     * @param mediaType MediaType?
     * @return Boolean
     */
    public fun isHtmlType(urlFlag: String, mediaType: MediaType?): Boolean {
        logPrintln("===($urlFlag)==isHtmlType===mediaType===>${mediaType?.toString()}===>subtype:${mediaType?.subtype}",true)
        //非空字符,才需要尝试去转换
        if (mediaType != null && mediaType.subtype
                .isNotEmpty() && ("html" == mediaType.subtype || "webviewhtml" == mediaType.subtype)
        ) {
            return true
        }
        return false
    }
    /**
     * 获取是否为HtmlType类型数据
     * @param urlFlag String?
     * @param responseBodyStr String?
     * @return Boolean
     */
    public fun isHtmlType(urlFlag: String?, responseBodyStr: String?): Boolean {
        // Matches "<html" or "</html" anywhere in the lowercased body. Example: "<!DOCTYPE
        // html><HTML>" gives true.
        val checkRet=(responseBodyStr != null && responseBodyStr.isNotBlank() && (responseBodyStr.lowercase(
            Locale.ROOT
        ).contains("<html") || responseBodyStr.lowercase(Locale.ROOT).contains("</html")))
        logPrintln("===($urlFlag)==isHtmlType===mediaType===exec responseBodyStr checkRet: $checkRet",true)
        return checkRet
    }

    /**
     * 获取是否为TextType类型数据
     * @param urlFlag String
     * @param mediaType MediaType?
     * @param isExcludingHtml Boolean?
     * @return Boolean
     */
    public fun isTextType(
        urlFlag: String, mediaType: MediaType?, isExcludingHtml: Boolean? = false
    ): Boolean {
        logPrintln(
            "===($urlFlag)==isTextType===mediaType===>" +
                    mediaType?.toString() +
                    "===>subtype:" +
                    mediaType?.subtype +
                    "====>isExcludingHtml:" +
                    isExcludingHtml,
            true,
        )
        //非空字符,才需要尝试去转换
        if (mediaType != null &&
            mediaType.subtype.isNotEmpty() &&
            ("text" == mediaType.subtype || "json" == mediaType.subtype || "xml" == mediaType.subtype || "plain" == mediaType.subtype || "x-www-form-urlencoded" == mediaType.subtype || (if (isExcludingHtml == true) {
                false
            } else {
                // This call writes one more verbose log line for the same URL.
                isHtmlType(urlFlag, mediaType)
            }))
        ) {
            return true
        }
        return false
    }

    public fun isUrlLink(sourceStr: String?): Boolean {
        return when {
            sourceStr == null || sourceStr.isBlank() -> {
                false
            }
            sourceStr.lowercase(Locale.ROOT).startsWith("http://", ignoreCase = true) -> {
                true
            }
            else -> {
                isHttpsUrl(sourceStr)
            }
        }
    }

    public fun isHttpsUrl(sourceStr: String?): Boolean {
        return sourceStr != null && sourceStr.isNotBlank() && sourceStr.lowercase(
            Locale.ROOT
        ).startsWith("https://", ignoreCase = true)
    }
    public fun isNetworkException(e: Throwable): Boolean {
        // 1. 遍历异常链，查找最底层的常用网络异常类型
        var current: Throwable? = e
        // The whole cause chain is walked, so a network failure wrapped in another exception still
        // counts.
        while (current != null) {
            when (current) {
                is UnknownHostException -> return true  // DNS解析失败（最常见无网/DNS错误）
                is ConnectException -> return true  // 连接超时/拒绝（普遍网络异常）
                is SocketTimeoutException -> return true  // 套接字超时
                is SocketException -> return true  // 套接字异常（如连接重置/关闭）
                is SSLException -> return true  // SSL握手失败（可能由网络问题引发）
                is InterruptedIOException -> return true  // 操作被中断（可能由网络超时触发）
            }
            // 继续检查原因
            current = current.cause
        }

        // 2. 检查异常消息中的网络错误关键字（兜底）
        val msg = e.message?.lowercase(Locale.ROOT) ?: ""
        logPrintln("isNetworkException check message: $msg", true)
        // These are plain substring tests. Example: any message containing "closed", such as
        // "stream closed", counts as a network error.
        return msg.contains("failed to connect to") ||  // 连接失败提示
                msg.contains("unable to resolve host") ||  // 域名解析失败
                msg.contains("timeout") ||  // 超时提示
                msg.contains("closed") ||  // 连接关闭
                msg.contains("connection reset") ||  // 连接重置
                msg.contains("connection refused") ||  // 连接被拒绝
                msg.contains("network is unreachable") ||  // 网络不可达
                msg.contains("no route to host")  // 无主机路由
    }
    fun fromJsonToObj(json: String?): JSONObject? {
        try {
            // Blank input gives null; text that is not a JSON object is logged and also gives
            // null.
            if (json != null && json.isNotBlank()) {
                return JSONObject(json)
            }
        } catch (e: Exception) {
            logPrintln("fromJsonToObj:" + e.message)
        }
        return null
    }
    fun isJsonArrayResponse(responseBodyStr:String?):Boolean{
        var checkVal = false

        // True only when the whole text parses as a JSON array. Example: "[1,2]" gives true and
        // "{}" gives false, with the failure logged as verbose.
        if (responseBodyStr != null && responseBodyStr.isNotBlank()) {
            try {
                JSONArray(responseBodyStr)
                checkVal=true
            } catch (e: Exception) {
                logPrintln("isJsonArrayResponse:" + e.message, true)
            }
        }
        return checkVal
    }
    fun isPlainTextResponse(responseBodyStr: String?):Boolean{
        // After trimming, text is plain only if it has no html marker and does not start with {, [
        // or <. Example: "OK" gives true and "  {\"a\":1}" gives false. Null and blank give false.
        if (responseBodyStr != null && responseBodyStr.isNotBlank()) {
            val fixBodyStr = responseBodyStr.trim().toString()
            return if (isHtmlType(
                    null, fixBodyStr
                )//HTML文本不属于纯文本
            ) {
                false
            } else if (fixBodyStr.startsWith("{")//==={如JSON对象
                || fixBodyStr.startsWith("[")//==={如JSON数组
                || fixBodyStr.startsWith("<")//==={如XML型文本和Html网页
            ) {
                false
            } else {
                true
            }
        }
        return false
    }

    private fun createSSLSocketFactory():SSLSocketFactory?{
            var sSLSocketFactory: SSLSocketFactory? = null
            try {
                // Passing null key and trust managers leaves the platform defaults in place. On
                // failure null is returned and doGet keeps the connection's own factory.
                val sc = SSLContext.getInstance("TLS")
                sc.init(null, null, SecureRandom())
                sSLSocketFactory = sc.socketFactory
            } catch (ignored: java.lang.Exception) {
                logPrintln("=====createSSLSocketFactory===>Err:${ignored.message}")
            }
            return sSLSocketFactory
        }

    /**
     * Runs the request on the shared pool and returns at once, so the callback is invoked on a
     * pool thread unless submitting fails. If submitting fails, for example when all 10 threads
     * are busy and the 10-slot queue is full, the error is logged and the callback is invoked
     * on the caller's thread with isSuccess false.
     */
    public fun doGet(urlString: String, userAgent:String?=null, headerMap: Map<String, String>? = null, callBack: (isSuccess: Boolean, status: Int, responseHeaderMap: Map<String, List<String>>?, msg: String) -> Unit) {
        logPrintln("=====doGet===>请求Url:$urlString")
        // -1024 marks "no HTTP status yet" and is what callbacks get when the request fails before
        // a response code is read.
        var status: Int = -1024
        var con: HttpURLConnection? = null
        try {
            if (threadPool == null) {
                // Double-checked under the instance lock, so only one pool is ever built. Core and
                // maximum size are both 10, so the threads stay alive once started.
                synchronized(this) {
                    if (threadPool == null) {
                        threadPool =
                            ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS,
                                ArrayBlockingQueue(10)
                            )
                    }
                }
            }

            threadPool?.execute {
                try {
                    // The URL actually opened is whatever QyNetLocalApi.redirect returns for
                    // urlString, not always urlString itself.
                    val url = URL(QyNetLocalApi.redirect(urlString))
                    con = url.openConnection() as HttpURLConnection
                    // Only HTTPS connections get the TLS factory; plain HTTP skips it.
                    if(con is HttpsURLConnection) {
                        val sslSocketFactory = createSSLSocketFactory()
                        if (sslSocketFactory != null) {
                            (con as HttpsURLConnection).sslSocketFactory = sslSocketFactory
                        }
                    }
                    con?.requestMethod = "GET"
                    // A dead host fails after 5 s of connecting, or after 8 s of silence while
                    // reading, and ends up in the catch below.
                    con?.connectTimeout = 5000//连接超时 单位毫秒
                    con?.readTimeout = 8000//读取超时 单位毫秒

                    con?.setRequestProperty("Accept", "application/json")//设置接收数据的格式
                    con?.setRequestProperty("Content-Type", "application/json")//设置发送数据的格式

                    // Headers are set in a fixed order: shared user agent, shared headers, then
                    // this call's userAgent and headerMap. Since setRequestProperty replaces an
                    // earlier value, later ones win. Example: a "User-Agent" entry in headerMap
                    // overrides the userAgent argument. Entries with an empty name or value are
                    // skipped.
                    val commonUserAgent = QyNetRequester.getInstance().commonUserAgent
                    if (commonUserAgent!=null
                        &&commonUserAgent.isNotBlank()) {
                        con?.setRequestProperty("User-Agent",QyNetRequester.getInstance().commonUserAgent)
                    }
                    val commonHeaderMap = QyNetRequester.getInstance().commonHeaderMap
                    if (commonHeaderMap!=null&&commonHeaderMap.isNotEmpty()) {
                        for(keyName in QyNetRequester.getInstance().commonHeaderMap!!.keys){
                            if (!TextUtils.isEmpty(keyName)&&!TextUtils.isEmpty(
                                    QyNetRequester.getInstance().commonHeaderMap!![keyName]
                                )
                            ) {
                                con?.setRequestProperty(keyName,QyNetRequester.getInstance().commonHeaderMap!![keyName])
                            }
                        }
                    }
                    if (userAgent!=null
                        &&userAgent.isNotBlank()) {
                        con?.setRequestProperty("User-Agent",userAgent)
                    }
                    if (headerMap!=null&&headerMap.isNotEmpty()) {
                        for(keyName in headerMap.keys){
                            if (!TextUtils.isEmpty(keyName)&&!TextUtils.isEmpty(
                                    headerMap[keyName]
                                )
                            ) {
                                con?.setRequestProperty(keyName,headerMap[keyName])
                            }
                        }
                    }
                    // Reading the response code is what actually sends the request, so a connect
                    // or timeout error is thrown here.
                    status = con?.responseCode?:-1024
                    var inputStream : InputStream?=null
                    // Only 200 counts as success. Other codes, such as 201 or 204, read the error
                    // stream and report false. A missing error stream is read as an empty body.
                    if (status == 200) {
                        inputStream = con?.inputStream
                    } else {
                        inputStream = con?.errorStream ?: "".byteInputStream()
                    }
                    // readLine drops line breaks, so a body of "a\nb" arrives in the callback as
                    // "ab".
                    val buffer =StringBuffer()
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    var line: String?
                    while (run {
                            line = bufferedReader.readLine()
                            line
                        } != null) {
                        buffer.append(line)
                    }
                    bufferedReader.close()
                    inputStream?.close()
                    var linkedHashMap: LinkedHashMap<String, List<String>> = linkedMapOf()
                    val mapData = con?.headerFields ?: mapOf()
                    // Header names are lowercased and the null status-line key becomes "".
                    // Example: "Content-Type" is read back as "content-type".
                    linkedHashMap.putAll(mapData.mapKeys { it.key?.lowercase(Locale.ROOT) ?:"" })
                    var msgResult=buffer.toString()
                    if (status == 200) {
                        logPrintln("=====doGet===>成功数据(请求Url:$urlString):$msgResult")
                        callBack.invoke(true, status, linkedHashMap,msgResult)
                    } else {
                        logPrintln("=====doGet===>失败Code(请求Url:$urlString):$status===>失败Msg:$msgResult")
                        callBack.invoke(false,status,linkedHashMap,msgResult)
                    }
                } catch (e: Exception) {
                    // The status here is either -1024 or the code already read if the failure came
                    // later, such as while reading the body.
                    logPrintln("=====doGet===>异常Code(请求Url:$urlString):$status===>异常Msg:${e.message}")
                    var headerFieldsResult: LinkedHashMap<String,List<String>>?=null
                    con?.headerFields?.let { headFields->
                        headFields.mapKeys { it.key?.lowercase(Locale.ROOT) ?:"" }.let {
                            headerFieldsResult= linkedMapOf()
                            headerFieldsResult?.putAll(it)
                        }
                    }
                    callBack.invoke(false,status,headerFieldsResult,"(请求Url:$urlString)[${status}]${e.message ?: "Request Exception!"}")
                }finally {
                    // Runs after success and failure alike, so the connection is always released
                    // once the callback returns.
                    con?.disconnect()
                }
            }
        } catch (e: Exception) {
            // Here the task never reached the pool, so the status is still -1024 and no headers
            // exist.
            logPrintln("doGetErr:" + e.message)
            callBack.invoke(false, status, null, "(请求Url:$urlString)[${status}]${e.message ?: "Request Exception!"}")
        }

    }

}
