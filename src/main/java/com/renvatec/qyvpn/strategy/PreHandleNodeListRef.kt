package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.internal.FunctionReferenceImpl as k_2

/**
 * Calls preHandleNodeList on the receiver. The receiver must be a QyUnifiedProcessStrategy, or
 * invoke throws ClassCastException.
 */
class PreHandleNodeListRef(receiver: Any?) : k_2(
    2, receiver, QyUnifiedProcessStrategy::class.java, "preHandleNodeList",
    "preHandleNodeList(Ljava/util/List;Ljava/lang/Boolean;)Ljava/util/List;", 0
), Function2<List<QyAcctNodeBean.Node>, Boolean?, List<QyAcctNodeBean.Node>?> {
    override fun invoke(list: List<QyAcctNodeBean.Node>, b: Boolean?): List<QyAcctNodeBean.Node>? {
        return (receiver as QyUnifiedProcessStrategy).preHandleNodeList(list, b)
    }
}
