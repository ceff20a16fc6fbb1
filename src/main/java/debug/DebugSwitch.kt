package debug

/** The app-wide debug switch (extra logs and test entries); off unless something turns it on. */
object DebugSwitch {

    @Volatile
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled
}
