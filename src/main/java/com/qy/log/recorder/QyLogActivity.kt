package com.qy.log.recorder

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File

/**
 * 日志上传页面：列出记录下的日志文件，逐个上传到配置的日志上传地址。
 */
class QyLogActivity : Activity() {

    private lateinit var listContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = QyLogUtilsTool.getInstance().dpToPx(this, 16F)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(this).apply {
            text = "日志文件"
            textSize = 18f
            setTextColor(Color.BLACK)
        })
        listContainer = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(ScrollView(this).apply { addView(listContainer) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        if (!logconfig.LogConfigManager.getInstance().attachConfigPage(this, root)) setContentView(root)
        showLogFiles()
    }

    private fun showLogFiles() {
        listContainer.removeAllViews()
        val files = AppStorage.getInstance().getLogFiles()
        if (files.isEmpty()) {
            listContainer.addView(TextView(this).apply { text = "暂无日志" })
            return
        }
        for (file in files) {
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(TextView(this).apply { text = "${file.name}  ${file.length() / 1024 + 1}KB" },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(this).apply {
                text = "上传"
                setOnClickListener { button ->
                    button.isEnabled = false
                    uploadLog(file, true, true, null, null, null) { isSuccess ->
                        button.isEnabled = true
                        QyLogUtilsTool.getInstance().showToast(this@QyLogActivity, if (isSuccess) "上传成功" else "上传失败", false)
                    }
                }
            })
            listContainer.addView(row)
        }
    }

    companion object {

        /**
         * 上传一个日志文件到[LogUploadConfig]给出的地址，结果在主线程回调
         *
         * @param logFile 要上传的文件
         * @param isShowWindow 上传期间是否显示"上传中"窗口
         * @param isHasModuleTag 是否附带日志的模块标签(配置的默认标签)
         * @param subUrl 附加在上传地址后的子路径
         * @param headerMap 请求头
         * @param paramMap 表单参数
         * @param callback 是否上传成功
         */
        @JvmStatic
        fun uploadLog(
            logFile: File,
            isShowWindow: Boolean,
            isHasModuleTag: Boolean,
            subUrl: String?,
            headerMap: Map<String, String>?,
            paramMap: Map<String, String>?,
            callback: (Boolean) -> Unit
        ) {
            val config = AppStorage.getInstance().getConfig()
            val tool = QyLogUtilsTool.getInstance()
            val mainHandler = Handler(Looper.getMainLooper())
            if (config == null || config.baseUrl.isNullOrBlank() || !logFile.isFile) {
                mainHandler.post { callback(false) }
                return
            }
            val params = LinkedHashMap<String, String>()
            paramMap?.let { params.putAll(it) }
            if (isHasModuleTag) params["module_tag"] = config.defaultTag
            AppStorage.getInstance().getUserIdentity()?.let { params.putIfAbsent("user_identity", it) }
            if (isShowWindow) tool.showUploadDialog(AppStorage.getInstance().getCurActivity())
            tool.upload(config.isDebug(), config.uploadUrl(subUrl), logFile.name, logFile.readBytes(), headerMap, params) { isSuccess, _, _ ->
                mainHandler.post {
                    if (isShowWindow) tool.dismissDialog()
                    callback(isSuccess)
                }
            }
        }
    }
}
