package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mobi.welrano.accelerator.view.IndexBarView

/**
 * Letter index bar beside the area-code list: touching a letter (or calling
 * [indexChangedListener] with one) scrolls the list to that letter's title row.
 */
class PhoneAreaCodeSideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : IndexBarView(context, attrs, defStyleAttr) {

    fun interface OnIndexChangedListener {
        fun onIndexChanged(initials: String?)
    }

    /** Set by [bindRecyclerView]; null until then. */
    var indexChangedListener: OnIndexChangedListener? = null

    /**
     * Binds the bar to [recyclerView]: the letters shown are the distinct initials of the rows, in
     * list order, and a letter scrolls to the row [titlePositionFinder] gives (nothing for -1).
     */
    fun bindRecyclerView(
        recyclerView: RecyclerView,
        initialsProvider: (position: Int) -> String?,
        titlePositionFinder: (initials: String) -> Int,
    ) {
        val count = recyclerView.adapter?.itemCount ?: 0
        letters = (0 until count).mapNotNull { initialsProvider(it) }.distinct()
        val listener = OnIndexChangedListener { initials ->
            if (initials.isNullOrEmpty()) return@OnIndexChangedListener
            val position = titlePositionFinder(initials)
            if (position < 0) return@OnIndexChangedListener
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            } else {
                recyclerView.scrollToPosition(position)
            }
        }
        indexChangedListener = listener
        setOnTouchLetterChangeListener { letter -> listener.onIndexChanged(letter) }
    }
}
