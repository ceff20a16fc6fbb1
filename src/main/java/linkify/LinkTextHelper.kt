package linkify

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView

/**
 * Long texts on the game detail page: shown folded to a few lines with a coloured "more" label
 * (and its arrow) at the end; a tap on the text unfolds it.
 */
object LinkTextHelper {

    private const val FOLDED_LINES = 3

    fun setExpandableText(
        textView: TextView,
        text: String?,
        moreText: String,
        moreColor: String,
        moreIcon: Drawable?
    ) {
        val fullText = text ?: ""
        textView.maxLines = Int.MAX_VALUE
        textView.text = fullText
        textView.setOnClickListener(null)
        textView.post {
            val layout = textView.layout ?: return@post
            if (layout.lineCount <= FOLDED_LINES) return@post
            // The folded text ends where the last shown line ends, less room for the label.
            val end = (layout.getLineEnd(FOLDED_LINES - 1) - moreText.length - 2).coerceAtLeast(0)
            val folded = SpannableStringBuilder(fullText.substring(0, end).trimEnd()).append("… ")
            val labelStart = folded.length
            folded.append(moreText)
            folded.setSpan(
                ForegroundColorSpan(Color.parseColor(moreColor)), labelStart, folded.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (moreIcon != null) {
                val size = textView.lineHeight
                moreIcon.setBounds(0, 0, size, size)
                val iconStart = folded.length
                folded.append(" ")
                folded.setSpan(ImageSpan(moreIcon), iconStart, folded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = folded
            textView.setOnClickListener {
                textView.setOnClickListener(null)
                textView.text = fullText
            }
        }
    }
}
