/*
 * A deferred action that, when invoked, saves the constructor's timestamp through SpUtils under
 * the failure-timestamp key.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import unnamed.SpUtils

class PureAccFailureTimeSaver(private val timestamp: Long) : Function0<Unit> {
    override fun invoke() {
        SpUtils.putLong(QyAccelerator.peekInstance()?.qyApplication,
            "PureAccFailureTimestamp", timestamp)
    }
}
