/*
 * A shared string callback that ignores its argument and does nothing.
 */
package com.renvatec.qyvpn.strategy

object EmptyStringHandler:(String?) -> Unit{
    override fun invoke(text: String?) {

    }
}
