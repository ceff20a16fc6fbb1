package com.renvatec.qyvpn.strategy

// Ignores the result of setting the user token
object NoOpTripleCallback : Function3<Boolean, String?, Any?, Unit> {
    override fun invoke(p1: Boolean, p2: String?, p3: Any?) {
    }
}
