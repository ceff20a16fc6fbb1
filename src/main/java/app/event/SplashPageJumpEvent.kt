/*
 * Event carrying how and where the splash page should redirect. Both strings may be null, and
 * equality compares both.
 */
package app.event

class SplashPageJumpEvent(val redirectWay: String?, val redirectContent: String?) : BaseEvent() {

    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is SplashPageJumpEvent) return false

        if (redirectWay != other.redirectWay) return false
        if (redirectContent != other.redirectContent) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode extension returns 0 for null, so a null redirectWay hashes
        // safely as 0.
        var result = redirectWay.hashCode()
        result = 31 * result + redirectContent.hashCode()
        return result
    }

    override fun toString(): String {
        return "SplashPageJumpEvent(redirectWay=$redirectWay, redirectContent=$redirectContent)"
    }
}
