package app.lanvalio

/**
 * Whether launch goes into the lanvalio flow or waits for the user to decide.
 */
enum class LaunchState {
    START_LANVALIO,
    AWAIT_USER_DECISION
}
