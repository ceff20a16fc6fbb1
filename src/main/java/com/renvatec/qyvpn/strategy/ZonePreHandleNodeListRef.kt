/*
 * Adapts preHandleNodeList to a two-argument function; the receiver is cast to
 * QyUnifiedProcessStrategy on every call, so any other receiver fails.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean

class ZonePreHandleNodeListRef(private val receiver: Any?) :
    Function2<List<QyAcctNodeBean.Node>?, Boolean?, List<QyAcctNodeBean.Node>?> {
    override fun invoke(list: List<QyAcctNodeBean.Node>?, b: Boolean?): List<QyAcctNodeBean.Node>? {
        return (receiver as QyUnifiedProcessStrategy).preHandleNodeList(list, b)
    }
}
