package app.event

/**
 * These extensions restrict their receiver to BaseEvent subtypes before passing it on.
 */
internal fun <E : BaseEvent> E.postEvent() {
    P6.c.c().k(this)
}

internal fun <E : BaseEvent> E.postStickyEvent() {
    P6.c.c().n(this)
}

internal fun <E : BaseEvent> E.removeEvent() {
    P6.c.c().q(this)
}
