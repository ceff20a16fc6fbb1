/*
 * Event naming a package and whether it was added, removed or replaced.
 */
package app.event

class PackageChangeEvent(val changeType: ChangeType, val packageName: String) : BaseEvent() {

    enum class ChangeType {
        ADDED,
        REMOVED,
        REPLACED,
    }
}
