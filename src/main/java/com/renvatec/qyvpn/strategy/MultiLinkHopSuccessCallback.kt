package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack

/**
 * Reports the hop nodes of the first result, plus the first, in and out results as a list.
 */
class MultiLinkHopSuccessCallback(private val back: OnLoadQyNodeLibraryDataCallBack?) :
    Function3<MultiLinkHopResBean?, ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?, Unit> {
    override fun invoke(
        hopPath: MultiLinkHopResBean?,
        mainLinkList: ArrayList<MultiLinkHopResBean>?,
        backLinkList: ArrayList<MultiLinkHopResBean>?
    ) {
        back?.loadQyNodeLibraryData(
            true,
            null,
            null,
            hopPath?.convertNodesToQyAcctNodeList(),
            listOf(hopPath, mainLinkList, backLinkList)
        )
    }
}
