/*
 * Turns the hop areas from a delay-detect lookup into JSON arrays and passes them, with the shared
 * request JSON, to execDelayDetectParamAssembleSet. The main area becomes a flat node array. Every
 * other area that has nodes becomes an object holding its area name and a "multiLink" node array.
 * Each area's array is capped at multiLinkNum, which is read from the shared IntRef when the
 * assembler is invoked.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

internal class DelayDetectParamAssembler(
    private val multiLinkNum: kotlin.jvm.internal.Ref.IntRef,
    private val strategy: QyUnifiedProcessStrategy,
    private val json: org.json.JSONObject,
) : (MultiLinkHopResBean?, ArrayList<MultiLinkHopResBean>?, ArrayList<MultiLinkHopResBean>?) -> Unit {

    override fun invoke(mainArea: MultiLinkHopResBean?, others: ArrayList<MultiLinkHopResBean>?, belongsToArea: ArrayList<MultiLinkHopResBean>?){
        QyAccToolUtils.getInstance().writeLog(
            "handleDelayDetectParamAssembleSet==>multiLinkNum:${multiLinkNum.element}-->mainArea:${mainArea?.area}-->otherAreaNum:${others?.size}"
        )
        var otherAreaPathsDetectArr: org.json.JSONArray? = null
        var belongsToAreaPathsDetectArr: org.json.JSONArray? = null
        // Without a main area both arrays stay null, even when other areas were supplied.
        if (mainArea != null) {
            // Each area contributes at most multiLinkNum nodes
            val mainArr = mainArea.nodes?.let { nodes ->
                org.json.JSONArray().apply {
                    for (n in nodes) {
                        val obj = n?.convertToLibNodeJsonObject() ?: continue
                        // The cap is checked only after a node converts. With multiLinkNum 2 and
                        // five convertible nodes, the first two are kept, and a cap of 0 yields an
                        // empty but non-null array.
                        if (length() >= multiLinkNum.element) break
                        put(obj)
                    }
                }
            }
            belongsToAreaPathsDetectArr = mainArr
            if (others != null && others.isNotEmpty()) {
                var arr: org.json.JSONArray? = null
                for (item in others) {
                    val area = item?.area
                    val nodes = item?.nodes ?: continue
                    // Areas with null or empty node lists are dropped, but an area whose nodes all
                    // fail conversion still appears with an empty "multiLink".
                    if (nodes.isEmpty()) continue
                    if (arr == null) arr = org.json.JSONArray()
                    val areaObj = org.json.JSONObject().apply {
                        put("area", area)
                        val multiArr = org.json.JSONArray()
                        for (n in nodes) {
                            if (n == null) continue
                            val obj = n.convertToLibNodeJsonObject() ?: continue
                            if (multiArr.length() >= multiLinkNum.element) break
                            multiArr.put(obj)
                        }
                        put("multiLink", multiArr)
                    }
                    arr.put(areaObj)
                }
                // This stays null if every other area was skipped.
                otherAreaPathsDetectArr = arr
            }
        }
        strategy.execDelayDetectParamAssembleSet(
            json,
            multiLinkHopMainJsonAry = belongsToAreaPathsDetectArr,
            multiLinkHopOtherJsonAry = otherAreaPathsDetectArr
        )
    }
}
