/*
 * Event reporting whether the app is in the background, compared by that flag. It does not extend
 * BaseEvent, so the BaseEvent-typed posting helpers do not accept it.
 */
package app.event

class BackgroundEvent(val background: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundEvent) return false // smart cast
        return this.background == other.background
    }

    override fun hashCode(): Int {
        return background.hashCode()
    }

    override fun toString(): String {
        return "BackgroundEvent(isBackground=$background)"
    }


}
