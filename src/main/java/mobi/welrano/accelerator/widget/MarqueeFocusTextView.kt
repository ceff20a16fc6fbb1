/*
 * Text view that reports itself focused at all times, so its marquee can run without real input
 * focus.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The constructors mirror the platform's, so layout inflation can build this view from XML.
 */
class MarqueeFocusTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Always report focus so the marquee keeps scrolling.
    override fun isFocused(): Boolean {
        return true
    }
}
