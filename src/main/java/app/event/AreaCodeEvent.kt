/*
 * Event holding an area code, kept private to the event.
 */
package app.event

class AreaCodeEvent(private val areaCode: String) : BaseEvent()
