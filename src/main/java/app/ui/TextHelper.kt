package app.ui

/**
 * Text made ready for display.
 */
object TextHelper {

    /** Null becomes "", and surrounding whitespace is dropped. */
    @JvmStatic
    fun handle(text: String?): String = text?.trim().orEmpty()
}
