/*
 * A deferred action that, when invoked, saves the constructor's timestamp through SpUtils under
 * the success-timestamp key.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import unnamed.SpUtils

class PureAccSuccessTimeSaver(private val timestamp: Long) : Function0<Unit> {
    override fun invoke() {
        SpUtils.putLong(QyAccelerator.peekInstance()?.qyApplication,
            "PureAccSuccessTimestamp", timestamp)
    }
}
