package com.renvatec.qyvpn.utils

/**
 * 用于处理通知权限的监听
 */
public interface OnQyNotifyPermissionListener {

    /**
     * 处理显示请求通知权限解释的事件，建议在这里把解释通过自定义UI显示到页面上
     * @param isNeed 是否要显示解释，true:需要显示，false:不需要显示解释
     * @param continueExecRequest 继续执行请求展示权限流程方法，如指定了自定义UI，请在点击相关按钮后调用此lambda
     */
    fun onShowReqPermissionExplain(isNeed:Boolean,continueExecRequest:()->Unit)

    /**
     * 请求权限后的结果
     * @param isGranted true允许，false 拒绝
     */
    fun onRequestPermissionResult(isGranted:Boolean)
}
