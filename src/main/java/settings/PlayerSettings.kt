package settings

/**
 * The video player's shared check box (the toggle under the mobile-data tip), one value for every
 * player of the process.
 */
class PlayerSettings private constructor() {

    @Volatile
    private var checked = false

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    companion object {
        private val INSTANCE = PlayerSettings()

        @JvmStatic
        fun getInstance(): PlayerSettings = INSTANCE
    }
}
