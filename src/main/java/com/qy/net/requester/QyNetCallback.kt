package com.qy.net.requester

import com.renvatec.qyvpn.bean.QyAccApiErrorBean

/**
 * 请求回调(用于[QyNetRequester.execNetApiRequest]的requestBlock形式)：成功、失败，以及每次请求结束
 */
abstract class QyNetCallback<T> {

    /**
     * 请求成功
     */
    abstract fun onSuccess(netResult: T?)

    /**
     * 请求失败
     *
     * @param errMsg 错误信息
     * @param t 引发失败的异常(服务端返回错误时为null)
     * @param url 请求的基准地址
     * @param qyAccApiErrorBean 错误码、http响应码等错误详情
     */
    abstract fun onFail(errMsg: String?, t: Throwable?, url: String, qyAccApiErrorBean: QyAccApiErrorBean?)

    /**
     * 请求结束(成功或失败都会回调)
     */
    open fun onNetRespDone(netResult: QyNetResult<T>?) {
    }
}
