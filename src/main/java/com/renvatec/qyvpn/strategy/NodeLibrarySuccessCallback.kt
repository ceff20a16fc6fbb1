package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack

/**
 * Passes the nodes under the object's zone_flag, or null if any part is missing, with the whole
 * bean last.
 */
class NodeLibrarySuccessCallback(private val back: OnLoadQyNodeLibraryDataCallBack?) :
    Function1<QyAcctNodeBean?, Unit> {
    override fun invoke(p1: QyAcctNodeBean?) {
        val zoneFlag = p1?.acct_object?.zone_flag
        back?.loadQyNodeLibraryData(
            true,
            null,
            null,
            if (null != p1?.acct_object && null != zoneFlag && null != p1.node_map) p1.node_map!![zoneFlag] else null,
            p1
        )
    }
}
