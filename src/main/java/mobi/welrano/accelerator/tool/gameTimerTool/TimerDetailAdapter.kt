/*
 * Each row shows a name and a countdown that starts and stops on tap. Tapping holderBox runs
 * toggleTimer, which reads the timer from the tag and flips a BooleanRef shared with that timer.
 * Start hides the icon and shows the seconds text and the progress ring. Stop, or the timer
 * finishing, puts the icon back. resetAllTimers and resetTimer restore the idle look for rows
 * found by position.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.necessaryview.shapeview.RecShapeLinearLayout
import app.util.AccelManager
import kotlin.jvm.internal.Ref
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.ActionExtraInfo
import mobi.welrano.accelerator.model.BeanAppEventForAction

/**
 * Each row has its own CountDownTimer, kept in holderBox.tag; each bind of the view ends it and
 * builds a fresh one.
 */
class TimerDetailAdapter(private val gameId: Int) : BaseQuickAdapter<GameTimeBean, BaseViewHolder>(R.layout.game_timer_tool_timer_item_detail) {
    /**
     * Ticks once a second. Because it shares the running flag with the click listener, the first
     * tap after a natural finish starts the timer again instead of cancelling it.
     */
    class CountDownHolder(
        private val progressBar: CircularProgressBar,
        private val holder: BaseViewHolder,
        private val layout: RecShapeLinearLayout,
        private val running: Ref.BooleanRef,
        private val imageView: ImageView,
        private val text: TextView,
        totalTimeMillis: Long
    ) : CountDownTimer(totalTimeMillis, 1000) {

        /**
         * Restores the idle look and clears the flag. convert and resetAllTimers also call this
         * directly after cancel.
         */
        override fun onFinish() {
            running.element = false
            layout.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            text.visibility = View.GONE
            progressBar.visibility = View.GONE
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so 4500 ms left shows 4. The progress bar's maximum is
            // the total seconds, so the arc shrinks from full to empty.
            val secondsRemaining = (millisUntilFinished / 1000).toInt()
            progressBar.setProgress(secondsRemaining)
            holder.setText(R.id.bottomItemText, secondsRemaining.toString())
            // 剩余不足 6 秒时闪烁提醒
            if (secondsRemaining < 6) {
                // Each tick below 6 seconds (5 down to 0) shows the layout and starts a one-second
                // fade from 0 to 1 and back to 0.
                layout.visibility = View.VISIBLE
                val animator = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f, 0f)
                animator.duration = 1000
                animator.start()
            }
        }
    }

    companion object {
        /**
         * convert passes the same bean as item and item2, and passes holderBox as both it and
         * view.
         */
        private fun toggleTimer(
            running: Ref.BooleanRef,
            imageView: ImageView,
            text: TextView,
            progressBar: CircularProgressBar,
            it: View,
            adapter: TimerDetailAdapter,
            item: GameTimeBean,
            item2: GameTimeBean,
            layout: RecShapeLinearLayout,
            view: View
        ) {
            if (!running.element) {
                running.element = true
                imageView.visibility = View.GONE // 隐藏开始图标
                text.visibility = View.VISIBLE // 显示计时文本
                progressBar.visibility = View.VISIBLE // 显示进度条
                val timer = it.tag as CountDownTimer
                timer.start()
                // The event data is the item's 1-based position, then "=", then its total seconds;
                // the third item at 90 s gives "3=90". indexOf matches by data-class equality, so
                // equal beans report the first one's position.
                AccelManager.reportEvent(BeanAppEventForAction("timetools-time-click", ActionExtraInfo(adapter.gameId, data = "${adapter.data.indexOf(item) + 1}=${item2.minute * 60 + item2.sec}")))
            } else {
                running.element = false
                layout.visibility = View.GONE
                imageView.visibility = View.VISIBLE // 显示开始图标
                text.visibility = View.GONE // 隐藏计时文本
                progressBar.visibility = View.GONE // 隐藏进度条
                val timer = it.tag as CountDownTimer
                // cancel does not call onFinish, so the idle look is set above by hand. A later
                // start runs the full duration again.
                timer.cancel()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: GameTimeBean) {
        holder.setText(R.id.text, item.name)
        val bottomIcon = holder.getView<ImageView>(R.id.bottomIcon)
        val bottomItemText = holder.getView<TextView>(R.id.bottomItemText)
        bottomItemText.setText((item.minute * 60 + item.sec).toString())
        val circularProgressBar = holder.getView<CircularProgressBar>(R.id.circularProgressBar)
        val rmBackground = holder.getView<RecShapeLinearLayout>(R.id.rmBackground)
        val holderBox = holder.getView<View>(R.id.holderBox)
        // The maximum is set in seconds so that onTick can pass the remaining seconds straight
        // through.
        circularProgressBar.setMaxProgress(item.minute * 60 + item.sec)
        val running = Ref.BooleanRef()
        // Any timer left on the view is cancelled, its row put back in the idle look, and dropped,
        // so every bind builds a fresh one tied to this item's duration and running flag.
        (holderBox.tag as? CountDownTimer)?.run {
            cancel()
            onFinish()
        }
        holderBox.tag = null
        if (holderBox.tag == null) {
            // For example, 1 minute 30 seconds gives 90000 ms.
            val millisInFuture = (item.minute * 60 + item.sec) * 1000L
            val timer = CountDownHolder(circularProgressBar, holder, rmBackground, running, bottomIcon, bottomItemText, millisInFuture)
            if (holderBox.tag == null) {
                holderBox.tag = timer
            }
        }

        // The listener is replaced on every bind, so it always holds this bind's flag and views.
        holderBox.setOnClickListener {
            toggleTimer(
                running,
                bottomIcon,
                bottomItemText,
                circularProgressBar,
                holderBox,
                this,
                item,
                item,
                rmBackground,
                it
            )
        }
    }

    private val holders = mutableListOf<BaseViewHolder>()

    // 取消并重置所有计时器
    fun resetAllTimers() {
        // getViewByPosition finds only rows that currently have a bound view, so rows without one
        // are skipped. Cancelling and then calling onFinish also clears each row's running flag,
        // and the timer stays in the tag to be started again.
        for (index in data.withIndex()) {
            val rmBackground = getViewByPosition(index.index, R.id.rmBackground)
            rmBackground?.visibility = View.GONE

            val bottomIcon = getViewByPosition(index.index, R.id.bottomIcon)
            bottomIcon?.visibility = View.VISIBLE

            val bottomItemText = getViewByPosition(index.index, R.id.bottomItemText)
            bottomItemText?.visibility = View.GONE

            val circularProgressBar = getViewByPosition(index.index, R.id.circularProgressBar)
            circularProgressBar?.visibility = View.GONE

            val holderBox = getViewByPosition(index.index, R.id.holderBox)
            val timer = holderBox?.tag as? CountDownTimer
            timer?.cancel()
            timer?.onFinish()
        }
    }

    // 取消并重置特定索引的计时器
    fun resetTimer(index: Int) {

        // Unlike resetAllTimers, this does not call onFinish, so the running flag is left as it
        // was, and the timer is removed from the tag until the next bind.
        for (entry in data.withIndex()) {

            if (entry.index == index) {
                val rmBackground = getViewByPosition(entry.index, R.id.rmBackground)
                rmBackground?.visibility = View.GONE

                val bottomIcon = getViewByPosition(entry.index, R.id.bottomIcon)
                bottomIcon?.visibility = View.VISIBLE

                val bottomItemText = getViewByPosition(entry.index, R.id.bottomItemText)
                bottomItemText?.visibility = View.GONE

                val circularProgressBar = getViewByPosition(entry.index, R.id.circularProgressBar)
                circularProgressBar?.visibility = View.GONE

                val holderBox = getViewByPosition(entry.index, R.id.holderBox)
                val timer = holderBox?.tag as? CountDownTimer
                timer?.cancel()
                holderBox?.tag = null
            }
        }

    }

}
