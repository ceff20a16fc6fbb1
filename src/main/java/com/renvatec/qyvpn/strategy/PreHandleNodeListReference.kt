/*
 * Binds a QyUnifiedProcessStrategy so its preHandleNodeList can be passed as a Function2 taking a
 * nullable node list and nullable flag.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * 对 QyUnifiedProcessStrategy.preHandleNodeList 的函数引用
 */
class PreHandleNodeListReference(private val receiver: QyUnifiedProcessStrategy) : Function2<List<QyAcctNodeBean.Node>?, Boolean?, List<QyAcctNodeBean.Node>?> {

    override fun invoke(
        nodeList: List<QyAcctNodeBean.Node>?,
        flag: Boolean?
    ): List<QyAcctNodeBean.Node>? {
        // Passes both arguments through unchanged and returns the strategy's result as is.
        return receiver.preHandleNodeList(nodeList, flag)
    }
}
