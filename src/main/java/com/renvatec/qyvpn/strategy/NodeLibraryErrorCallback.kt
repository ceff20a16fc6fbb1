/*
 * Turns a three-argument error into a failed node library load on the optional callback, dropping
 * the description.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack

class NodeLibraryErrorCallback(private val back: OnLoadQyNodeLibraryDataCallBack?) :
    Function3<Int?, String?, String?, Unit> {
    override fun invoke(errCode: Int?, errMsg: String?, desc: String?) {
        back?.loadQyNodeLibraryData(false, errCode, errMsg)
    }
}
