package com.qy.log.recorder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 日志记录存储：按天写入日志文件(应用私有目录下的 qy_log)，保存上传配置与用户标识，
 * 并控制日志上传悬浮按钮的显示。
 */
class AppStorage private constructor() {

    private var context: Context? = null
    private var config: LogUploadConfig? = null
    private var userIdentity: String? = null
    private val writer = Executors.newSingleThreadExecutor()
    private var isFloatBtnVisible = false
    private var curActivity: Activity? = null
    private var floatBtn: QyLogUtilsTool.DragFloatBtnView? = null

    /**
     * 初始化(Application.onCreate中调用)
     */
    fun init(context: Context, config: LogUploadConfig) {
        this.context = context.applicationContext
        this.config = config
        isFloatBtnVisible = config.isShowFloatBtn
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
                showFloatBtnOn(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                removeFloatBtn()
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (curActivity == activity) curActivity = null
            }
        })
    }

    fun getConfig(): LogUploadConfig? = config

    /**
     * 当前处于前台的Activity
     */
    fun getCurActivity(): Activity? = curActivity

    /**
     * 日志所附带的用户标识(如设备ID-会员ID-手机号)
     */
    fun setUserIdentity(identity: String?) {
        userIdentity = identity
    }

    fun getUserIdentity(): String? = userIdentity

    /**
     * 记录一条日志(写入当天的日志文件)
     *
     * @param msg 日志内容
     * @param tag 标签(为空则使用配置的默认标签)
     */
    fun addLog(msg: String?, tag: String?) {
        val cfg = config ?: return
        if (msg.isNullOrEmpty() || !cfg.isRecordLog) return
        val line = "${timeFormat().format(Date())} [${tag ?: cfg.defaultTag}]${userIdentity?.let { "[$it]" } ?: ""} $msg\n"
        if (cfg.isDebug()) println(line.trimEnd())
        writer.execute {
            try {
                val dir = getLogDir() ?: return@execute
                File(dir, "${dayFormat().format(Date())}.log").appendText(line)
                trimLogFiles(dir, cfg.maxLogFileCount)
            } catch (e: Exception) {
                if (cfg.isDebug()) e.printStackTrace()
            }
        }
    }

    /**
     * 同[addLog]
     */
    fun writeLog(msg: String?, tag: String?) = addLog(msg, tag)

    /**
     * 日志文件目录(未初始化时为null)
     */
    fun getLogDir(): File? = context?.let { File(it.filesDir, "qy_log").apply { mkdirs() } }

    /**
     * 现有的日志文件，新的在前
     */
    fun getLogFiles(): List<File> =
        getLogDir()?.listFiles { f -> f.isFile && f.name.endsWith(".log") }?.sortedByDescending { it.name } ?: emptyList()

    /**
     * 显示或隐藏日志上传悬浮按钮
     */
    fun setFloatBtnVisible(visible: Boolean) {
        isFloatBtnVisible = visible
        val activity = curActivity ?: return
        activity.runOnUiThread { if (visible) showFloatBtnOn(activity) else removeFloatBtn() }
    }

    @SuppressLint("RtlHardcoded")
    private fun showFloatBtnOn(activity: Activity) {
        if (!isFloatBtnVisible || activity is QyLogActivity) return
        removeFloatBtn()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val btn = QyLogUtilsTool.DragFloatBtnView(activity)
        content.addView(btn, btn.getLeftOrRightShowBtnLayoutParams())
        floatBtn = btn
    }

    private fun removeFloatBtn() {
        floatBtn?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatBtn = null
    }

    private fun trimLogFiles(dir: File, maxCount: Int) {
        if (maxCount <= 0) return
        val files = dir.listFiles { f -> f.isFile && f.name.endsWith(".log") }?.sortedByDescending { it.name } ?: return
        files.drop(maxCount).forEach { it.delete() }
    }

    private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun timeFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AppStorage? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppStorage {
            if (instance == null) instance = AppStorage()
            return instance!!
        }
    }
}
