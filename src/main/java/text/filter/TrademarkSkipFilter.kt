/*
 * Rebuilds the inserted range one code point at a time, passing each code point alone to the
 * delegate and concatenating what it returns. The trademark sign skips the delegate. The method
 * always returns a new string and never null.
 */
package text.filter

import android.text.InputFilter
import android.text.Spanned
import text.emoji.EmojiFilter

/**
 * Посимвольно делегирует фильтрацию в [delegate] (по умолчанию [EmojiFilter]),
 * символ '™' пропускается без фильтрации.
 */
class TrademarkSkipFilter(
    private val delegate: InputFilter = EmojiFilter()
) : InputFilter {

    companion object {

        private const val TRADEMARK_CHARACTER = '™'
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val  sourceSequence = source.subSequence(start, end)
        val result = StringBuilder(sourceSequence.length)
        var i = 0
        while (i < sourceSequence.length) {
            // Stepping by charCount keeps surrogate pairs together, so a character outside the BMP
            // reaches the delegate whole.
            val codePoint = Character.codePointAt(sourceSequence, i)
            val symbol = String(Character.toChars(codePoint))

            val filterResult: CharSequence?
            when (codePoint) {
                TRADEMARK_CHARACTER.toInt() -> filterResult = null
                else -> filterResult = delegate.filter(
                    symbol, 0,
                    symbol.length, dest, dstart, dend
                )
            }

            // Under the InputFilter contract, null from the delegate means keep the symbol
            // unchanged, while an empty string removes it.
            if (filterResult == null) {
                result.append(symbol)
            } else {
                result.append(filterResult)
            }
            i += Character.charCount(codePoint)
        }

        return result.toString()
    }
}
