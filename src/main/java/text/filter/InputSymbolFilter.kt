package text.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops an insertion that holds a symbol character: emoji and other pictographs (Unicode "other
 * symbol"), or half of a surrogate pair.
 */
class InputSymbolFilter : InputFilter {

    fun hasSymbol(text: CharSequence): Boolean = text.any {
        Character.isSurrogate(it) || Character.getType(it) == Character.OTHER_SYMBOL.toInt()
    }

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
        return if (hasSymbol(source.subSequence(start, end))) "" else null
    }
}
