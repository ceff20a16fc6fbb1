/*
 * Delivers ping test progress to a PingCallBack on the thread of the given looper. Message 0
 * signals completion. Message 1 carries a TransportObj whose values are unpacked into
 * onPingResult.
 */
package com.renvatec.qyvpn.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A null looper throws a NullPointerException when the handler is constructed.
 */
internal class SpeedTestHandler( looper: Looper?,
                                val callback: QyAccSpeedTest.PingCallBack,val test: QyAccSpeedTest
) : Handler(looper!!) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg?.what) {
            0 -> {
                callback.onPingComplete()
            }

            1 -> {
                (msg.obj as? QyAccSpeedTest.TransportObj)?.let {
                    // The promotion value is computed from the average delay truncated to an Int,
                    // so 45.9 ms is passed as 45. Messages whose obj is not a TransportObj are
                    // silently ignored.
                    callback.onPingResult(
                        it.isSuccess(),
                        it.getPingCount(),
                        it.getDelayCount(),
                        it.getLostCount(),
                        it.getDelayAvg(),
                        it.getLostRate(),
                        test.calcPromotion(it.getDelayAvg().toInt()),
                        it.getDelayMin(),
                        it.getDelayMax(),
                        it.getDelayMdev(),
                        it.getTag()
                    )
                }
            }
        }
    }

}
