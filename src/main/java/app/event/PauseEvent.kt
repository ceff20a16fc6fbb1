/*
 * Payload-free event posted to signal a pause.
 */
package app.event

class PauseEvent : BaseEvent()
