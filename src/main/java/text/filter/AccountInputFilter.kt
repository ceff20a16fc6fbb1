package text.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Account names (and the passwords beside them) take visible ASCII characters only: letters,
 * digits and punctuation. An insertion with anything else (spaces, Chinese characters, emoji) is
 * dropped whole.
 */
open class AccountInputFilter : InputFilter {

    fun isAllowed(text: CharSequence): Boolean = text.all { it in '!'..'~' }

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
        return if (isAllowed(source.subSequence(start, end))) null else ""
    }
}
