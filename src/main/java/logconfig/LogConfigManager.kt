package logconfig

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.qy.log.recorder.AppStorage
import com.qy.log.recorder.QyLogActivity

/**
 * 日志配置：日志上传地址、是否记录日志的开关，以及由调用方定制的日志配置页面
 * (页面布局由调用方给出，在[QyLogActivity]中展示，事件交给[Callback])。
 */
class LogConfigManager private constructor() {

    /**
     * 日志配置页面的事件回调
     */
    interface Callback {
        fun getUploadParams(activity: Activity): Map<String, String>

        fun onUploadClick(activity: Activity)

        fun getUploadHeaders(activity: Activity): Map<String, String>

        fun onActivityCreated(activity: QyLogActivity, mainContentV: View)

        fun requestStoragePermission(activity: Activity, callBack: ((isSuccess: Boolean, msg: String) -> Unit))

        fun onUploadResult(activity: Activity, isSuccess: Boolean, msg: String, retryUploadCallback: () -> Unit)

        fun showLoading(activity: Activity, isShow: Boolean, showLoadingMsg: String?)

        fun showToast(activity: Activity, msg: String)
    }

    /**
     * 日志记录开关变化的监听
     */
    interface OnLogSwitchListener {
        fun onChanged(isCanRecordLog: Boolean)
    }

    private class Page(
        val layoutId: Int,
        val guideViewId: Int,
        val uploadViewId: Int,
        val switchViewId: Int,
        val callback: Callback,
    )

    private var logUrl: String? = null
    private var canRecordLog: Boolean? = null
    private var onLogSwitchListener: OnLogSwitchListener? = null
    private var page: Page? = null

    /** 日志上传服务的域名(配置的上传服务地址) */
    fun getLogDomain(): String = AppStorage.getInstance().getConfig()?.baseUrl.orEmpty()

    /** 日志上传接口路径 */
    fun getLogPath(): String = AppStorage.getInstance().getConfig()?.path.orEmpty()

    fun setLogUrl(url: String) {
        logUrl = url
    }

    /** 日志上传地址：设置过的地址优先，否则为配置的完整上传地址 */
    fun getLogUrl(): String? = logUrl ?: AppStorage.getInstance().getConfig()?.uploadUrl()

    /** 未设置过开关时取配置中的是否记录日志 */
    fun isCanRecordLog(): Boolean = canRecordLog ?: (AppStorage.getInstance().getConfig()?.isRecordLog ?: false)

    fun setCanRecordLog(isCanRecordLog: Boolean) {
        canRecordLog = isCanRecordLog
        onLogSwitchListener?.onChanged(isCanRecordLog)
    }

    fun setOnLogSwitchListener(listener: OnLogSwitchListener?) {
        onLogSwitchListener = listener
    }

    /**
     * 打开日志配置页面：[layoutId]为页面布局，[uploadViewId]的视图点击后先申请存储权限，成功后上传记录下的日志文件，
     * 并交给[Callback.onUploadClick](额外的日志)
     */
    fun openLogConfigPage(
        context: Context,
        layoutId: Int,
        guideViewId: Int,
        uploadViewId: Int,
        switchViewId: Int,
        callback: Callback,
    ) {
        page = Page(layoutId, guideViewId, uploadViewId, switchViewId, callback)
        val intent = Intent(context, QyLogActivity::class.java).putExtra(EXTRA_CONFIG_PAGE, true)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 由[QyLogActivity]在创建时调用：若是经[openLogConfigPage]打开的，展示调用方的页面(其下为日志文件列表[logFilesView])并返回true
     */
    fun attachConfigPage(activity: QyLogActivity, logFilesView: View): Boolean {
        if (!activity.intent.getBooleanExtra(EXTRA_CONFIG_PAGE, false)) return false
        val page = page ?: return false
        val contentView = LayoutInflater.from(activity).inflate(page.layoutId, null)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f))
            addView(logFilesView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        page.callback.onActivityCreated(activity, contentView)
        contentView.findViewById<View>(page.uploadViewId)?.setOnClickListener {
            page.callback.requestStoragePermission(activity) { isSuccess, msg ->
                if (isSuccess) {
                    uploadLogFiles(activity, page.callback)
                    page.callback.onUploadClick(activity)
                } else {
                    page.callback.showToast(activity, msg)
                }
            }
        }
        return true
    }

    /**
     * 上传记录下的日志文件(逐个，带调用方的请求头与参数)：上传中显示加载，结束后把结果交给[Callback.onUploadResult]，失败时可重新上传
     */
    private fun uploadLogFiles(activity: Activity, callback: Callback) {
        val files = AppStorage.getInstance().getLogFiles()
        val headers = callback.getUploadHeaders(activity)
        val params = callback.getUploadParams(activity)
        callback.showLoading(activity, true, null)
        fun uploadFrom(index: Int, allSent: Boolean) {
            if (index < files.size) {
                QyLogActivity.uploadLog(files[index], false, true, null, headers, params) { uploadFrom(index + 1, allSent && it) }
                return
            }
            callback.showLoading(activity, false, null)
            val isSuccess = allSent && files.isNotEmpty()
            callback.onUploadResult(activity, isSuccess, if (files.isEmpty()) "暂无日志" else if (isSuccess) "上传成功" else "上传失败") {
                uploadLogFiles(activity, callback)
            }
        }
        uploadFrom(0, true)
    }

    companion object {
        const val EXTRA_CONFIG_PAGE = "log_config_page"

        private val sharedInstance by lazy { LogConfigManager() }

        @JvmStatic
        fun getInstance(): LogConfigManager = sharedInstance
    }
}
