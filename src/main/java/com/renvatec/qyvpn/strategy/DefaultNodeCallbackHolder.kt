/*
 * Supplies a three-argument error callback that only writes the error code, message and original
 * message to the accelerator log.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.utils.QyAccToolUtils

object DefaultNodeCallbackHolder: Function3<Int?, String?, String?, Unit> {
    override fun invoke(errCode: Int?, errMsg: String?, errOriginMsg: String?) {
        QyAccToolUtils.getInstance().writeLog(
            "handleDelayDetectParamAssembleSet==>errCode:${errCode}-->errMsg:${errMsg}-->errOriginMsg:${errOriginMsg}"
        )
    }
}
