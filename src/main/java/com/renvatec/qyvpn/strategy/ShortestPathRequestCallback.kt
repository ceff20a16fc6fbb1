/*
 * Adapts a string network request to two separate handlers: success hands the raw response to
 * callback with true, while failure never touches callback and goes to handleFail instead. Before
 * that, the strategy's interface_dur map may hold a start time under interface_dur_key. That entry
 * is then overwritten with the elapsed milliseconds.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.qy.net.requester.QyNetRequester

/**
 * 请求就近节点信息的回调
 */
class ShortestPathRequestCallback(
    private val callback: (isSuccess: Boolean, json: String?) -> Unit,
    private val strategy: QyUnifiedProcessStrategy,
    private val interface_dur_key: String,
    private val handleFail: (requestLevelNodes: ArrayList<MultiLinkHopResBean>?, nodeList: ArrayList<MultiLinkHopResBean>?, msg: String?) -> Unit
) :
    QyNetRequester.QyNetRequesterAllCallback<String?>{
    override fun onSuccess(dataBean: String?, reqFlagParam: Any?) {
        callback(true, dataBean)
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        // 记录耗时数据
        strategy.accBootTimeConsuming?.interface_dur
            ?.get(interface_dur_key)?.let { dur ->
                strategy.accBootTimeConsuming?.interface_dur?.put(
                    interface_dur_key,
                    System.currentTimeMillis() - dur
                )
            }
        // No hop lists are available on failure, so both are null, and a fixed message stands in
        // when errMsg is null.
        handleFail(
            null, null, errMsg ?: "multi_hop_shortest_path load fail"
        )
        return false
    }
}
