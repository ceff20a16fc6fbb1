/*
 * Common supertype that the EventBus posting helpers require of events.
 */
package app.event

abstract class BaseEvent
