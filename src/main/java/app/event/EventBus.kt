package app.event

import org.greenrobot.eventbus.EventBus

/**
 * These extensions restrict their receiver to BaseEvent subtypes before passing it on.
 */
fun <E : BaseEvent> E.postEvent() {
    EventBus.getDefault().post(this)
}

fun <E : BaseEvent> E.postStickyEvent() {
    EventBus.getDefault().postSticky(this)
}

fun <E : BaseEvent> E.removeEvent() {
    EventBus.getDefault().removeStickyEvent(this)
}

/** The same posts in the form that takes the event as an argument. */
@JvmName("postEventOf")
fun postEvent(event: BaseEvent) = event.postEvent()

@JvmName("postStickyEventOf")
fun postStickyEvent(event: BaseEvent) = event.postStickyEvent()

@JvmName("removeEventOf")
fun removeEvent(event: BaseEvent) = event.removeEvent()
