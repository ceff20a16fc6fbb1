/*
 * Called once per area to complete its multi-link entry. It appends at most one backup hop node to
 * the working JSON and node list. It then wraps that JSON with the area name, adds it to the
 * shared multiLink array, and stores the node list in the result map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import org.json.JSONObject

class MultiLinkHopAreaHandler(
        private val hopBeans: ArrayList<MultiLinkHopResBean>?,
        private val multiLinkArray: JSONArray,
        private val resultMap : HashMap<String, java.util.ArrayList<QyAcctNodeBean.Node>>,
        private val strategy: QyUnifiedProcessStrategy
):(String,JSONArray?,ArrayList<QyAcctNodeBean.Node>?)-> Unit
{
    override fun invoke(area: String, multiLinkWorkingJson: JSONArray?, multiLinkWorkingNodes: ArrayList<QyAcctNodeBean.Node>?) {
        //拼接备用线路json, 加入至multiLink为working[]json中
        hopBeans?.find { it?.area == area }?.apply {
            convertNodesToQyAcctNodeList()?.let { convertNodes ->
                if (convertNodes.isNotEmpty()) {
                    val node = convertNodes[0]
                    val multiLinkHopNodeJson = strategy.multiLinkHopZoneNodesAssembleLogic(node)
                    multiLinkHopNodeJson?.apply {
                        put("network", "backup")
                        multiLinkWorkingJson?.put(this)
                        multiLinkWorkingNodes?.add(node)
                    }
                }
            }
        }
        val multiBean = JSONObject()
        multiBean.put("area", area)
        multiBean.put("multiLink", multiLinkWorkingJson)
        multiLinkArray.put(multiBean)
        // A null node list leaves the map untouched, and a repeated area replaces the earlier
        // entry.
        multiLinkWorkingNodes?.let { resultMap[area] = it }
    }
}
