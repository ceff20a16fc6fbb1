package auth

/**
 * Whether the server has said that this user still has to pass real-name authentication (an HTTP
 * 433 answer to a request or to the real-name check). The main screen asks on start and shows the
 * authentication dialog; a passed check clears it.
 */
object AuthManager {
    @Volatile
    private var required = false

    fun isAuthRequired(): Boolean = required

    fun setAuthRequired(isRequired: Boolean) {
        required = isRequired
    }
}
