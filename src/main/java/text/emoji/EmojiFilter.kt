package text.emoji

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops emoji from typed or pasted text: each emoji symbol is removed, every other character
 * stays as it is.
 */
class EmojiFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var hasEmoji = false
        val result = StringBuilder(end - start)
        var i = start
        while (i < end) {
            val codePoint = Character.codePointAt(source, i)
            if (isEmoji(codePoint)) {
                hasEmoji = true
            } else {
                result.appendCodePoint(codePoint)
            }
            i += Character.charCount(codePoint)
        }
        // Null keeps the source unchanged.
        return if (hasEmoji) result.toString() else null
    }

    private fun isEmoji(codePoint: Int): Boolean {
        return codePoint in 0x1F000..0x1FAFF ||   // pictographs, emoticons, transport, symbols
            codePoint in 0x2600..0x27BF ||        // miscellaneous symbols, dingbats
            codePoint in 0xFE00..0xFE0F ||        // variation selectors
            codePoint == 0x2122 || codePoint == 0x2139 || // trade mark, information source
            codePoint == 0x200D ||                // zero-width joiner
            codePoint == 0x20E3                   // combining keycap
    }
}
