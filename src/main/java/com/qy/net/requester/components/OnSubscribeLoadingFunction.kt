package com.qy.net.requester.components

import android.os.Handler
import android.os.Looper
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.tools.QyNetUtilsTool
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅(请求开始)时回调：通知请求开始，按需显示加载中(状态监听器可自行处理加载内容)
 */
internal class OnSubscribeLoadingFunction(
    private val curNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener?,
    private val urlString: String?,
    private val executor: QyNetRequestExecutor,
    private val reqFlagParam: Any?,
    private val isSelfLoadingShow: Boolean?,
    private val loadingMsgStr: String?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        val requestUrl = urlString ?: executor.lastRequestUrlPath
        Handler(Looper.getMainLooper()).post {
            curNetRequesterStateListener?.onQyNetRequesterRequestStart(requestUrl ?: "", reqFlagParam)
            if (true == isSelfLoadingShow) {
                // The listener may show its own loading; a true return means it did.
                val isSelfHandled = curNetRequesterStateListener?.onQyNetRequesterCustomLoading(loadingMsgStr, requestUrl, reqFlagParam)
                if (true != isSelfHandled) {
                    QyNetUtilsTool.instance.showLoadingDialog(QyNetRequester.instance.curActivity, loadingMsgStr)
                }
            }
        }
    }
}
