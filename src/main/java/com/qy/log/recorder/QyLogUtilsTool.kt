/*
 * Collects helpers for a log-upload feature behind one lazily created shared instance: a bounded
 * thread pool, process lookup, device and system-property text, hex conversion, dp-to-pixel
 * scaling, a modal upload dialog with a spinning arc view, a multipart HTTP upload, and a
 * draggable floating button with animated sub-buttons. Callers reach it through getInstance, and
 * the executor and dialog fields are state shared on that instance. upload checks the bytes and
 * then hands doUpload to the executor. showUploadDialog and dismissDialog work as a pair around
 * the single dialog field. The floating button rebuilds its children whenever it snaps to the
 * other side.
 */
package com.qy.log.recorder

import com.qy.net.requester.components.QyNetLocalApi
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class QyLogUtilsTool {
    /**
     * Created on first use by getExecutor and kept for the life of the instance.
     */
    private var executor: ExecutorService? = null

    fun getExecutor(): ExecutorService {
        if (null == executor) {
            // Ten core threads, ten maximum and a queue of ten. Once ten uploads run and ten more
            // wait, the next execute throws RejectedExecutionException, which upload turns into a
            // failed listener call. Because core equals maximum, the 60-second keep-alive has no
            // extra threads to trim.
            executor = ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, ArrayBlockingQueue(10))
        }
        return executor as ExecutorService
    }

    /**
     * Returns null when context is null, when the service lookup or cast throws, or when the
     * manager gives no list, so callers must treat null and empty alike.
     */
    private fun getRunningProcesses(context: Context?): List<ActivityManager.RunningAppProcessInfo>? {
        try {
            val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return manager?.runningAppProcesses
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Finds the entry whose pid equals curPid and returns its name only when it differs from
     * curProcessName. A match with the same name, no match, a null curPid or a failed lookup all
     * give null. For example, pid 123 named "app:remote" checked against "app" returns
     * "app:remote", but checked against "app:remote" it returns null.
     */
    fun getCurrentProcessName(context: Context?, curPid: Int?, curProcessName: String?): String? {
        if (null == context) return null
        try {
            val runningAppProcesses = getRunningProcesses(context)
            if (!runningAppProcesses.isNullOrEmpty()) {
                for (aInfo in runningAppProcesses) {
                    val pid = aInfo.pid
                    if (null != curPid && pid == curPid) {
                        if (aInfo.processName == curProcessName) {
                            return null
                        }
                        return aInfo.processName
                    }
                }
            }
        } catch (e: Exception) {
            // Stack traces are printed only when the stored config reports debug mode. Otherwise
            // the failure is silent and null is returned.
            val isDebug = AppStorage.getInstance().getConfig()?.isDebug() == true
            if (isDebug) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getCurrentTime(): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // threads. The underscore keeps the result free of spaces.
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        val curDate = Date()
        return formatter.format(curDate)
    }

    /**
     * Builds one slash-separated line of Build fields with Chinese labels. When a context is
     * given, it appends a second line of memory figures in megabytes. Any exception while reading
     * memory leaves only the first line.
     */
    fun getDeviceInfo(context: Context?): String {
        var result = ("厂商:" + Build.MANUFACTURER + "/"
                + "品牌:" + Build.BRAND + "/"
                + "型号:" + Build.MODEL + "/"
                + "Android版本:" + Build.VERSION.RELEASE + "/"
                + "AndroidSdk:" + Build.VERSION.SDK_INT + "/"
                + "主板:" + Build.BOARD + "/"
                + "设置参数:" + Build.DEVICE + "/"
                + "cpu指令集:" + Build.CPU_ABI + "/"
                + "cpu指令集2:" + Build.CPU_ABI2 + "/"
                + "显示屏:" + Build.DISPLAY + "/"
                + "硬件名称:" + Build.HARDWARE + "/"
                + "手机制造商:" + Build.PRODUCT + "/"
                + "Builder类型:" + Build.TYPE + "/"
                + "编译时间:" + Build.TIME)
        if (null == context) return result
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            // memoryClass is already in megabytes, so it is only converted to a float. The Runtime
            // figures are bytes divided by 1024*1024.
            val maxMemory1 = activityManager.memoryClass.toDouble().toFloat() //Mb
            val maxMemory2 = (Runtime.getRuntime().maxMemory() / (1024.0 * 1024.0)).toFloat() //Mb
            val runtimeTotalMemory = (Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0)).toFloat() //Mb
            val runtimeFreeMemory = (Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0)).toFloat() //Mb
            // Shifting right by 10 divides the bytes by 1024, and dividing by 1024.0 then gives
            // megabytes: 2147483648 bytes becomes 2097152, then 2048.0.
            val sysFreeMemory = ((memInfo.availMem shr 10) / 1024.0).toFloat() //Mb
            val isSysLowMemory = memInfo.lowMemory
            val sysLowMemory = ((memInfo.threshold shr 10) / 1024.0).toFloat() //Mb
            result = result + "\n此刻内存信息===>maxMemory1:" + maxMemory1 + "Mb,maxMemory2:" + maxMemory2 + "Mb,runtimeTotalMemory:" + runtimeTotalMemory + "Mb,runtimeFreeMemory:" + runtimeFreeMemory + "Mb,sysFreeMemory:" + sysFreeMemory + "Mb,isSysLowMemory:" + isSysLowMemory + ",sysLowMemory:" + sysLowMemory + "Mb!"
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Runs the getprop shell command and joins its output lines into one string. Any exception
     * yields null.
     */
    fun getSystemProperties(): String? {
        var returnVal: String? = null
        val contentBuffer = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            val process = Runtime.getRuntime().exec("getprop")
            val inputStream = process.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream), 1024)
            while (true) {
                // readLine returns null at end of stream, which ends the loop through the elvis
                // break. Line breaks are dropped, so the lines are joined with no separator.
                val readContent = bufferedReader.readLine() ?: break
                contentBuffer.append(readContent)
            }
            returnVal = contentBuffer.toString()
        } catch (e: Exception) {
            returnVal = null
        } finally {
            try {
                // Runs on both success and failure. bufferedReader is still null if exec or the
                // stream setup threw first.
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return returnVal
    }

    /**
     * Returns null for null or empty input. Otherwise it gives two uppercase hex digits per byte:
     * the bytes 0x0A and 0xFF give "0AFF".
     */
    fun bytesToHex(srcByteAry: ByteArray?): String? {
        if (null == srcByteAry || srcByteAry.isEmpty()) return null
        val curStringBuilder = StringBuilder()
        for (aSrcByte in srcByteAry) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before toHexString,
            // which would otherwise produce "ffffffff".
            val hexMid = Integer.toHexString(aSrcByte.toInt() and 0xFF).uppercase(Locale.getDefault())
            // Values below 16 produce a single digit, so a leading 0 is added: 10 becomes "A" and
            // then "0A".
            if (hexMid.length < 2) {
                curStringBuilder.append(0)
            }
            curStringBuilder.append(hexMid)
        }
        return curStringBuilder.toString()
    }

    /**
     * Reverses bytesToHex by turning each pair of characters into one byte, so "0AFF" gives 10 and
     * -1. Null or blank input returns null. A trailing odd character is ignored because the length
     * is divided by 2. A non-hex character makes parseInt throw NumberFormatException to the
     * caller.
     */
    fun hexToBytes(hexStr: String?): ByteArray? {
        if (hexStr.isNullOrBlank()) return null
        val bytes = ByteArray(hexStr.length / 2)
        for (i in 0 until hexStr.length / 2) {
            // The high digit times 16 plus the low digit: "FF" gives 15*16+15 = 255, and toByte
            // wraps 255 to -1.
            val iTmp = (Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16) * 16) + Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16)
            bytes[i] = iTmp.toByte()
        }
        return bytes
    }

    /**
     * Without a context, the dp value is returned unscaled as an int. Adding 0.5 before truncation
     * rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5+0.5, truncated to 28.
     */
    fun dpToPx(context: Context?, dpValue: Float): Int {
        if (null == context) return dpValue.toInt()
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The single upload dialog this instance tracks. showUploadDialog replaces it, and
     * dismissDialog closes and clears it.
     */
    private var dialog: Dialog? = null

    /**
     * Shows a dialog that cannot be cancelled, with a spinner above the uploading text. It returns
     * early for a missing, finishing or destroyed activity, since such an activity cannot host a
     * new window.
     */
    @SuppressLint("SetTextI18n")
    fun showUploadDialog(curActivity: Activity?) {
        if (null == curActivity || curActivity.isFinishing || curActivity.isDestroyed) return
        // A dialog still showing is closed before the field is overwritten, so dismissDialog
        // closes the only one shown.
        dialog?.let { if (it.isShowing && it.window?.decorView?.isAttachedToWindow == true) it.dismiss() }
        dialog = AlertDialog.Builder(curActivity).create()
        // An empty ColorDrawable replaces the default dialog background, so only the custom
        // content is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        dialog?.setCancelable(false)
        // With setCancelable(false), this key listener consumes back and search, so the dialog
        // leaves the screen only through dismissDialog.
        dialog?.setOnKeyListener { di, i, keyEvent -> onDialogKey(di, i, keyEvent) }
        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, and that layout would replace a view set earlier.
        dialog?.show()
        val msg = TextView(curActivity)
        msg.text = curActivity.getString(R.string.log_uploading)
        msg.gravity = Gravity.CENTER
        msg.textSize = 16f
        msg.setTextColor(Color.LTGRAY)
        val padding = dpToPx(curActivity, 10F)
        val paddingY = dpToPx(curActivity, 5F)
        msg.setPadding(padding, paddingY, padding, paddingY)
        msg.isSingleLine = false

        val loading = LinearLayout(curActivity)
        loading.orientation = LinearLayout.VERTICAL
        loading.gravity = Gravity.CENTER_HORIZONTAL
        // CustomLoadingView starts its timer in its initializer, so it spins as soon as it is
        // created.
        loading.addView(CustomLoadingView(curActivity))
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = dpToPx(curActivity, 5F)
        loading.addView(msg, params)

        // The RelativeLayout centers the spinner-and-text column inside the dialog window.
        val rl = RelativeLayout(curActivity)
        val p = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        p.addRule(RelativeLayout.CENTER_IN_PARENT)
        rl.addView(loading, p)

        dialog?.setContentView(rl)
        dialog?.setCanceledOnTouchOutside(false)

    }

    /**
     * Draws a gray 330-degree arc and a smaller red 60-degree arc inside it. A repeating
     * 1.5-second CountDownTimer turns both arcs, ticking every 10 ms and invalidating on each
     * tick. The timer runs while the view is attached and is cancelled on detach.
     */
    @SuppressLint("CustomViewStyleable")
    open class CustomLoadingView(context: Context) : View(context) {
        private val duration = 1500
        /**
         * The default is 200 by 300 pixels, used when the parent gives no exact size. onMeasure
         * then squares it to the smaller side.
         */
        private var viewWidth = 200
        private var viewHeight = 300
        private var timer: CountDownTimer? = null
        private var paint: Paint? = null

        private val lineColor = -0x333334
        private val accentColor = Color.RED // 第二个环的颜色配置

        private val strokeWidth = 15F
        private val accentStrokeWidth = 15F // 第二个环的宽度配置

        private val sweepAngle = 330F
        private val accentSweepAngle = 60F

        private val startAngle = 105F

        /**
         * The start of the gray arc in degrees. onTick moves it from 105 toward 465 in each cycle.
         */
        private var currentAngle = startAngle

        /**
         * EXACTLY takes the parent's size, AT_MOST caps the default at that size, and UNSPECIFIED
         * keeps the default. A default of 200 under AT_MOST 150 yields 150.
         */
        private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
            val mode = MeasureSpec.getMode(measureSpec)
            val size = MeasureSpec.getSize(measureSpec)
            return when (mode) {
                MeasureSpec.EXACTLY -> size
                MeasureSpec.AT_MOST -> defaultSize.coerceAtMost(size)
                MeasureSpec.UNSPECIFIED -> defaultSize
                else -> 0
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // viewWidth and viewHeight are overwritten here, so the next measure pass uses the
            // previous result as its default.
            viewWidth = measureSize(widthMeasureSpec, viewWidth)
            viewHeight = measureSize(heightMeasureSpec, viewHeight)
            // Both sides take the smaller of the two so the arcs stay circular: 200 by 300 becomes
            // 200 by 200.
            if (viewHeight > viewWidth) {
                viewHeight = viewWidth
            } else {
                viewWidth = viewHeight
            }
            setMeasuredDimension(viewWidth, viewHeight)
        }

        /**
         * The float-bounds overloads of Path.addArc and Canvas.drawArc need API 21.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // A new Paint is built on every frame, then reset and reused for the second arc.
            paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = this@CustomLoadingView.strokeWidth
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                color = lineColor
            }
            val path = Path()
            // The outer arc is inset 10 px on each side. It sweeps 330 degrees clockwise from
            // currentAngle, leaving a 30-degree gap.
            path.addArc(10F, 10F, viewWidth - 10F, viewHeight - 10F, currentAngle, sweepAngle)
            canvas.drawPath(path, paint!!)

            paint?.reset()
            paint?.apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = this@CustomLoadingView.accentStrokeWidth
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                color = accentColor
            }
            // Mirroring the angle makes the red arc turn the opposite way. At currentAngle 105 it
            // starts at 255 and, with the negative sweep, draws counter-clockwise to 195.
            val startRevertAngle = (360 - currentAngle)
            // The bounds are inset by strokeWidth plus 30, which is 45 px, so the red arc sits
            // inside the gray one.
            canvas.drawArc(strokeWidth + 30F, strokeWidth + 30F, viewWidth - (strokeWidth + 30F), viewHeight - (strokeWidth + 30F), startRevertAngle, -accentSweepAngle, false, paint!!)

        }

        init {
            // Starting here means the spinner runs even before the view is attached.
            // onAttachedToWindow only restarts it after a detach has cleared the timer.
            runSpinnerAnimation()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (null == timer) {
                runSpinnerAnimation()
            }
        }

        override fun onDetachedFromWindow() {
            // Cancelling and clearing the timer stops invalidate calls on a detached view. It also
            // tells onAttachedToWindow to start a new timer.
            timer?.cancel()
            timer = null
            super.onDetachedFromWindow()
        }

        private fun runSpinnerAnimation() {
            // Any running timer is cancelled before a new one replaces it, so only one timer
            // drives currentAngle.
            if (null != timer) {
                timer!!.cancel()
                timer!!.onFinish()
                timer = null
            }
            timer = object : CountDownTimer(duration.toLong(), 10) {
                override fun onTick(millisUntilFinished: Long) {
                    // The fraction of the cycle still remaining, 1 at the start and near 0 at the
                    // end. With 750 ms left it is 0.5, so currentAngle = 105 + 360 - 180 = 285.
                    val sAngle = millisUntilFinished.toFloat() / duration
                    val endAngle = 360f
                    currentAngle = startAngle
                    currentAngle += (endAngle - (sAngle * endAngle))
                    invalidate()
                }

                // Restarting the timer on finish loops the cycle until it is cancelled. The call
                // reads the field, so once onDetachedFromWindow clears it, nothing restarts.
                override fun onFinish() {
                    timer?.start()
                }
            }
            timer!!.start()
        }

    }

    // 拦截搜索键和返回键
    private fun onDialogKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        // Returning true for KEYCODE_SEARCH and KEYCODE_BACK consumes both their down and up
        // events, so back never closes the dialog. Every other key is left to normal handling.
        var isHandle = false
        if (i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_BACK) {
            isHandle = true
        }
        return isHandle
    }

    /**
     * Nothing is shown without a context. isLongShow picks LENGTH_LONG over LENGTH_SHORT.
     */
    fun showToast(context: Context?, msg: String, isLongShow: Boolean) {
        if (context != null) {
            Toast.makeText(context, msg, (if (isLongShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)).show()
        }
    }

    /**
     * Dismisses the tracked dialog, if there is one, and clears the field. Calling it with no
     * dialog has no effect.
     */
    fun dismissDialog() {
        dialog?.let {
            it.dismiss()
        }
        dialog = null
    }

    /**
     * Validates the bytes, queues doUpload on the shared executor and returns immediately. The
     * listener receives success, the HTTP code or -1, and the response text or an error message.
     * For empty bytes or a rejected task it runs at once on the caller's thread; otherwise it runs
     * later on a pool thread.
     */
    fun upload(isDebug: Boolean, urlString: String, fileName: String, fileByteAry: ByteArray?, headerMap: Map<String, String>?, paramMap: Map<String, String>?, listener: ((Boolean, Int, String) -> Unit)?) {
        var isSuccess = false
        var code = -1
        var msg = "Unknown"
        if (isDebug) {
            println("======Robin=QyLogRecorder==doUpload===>请求Url:$urlString===请求数据:$fileName" + ",fileByteAry length:" + (fileByteAry?.size ?: -1) + ",paramMap size:" + (paramMap?.size ?: -1) + ",paramMap:" + paramMap)
        }
        try {
            // Null or empty bytes report false, -1 and "upload fileByteAry is empty!" and never
            // reach the network.
            if (null == fileByteAry || fileByteAry.isEmpty()) {
                if (isDebug) {
                    println("======Robin=QyLogRecorder==doUpload===>upload fileByteAry is empty!")
                }
                msg = "upload fileByteAry is empty!"
                listener?.invoke(isSuccess, code, msg)
                return
            }
            getExecutor().execute {
                doUpload(urlString, headerMap, paramMap, fileName, fileByteAry, isDebug, listener)
            }
        } catch (e: RejectedExecutionException) {
            if (isDebug) {
                e.printStackTrace()
            }
            // This fires when the pool and its queue are full. The exception message, or
            // "Unknown", goes to the listener.
            listener?.invoke(isSuccess, code, e.message ?: msg)
        } catch (e: Exception) {
            // Other exceptions here are printed only in debug mode, and the listener is not called
            // for them.
            if (isDebug) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends one multipart/form-data POST: each paramMap entry as a text field, then the bytes as a
     * part named file with the given filename, then the closing boundary. For status 200 the body
     * is read from the input stream, otherwise from the error stream, and it is passed to the
     * listener with the code. Any exception reports false with the last known code, which is -1 if
     * no response arrived.
     */
    private fun doUpload(urlString: String, headerMap: Map<String, String>?, paramMap: Map<String, String>?, fileName: String, fileByteAry: ByteArray, isDebug: Boolean, listener: ((Boolean, Int, String) -> Unit)?) {
        var responseCode = -1
        var connection: HttpURLConnection? = null
        try {
            // The boundary is a run of equals signs plus the current milliseconds, so it changes
            // per request. It must match the boundary in the Content-Type header below.
            val boundary = String.format("=========%s", System.currentTimeMillis())
            // The URL first passes through QyNetLocalApi.redirect, and the connection opens
            // whatever that call returns.
            val url = URL(QyNetLocalApi.redirect(urlString))
            connection = url.openConnection() as HttpURLConnection

            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.useCaches = false
            connection.setRequestProperty("connection", "Keep-Alive")
            connection.setRequestProperty("Charsert", "UTF-8")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

            // 设置请求头
            if (!headerMap.isNullOrEmpty()) {
                for (key in headerMap.keys) {
                    // Headers whose key or value is empty are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(headerMap[key])) {
                        connection.setRequestProperty(key, headerMap[key])
                    }
                }
            }

            // Opening the output stream connects, and request properties cannot be set after that,
            // so every setRequestProperty call must come before this line.
            val outputStream = DataOutputStream(connection.outputStream)

            val boundaryStr = "--$boundary\r\n".toByteArray()
            // 设置公共请求参数
            if (!paramMap.isNullOrEmpty()) {
                for ((key, value) in paramMap) {
                    // Each field is written as --boundary CRLF, the disposition line, a blank
                    // line, the value and CRLF. The key and value are inserted as they are.
                    val fieldFormat = String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n", key, value)
                    outputStream.write(boundaryStr)
                    // Kotlin's toByteArray encodes as UTF-8 by default.
                    outputStream.write(fieldFormat.toByteArray())
                }
            }
            //自定义一个文件请求key/name
            val fileFormat = "Content-Disposition: form-data;name=\"file\";filename=\"$fileName\"\r\n"
            // The file part uses the same boundary prefix and an octet-stream content type. The
            // raw bytes follow the blank line.
            val content = "--$boundary\r\n" + fileFormat + "Content-Type:application/octet-stream\r\n\r\n"
            outputStream.write(content.toByteArray())
            outputStream.write(fileByteAry)
            outputStream.write("\r\n".toByteArray())

            // The trailing -- after the boundary marks the end of the multipart body.
            outputStream.write(("--" + boundary + "--\r\n").toByteArray())

            outputStream.flush()
            outputStream.close()

            // Reading responseCode waits for the server's reply. The code is kept so the catch
            // block can still report it if reading the body fails.
            responseCode = connection.responseCode
            val inputStream = if (responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                // errorStream can be null when the server sent no body. In that case building the
                // reader throws, and the catch block reports the failure.
                connection.errorStream
            }
            val bufferedReader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))

            val responseBuffer = StringBuffer()
            var result: String? = null
            // Lines are concatenated without separators, so a multi-line body arrives as a single
            // line.
            while (bufferedReader.readLine().also { result = it } != null) {
                responseBuffer.append(result)
            }
            bufferedReader.close()
            inputStream.close()

            val responseValue = responseBuffer.toString()
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (isDebug) {
                    println("======Robin=QyLogRecorder==doUpload===>成功数据(请求Url:$urlString):$responseValue")
                }
                listener?.invoke(true, responseCode, responseValue)
            } else {
                if (isDebug) {
                    println("======Robin=QyLogRecorder==doUpload===>失败Code(请求Url:$urlString):$responseCode===>失败Msg:$responseValue")
                }
                listener?.invoke(false, responseCode, responseValue)
            }
        } catch (e: Exception) {
            if (isDebug) {
                e.printStackTrace()
                println("======Robin=QyLogRecorder==doUpload===>异常Code(请求Url:$urlString):$responseCode===>异常Msg:${e.message}")
            }
            listener?.invoke(false, responseCode, e.message ?: "Unknown")
        } finally {
            // disconnect runs on every path, including failures before any response.
            connection?.disconnect()
        }
    }

    /**
     * A ConstraintLayout holding a round main button and one smaller sub-button per SubButton
     * entry, all centered vertically and pinned to the right or left edge. It follows the finger
     * inside its parent and snaps to the nearer side on release. A tap toggles the sub-buttons,
     * which fly out at set angles through ObjectAnimators. Crossing to the other side rebuilds
     * every child so the pins and angles flip, and tapping Close stores the float button as hidden
     * in AppStorage.
     */
    @SuppressLint("AppCompatCustomView")
    class DragFloatBtnView @SuppressLint("Recycle")
    constructor(context: Context) : ConstraintLayout(context) {
        private val draggable = true //拖动
        private val snapEnabled = true //靠边
        private var lastX = 0f
        private var lastY = 0f
        private var parentHeight = 0
        private var parentWidth = 0
        private var parentTop = 0 //浮层可运行的最顶部(即状态栏上方)
        /**
         * Set false on each ACTION_DOWN and set true by ACTION_MOVE once the finger has moved 2
         * px. ACTION_UP uses it to tell a drag from a tap.
         */
        private var isMoved = true

        private var downX = 0f
        private var downY = 0f

        /**
         * Set only in animator end callbacks, so it changes only after the 400 ms animation
         * finishes.
         */
        private var expanded: Boolean = false
        /**
         * The side the buttons are pinned to. When it is true, sub-buttons use leftAngle and fan
         * out to the left of the main button.
         */
        private var alignedRight: Boolean = true
        /**
         * The side before the last snap. It is compared with alignedRight to decide whether the
         * children need rebuilding.
         */
        private var previousAlignedRight: Boolean = true
        /**
         * The three lists are filled in SubButton.values() order, so the same index names the same
         * entry in each list. onTouchEvent relies on this to find Close.
         */
        private val subButtons = mutableListOf<View>()
        private val expandAnimators = mutableListOf<ObjectAnimator>()
        private val collapseAnimators = mutableListOf<ObjectAnimator>()
        private var centerText: TextView? = null

        /**
         * The fixed size the touch test uses to locate the main button: 110 by 130 dp, with the 55
         * dp main button centered vertically.
         */
        private val expandedWidth: Int = getInstance().dpToPx(context, 110F)
        private val expandedHeight: Int = getInstance().dpToPx(context, 130F)
        private val mainButtonSize: Int = getInstance().dpToPx(context, 55F)

        init {
            setupViews()
        }

        /**
         * 初始化视图
         */
        private fun setupViews() {
            // All children are removed and rebuilt so the current alignedRight sets every pin and
            // fly-out angle. Sub-buttons are added first, so the main button is drawn on top of
            // them.
            removeAllViews()
            addSubButtons()
            addMainButton()
        }

        private fun addMainButton() {
            val mainButtonContainer = FrameLayout(context).apply {
                id = generateViewId()
            }
            addView(mainButtonContainer, LayoutParams(mainButtonSize, mainButtonSize))
            ConstraintBuilder(this).edit().apply {
                views(mainButtonContainer.id)
                topToTop(mainButtonContainer.id, 0)
                bottomToBottom(mainButtonContainer.id, 0)
                if (alignedRight) {
                    endToEnd(mainButtonContainer.id, 0)
                } else {
                    startToStart(mainButtonContainer.id, 0)
                }
                constrainWidth(mainButtonContainer.id, mainButtonSize)
                constrainHeight(mainButtonContainer.id, mainButtonSize)
                commit()
            }

            val bgImageView = ImageView(context)
            bgImageView.setImageResource(R.drawable.pic_float_btn_main_bg)
            mainButtonContainer.addView(bgImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            // centerText is kept so toggleSubButtons can swap its label between the collapsed and
            // expanded captions.
            centerText = TextView(context)
            centerText?.apply {
                text = "日志\n上传"
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.BLACK)
                isSingleLine = false
                paint.isFakeBoldText = true
            }
            mainButtonContainer.addView(centerText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        private fun addSubButtons() {
            // Clearing the lists first keeps them in step with the views that setupViews has just
            // removed.
            subButtons.clear()
            expandAnimators.clear()
            collapseAnimators.clear()

            for (subBtnType in SubButton.values()) {
                val subButtonContainer = FrameLayout(context).apply {
                    id = generateViewId()
                }
                val subButtonSize = getInstance().dpToPx(context, 40F)
                addView(subButtonContainer, LayoutParams(subButtonSize, subButtonSize))
                subButtons.add(subButtonContainer)
                // The distance from the main button's center to a sub-button's center: half of
                // each button's size plus the entry's radius in dp. At density 2 with Close this
                // is 55 + 40 + 46 = 141 px.
                val subButtonMarginSize = (mainButtonSize / 2) + (subButtonSize / 2) + getInstance().dpToPx(context, subBtnType.radius)
                ConstraintBuilder(this).edit().apply {
                    views(subButtonContainer.id)
                    topToTop(subButtonContainer.id, 0)
                    bottomToBottom(subButtonContainer.id, 0)
                    if (alignedRight) {
                        endToEnd(subButtonContainer.id, 0)
                    } else {
                        startToStart(subButtonContainer.id, 0)
                    }
                    constrainWidth(subButtonContainer.id, subButtonSize)
                    constrainHeight(subButtonContainer.id, subButtonSize)
                    commit()
                }

                val angle = if (alignedRight) subBtnType.leftAngle else subBtnType.rightAngle
                // sin gives the horizontal offset and cos the vertical one, with 0 degrees
                // pointing down. Close at 270 on the right side moves 141 px left, and Close at 90
                // on the left side moves 141 px right.
                val x = (subButtonMarginSize * sin(Math.toRadians(angle.toDouble()))).toFloat()
                val y = (subButtonMarginSize * cos(Math.toRadians(angle.toDouble()))).toFloat()
                println("======Robin=QyLogRecorder====sbuBtn:" + subBtnType + "===>x:" + x + "===>y:" + y)

                val bgImageView = ImageView(context)
                bgImageView.setImageResource(R.drawable.pic_float_btn_sub_bg)
                subButtonContainer.addView(bgImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

                val subButton = TextView(context)
                subButton.apply {
                    text = subBtnType.text
                    gravity = Gravity.CENTER
                    textSize = 12f
                    setTextColor(Color.BLACK)
                    isSingleLine = false
                    paint.isFakeBoldText = true
                }
                subButtonContainer.addView(subButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

                // Sub-buttons start hidden. toggleSubButtons makes them visible before the expand
                // animators run.
                subButtonContainer.visibility = View.GONE
                // Expanding grows each sub-button from 10% scale and full transparency while it
                // slides from its current translation to the computed offset.
                val translationY = ObjectAnimator.ofPropertyValuesHolder(
                    subButtonContainer,
                    PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f),
                    PropertyValuesHolder.ofFloat("translationX", x),
                    PropertyValuesHolder.ofFloat("translationY", y),
                    PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f),
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                ).apply {
                    duration = 400
                    interpolator = DecelerateInterpolator()
                }
                expandAnimators.add(translationY)

                // Collapsing shrinks the sub-button to zero, fades it out and slides it back to
                // its pinned spot.
                val transY = ObjectAnimator.ofPropertyValuesHolder(
                    subButtonContainer,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("translationX", 0f),
                    PropertyValuesHolder.ofFloat("translationY", 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                ).apply {
                    duration = 400
                    interpolator = AccelerateInterpolator()
                }
                collapseAnimators.add(transY)
            }
        }

        /**
         * Layout params for a FrameLayout parent: the expanded size, anchored bottom-end with a
         * 150 dp bottom margin.
         */
        fun getLeftOrRightShowBtnLayoutParams(): FrameLayout.LayoutParams {
            val params = FrameLayout.LayoutParams(expandedWidth, expandedHeight)
            params.bottomMargin = getInstance().dpToPx(context, 150F)
            params.marginEnd = 0
            params.gravity = Gravity.END or Gravity.BOTTOM

            return params
        }

        /**
         * 切换子按钮显示/隐藏
         */
        private fun toggleSubButtons(isNeedExpand: Boolean) {
            // Animations running in either direction are cancelled before new ones start. Only the
            // first animator in each list carries an end listener, and since all share the 400 ms
            // duration, its end stands for the whole set.
            expandAnimators.forEach { it.cancel() }
            collapseAnimators.forEach { it.cancel() }
            expandAnimators.firstOrNull()?.removeAllListeners()
            collapseAnimators.firstOrNull()?.removeAllListeners()
            if (isNeedExpand) {
                centerText?.text = "点击\n收起"
                // Making the sub-buttons visible before starting lets the expand animation show
                // from its first frame.
                subButtons.forEach { it.visibility = View.VISIBLE }
                expandAnimators.firstOrNull()?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        expanded = true
                    }
                })
                expandAnimators.forEach { it.start() }
            } else {
                collapseAnimators.firstOrNull()?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        expanded = false
                        // Hiding only after the collapse ends keeps the shrinking visible until it
                        // completes.
                        subButtons.forEach { it.visibility = View.GONE }
                        centerText?.text = "日志\n上传"
                    }
                })
                collapseAnimators.forEach { it.start() }
            }
        }

        /**
         * Every event is consumed. DOWN records the start point and the parent's bounds, and MOVE
         * drags the view within them. UP snaps a drag to the nearer edge; for a tap that stays
         * within 10 px of the down point, it toggles the sub-buttons or acts on Close.
         */
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            if (!draggable) {
                return true
            }

            val rawX = ev.rawX
            val rawY = ev.rawY
            val action: Int = ev.action

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    isMoved = false
                    lastX = rawX
                    lastY = rawY
                    (this.parent as ViewGroup?)?.let {
                        // The parent's size and its top in the window are captured once per
                        // gesture and bound the drag.
                        val locationInWindow = IntArray(2)
                        it.getLocationInWindow(locationInWindow)
                        parentHeight = it.measuredHeight
                        parentWidth = it.measuredWidth
                        parentTop = locationInWindow[1]
                    }
                    downX = ev.x
                    downY = ev.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moves whose raw screen point falls outside the parent's width, or outside
                    // its top plus height, are ignored but still consumed.
                    if (rawX < 0 || rawX > parentWidth || rawY < this.parentTop || rawY > parentTop + parentHeight) {
                        return true
                    }
                    val dx = rawX - lastX
                    val dy = rawY - lastY
                    if (!isMoved) {
                        val d = sqrt((dx * dx + dy * dy).toDouble())
                        // 位移达到2像素即视为拖动
                        isMoved = (d >= 2)
                    }
                    // The view follows the finger's delta and is clamped between 0 and the parent
                    // size minus its own size. In a 1080-wide parent, a 300-px-wide view stops at
                    // x 780.
                    val startX = this.x + dx
                    val startY = this.y + dy
                    val startXMax = (parentWidth - width).toFloat()
                    val startYMax = (parentHeight - height).toFloat()
                    val moveX = if (startX < 0) 0F else startX.coerceAtMost(startXMax)
                    val moveY = if (startY < 0) 0F else startY.coerceAtMost(startYMax)
                    setX(moveX)
                    setY(moveY)
                    lastX = rawX
                    lastY = rawY
                }

                MotionEvent.ACTION_UP -> {
                    val endX: Float
                    if (snapEnabled && isMoved) {
                        previousAlignedRight = alignedRight
                        // The last finger x against half the parent width picks the side. At 1080
                        // wide, a release at 500 snaps left to 0 and a release at 600 snaps right
                        // to 1080 minus the view width.
                        if (lastX <= parentWidth shr 1) {
                            alignedRight = false  //设置为靠左对齐
                            endX = 0F //靠左
                            lastX = 0F
                        } else {
                            alignedRight = true
                            endX = (parentWidth - width).toFloat() //靠右
                            lastX = endX
                        }
                        if (previousAlignedRight == alignedRight) {
                            animate().setInterpolator(BounceInterpolator()).setDuration(500).x(endX).start()
                        } else { //前后变化了，就需要重绘
                            // A side change rebuilds the children with the new alignedRight. If
                            // the set was expanded, it re-expands so the new sub-buttons fly out
                            // the other way.
                            setupViews()
                            animate().setInterpolator(BounceInterpolator()).setDuration(500).x(endX).start()
                            if (expanded) { //重绘后，就需要重新打开
                                toggleSubButtons(true)
                            }
                        }
                    }

                    // A drag, snapped or not, is never treated as a tap.
                    if (isMoved) { // 拖动过则不处理点击
                        return true
                    }

                    // It counts as a tap only when the up point is within 10 px of the down point
                    // on both axes, in view coordinates.
                    if (!(ev.x < downX - 10 || ev.x > downX + 10 || ev.y < downY - 10 || ev.y > downY + 10)) {
                        // The main button's hit box in view coordinates: a 55 dp square centered
                        // in the 130 dp height, at the right end of the 110 dp width when aligned
                        // right and at the left end otherwise.
                        if (!(ev.x < (if (alignedRight) expandedWidth - mainButtonSize else 0) || ev.x > (if (alignedRight) expandedWidth else mainButtonSize) || ev.y < expandedHeight / 2f - mainButtonSize / 2f || ev.y > expandedHeight / 2f + mainButtonSize / 2f)) {
                            toggleSubButtons(!expanded)
                        } else {
                            for (subButton in subButtons) {
                                // Only a visible sub-button under the finger counts, and only the
                                // Close entry acts. It is found by matching the button's list
                                // index to SubButton.values(). subButton.x includes translationX,
                                // so the test follows the flown-out position.
                                if (subButton.visibility == View.VISIBLE && ev.x >= subButton.x && ev.x <= subButton.x + subButton.width && ev.y >= subButton.y && ev.y <= subButton.y + subButton.height && SubButton.values()[subButtons.indexOf(subButton)] == SubButton.Close) {
                                    // Stores the float button's visibility flag as false in
                                    // AppStorage.
                                    AppStorage.getInstance().setFloatBtnVisible(false)
                                }
                            }
                        }
                    }
                }
            }
            return true
        }

        // 监听器当前未被保存
        fun setOnDragFloatBtnClickListener(onQyDragFloatBtnClickListener: OnQyDragFloatBtnClickListener) {
        }

        /**
         * Declaration order fixes the index used in touch handling. leftAngle applies when the
         * button is pinned right and rightAngle when it is pinned left. radius is the extra dp gap
         * beyond the two button halves.
         */
        enum class SubButton(val text: String, val leftAngle: Float, val rightAngle: Float, val radius: Float) {
            Close("关闭", 270F, 90F, 23F), Share("分享", 315F, 45F, 15F), Upload("上传", 225F, 135F, 15F)
        }
    }

    companion object {
        /**
         * Set by getInstance and never cleared, so the executor and dialog fields live as long as
         * the process.
         */
        private var instance: QyLogUtilsTool? = null

        /**
         * Synchronized so concurrent first calls cannot create two instances. Every caller,
         * including the nested views, reaches the shared helpers through this method.
         */
        @Synchronized
        fun getInstance(): QyLogUtilsTool {
            if (null == instance) {
                instance = QyLogUtilsTool()
            }
            return instance!!
        }
    }
}
