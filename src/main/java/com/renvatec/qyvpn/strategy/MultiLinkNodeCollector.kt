/*
 * Gathers converted node JSON into a shared array and the matching nodes into a shared list.
 * Results without JSON are dropped, and a null node adds only its JSON, so the list may be shorter
 * than the array.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean

internal class MultiLinkNodeCollector(
    private val array: org.json.JSONArray,
    private val nodes: ArrayList<QyAcctNodeBean.Node>,
) : (QyAcctNodeBean.Node?, org.json.JSONObject?, Int?, String?) -> Unit {

    override fun invoke(node: QyAcctNodeBean.Node?, obj: org.json.JSONObject?, link: Int?, hint: String?) {
        if (obj != null) {
            array.put(obj)
            if (node != null) {
                nodes.add(node)
            }
        }
    }
}
