/*
 * Contract for querying, starting and stopping pure acceleration, toggling whether it is enabled,
 * and launching Google login or stopping the Google suite, with results delivered through
 * callbacks.
 */
package mobi.welrano.accelerator.dolphinspace.account

/** Pure acceleration and Google suite services. */
interface PureAccService {
    fun isPureAccSuccess(): Boolean
    fun startPureAcc(callback: (Boolean) -> Unit): Boolean
    fun stopAcc(reason: String)
    fun setAccelerationEnabled(enabled: Boolean): Boolean
    fun isEnabled(): Boolean
    fun isAccelerating(): Boolean
    fun registerStateListener(callback: (Boolean) -> Unit)
    fun beginGoogleLogin(callback: (Result<Unit>) -> Unit)
    fun stopGoogleSuite(callback: (Result<Unit>) -> Unit)
}
