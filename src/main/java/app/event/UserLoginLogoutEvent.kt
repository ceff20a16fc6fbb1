/*
 * Event reporting whether a login or a logout succeeded. Equality and hashing combine the event
 * type with the success flag.
 */
package app.event

class UserLoginLogoutEvent(val eventType: EventType, val success: kotlin.Boolean) : BaseEvent() {

    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is UserLoginLogoutEvent) return false

        if (eventType != other.eventType) return false
        if (success != other.success) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + success.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserLoginLogoutEvent(eventType=$eventType, isSuccess=$success)"
    }

    enum class EventType {
        Login,
        Logout
    }
}
