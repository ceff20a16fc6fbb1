/*
 * Event identifying a tab by its type and its id.
 */
package app.event

class TabChangeEvent(val tabType: Int, val tabId: Int) : BaseEvent() {
    companion object

}
