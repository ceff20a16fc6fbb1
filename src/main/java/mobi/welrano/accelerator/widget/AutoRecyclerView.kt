package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** Horizontal list that scrolls by itself (with a looping layout manager it never ends). */
class AutoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var looping = false

    private val step = object : Runnable {
        override fun run() {
            if (!looping) return
            scrollBy(STEP_PX, 0)
            postDelayed(this, FRAME_MS)
        }
    }

    fun startLoop() {
        if (looping) return
        looping = true
        postDelayed(step, FRAME_MS)
    }

    fun stopLoop() {
        looping = false
        removeCallbacks(step)
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val STEP_PX = 2
        const val FRAME_MS = 16L
    }
}
