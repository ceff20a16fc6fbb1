/*
 * Acts as the login continuation: it accepts the parsed user entity and a message, and treats a
 * non-blank login_credential as the only success condition. On success it stores the entity on the
 * strategy's shared constant bean, and the stored copy is what gets reported.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyUserInfoBean

/**
 * 处理登录用户信息的结果
 */
class LoginResultHandler(
    private val strategy: GameAccStrategy,
    private val callback: ((isSuccess: Boolean, errMsg: String?, data: Any?) -> Unit)?
) : Function2<QyUserInfoBean.QyUserInfoEntity?, String?, Unit> {

    override fun invoke(userInfo: QyUserInfoBean.QyUserInfoEntity?, errMsg: String?) {
        // A null entity also counts as blank here, so both cases report failure with the incoming
        // message.
        if (userInfo?.login_credential.isNullOrBlank()) {
            // 如果返回的用户信息为空，或者 login_credential 为空
            callback?.invoke(false, errMsg, null)
        } else {
            // 获取到正确的登录态用户信息
            strategy.constantVariableBean.qyUserInfoBean = userInfo

            // 上报用户信息
            strategy.getReportStatistics()?.reportUserInfo(strategy.constantVariableBean.qyUserInfoBean)
            // Reporting runs before the caller is told of success, so the caller sees the bean
            // already stored.
            callback?.invoke(true, null, null)
        }
    }
}
