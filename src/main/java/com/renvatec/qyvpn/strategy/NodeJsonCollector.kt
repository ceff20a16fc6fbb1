/*
 * Gathers per-node results into shared outputs. A non-null JSON object goes into the array along
 * with its node, while a null one records the failure in the error references.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class NodeJsonCollector(
    private val array: JSONArray,
    private val list: ArrayList<QyAcctNodeBean.Node>,
    private val errorCode: Ref.ObjectRef<Int?>,
    private val errorMsg: Ref.ObjectRef<String?>
) :
    (QyAcctNodeBean.Node?, JSONObject?, Int?, String?) -> Unit {
    override fun invoke(
        node: QyAcctNodeBean.Node?,
        jsonObject: JSONObject?,
        retCode: Int?,
        retMsg: String?
    ) {
        if (jsonObject != null) {
            array.put(jsonObject)
            node?.let { list.add(it) }
        } else {
            // Only the latest code is kept, but messages accumulate: "a" then "b" gives "a,b", and
            // a null message is appended as the text null.
            errorCode.element = retCode
            // Append to earlier messages, comma-separated
            errorMsg.element = (if (errorMsg.element.isNullOrBlank()) "" else errorMsg.element + ",") + retMsg
        }
    }
}
