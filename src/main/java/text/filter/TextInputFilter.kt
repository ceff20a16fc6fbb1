package text.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Single-line free text: an insertion with a line break or a symbol character (emoji) is dropped
 * whole.
 */
class TextInputFilter : InputFilter {

    private val symbols = InputSymbolFilter()

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source.isNullOrEmpty()) {
            return null
        }
        val inserted = source.subSequence(start, end)
        return if (inserted.any { it == '\n' || it == '\r' } || symbols.hasSymbol(inserted)) "" else null
    }
}
