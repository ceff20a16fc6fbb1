/*
 * Reports a node bean as a successful node library load. It passes the node list stored in
 * node_map under the bean's zone_flag, or null when any of those parts is missing, plus the whole
 * bean.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack

class NodeLibrarySuccessCallback(private val back: OnLoadQyNodeLibraryDataCallBack?) :
    Function1<QyAcctNodeBean?, Unit> {
    override fun invoke(nodeBean: QyAcctNodeBean?) {
        val zoneFlag = nodeBean?.acct_object?.zone_flag
        back?.loadQyNodeLibraryData(
            true,
            null,
            null,
            if (null != nodeBean?.acct_object && null != zoneFlag && null != nodeBean.node_map) nodeBean.node_map!![zoneFlag] else null,
            nodeBean
        )
    }
}
