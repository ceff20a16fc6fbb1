package env

/** Switches fixed when the app is built. */
object BuildFlags {

    /** Uploaded log lines have their http(s):// prefixes masked (release builds). */
    private const val MASK_URL = true

    fun isMaskUrlEnabled(): Boolean = MASK_URL
}
