package text

/** Whole-text matching against one regular expression. */
class PatternMatcher(pattern: String) {
    private val regex = Regex(pattern)

    fun matches(text: CharSequence?): Boolean = text != null && regex.matches(text)
}
