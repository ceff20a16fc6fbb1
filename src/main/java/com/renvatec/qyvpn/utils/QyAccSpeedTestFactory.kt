/*
 * Creates a new QyAccSpeedTest on every invoke, as a factory function.
 */
package com.renvatec.qyvpn.utils

internal object QyAccSpeedTestFactory : () -> QyAccSpeedTest {
    override fun invoke(): QyAccSpeedTest {
        return QyAccSpeedTest()
    }

}
