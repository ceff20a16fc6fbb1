/*
 * Finds every regex match in a string, and builds a SpannableString in which each match and a
 * chosen number of neighbouring characters are coloured and underlined, while only the exact match
 * is clickable. MatchClickSpan passes the match's index and text to the callback. When a TextView
 * is given, the text is set and the shared ClickableMovementMethod is installed. That method maps
 * touches to character offsets and highlights the first clickable span under the finger while
 * pressed. onTouchEvent stores the touched text, length and pressed flag, which applyHighlight
 * then reads, so applyHighlight does nothing before the first touch.
 */
package app.linkify

import app.storage2.Logger
import app.util.AppHelper
import app.util.reportError
import android.graphics.Color
import android.graphics.Point
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.util.ArrayList
import java.util.regex.Pattern

class LinkHighlighter {


    /**
     * 提取文本中的链接,并且自动根据onClickUrlCallBack加监听(颜色由markColor配置)
     * @param regexStr 用来提取链接的正则
     * @param offsetLeftNum 在提取的链接左侧预留几个字符高亮
     * @param offsetRightNum 在提取的链接右侧预留几个字符高亮
     * @return 被加过监听的原始字符串富文本，可直接赋值给TextView的text属性
     */
    fun highlight(
        originStr: String,
        regexStr: String,
        markColor: Int?,
        showTextView: TextView?,
        offsetLeftNum: Int?,
        offsetRightNum: Int?,
        onClickUrlCallBack: ((position: Int, clickStr: String) -> Unit)?
    ): SpannableString {
        // An empty input returns at once, and the TextView is left as it is.
        if (originStr.isEmpty()) {
            return SpannableString("")
        }
        var pattern = Pattern.compile(regexStr)
        if (pattern != null) {
            val matcher = pattern.matcher(originStr)
            if (matcher != null) {
                val matchArray: ArrayList<Point> = arrayListOf()
                // Each Point keeps the match's start in x and its exclusive end in y, so a match
                // over characters 4 to 8 is stored as Point(4, 9).
                while (matcher.find()) {
                    val p = Point(matcher.start(), matcher.end())
                    Logger.log("====Morgan======>" + p.x + "====>" + p.y + "=====Str=>" + originStr.substring(p.x, p.y) + "<====")
                    matchArray.add(p)
                }
                if (matchArray.isNotEmpty()) {
                    val spannableString = SpannableString(originStr)
                    // position is the match's order of appearance, so the callback receives 0 for
                    // the first match found.
                    matchArray.forEachIndexed { position, p ->
                        p?.apply {
                            //这里是目标url前后的额外高亮部分
                            var foreColorSpan = ForegroundColorSpan(markColor!!)
                            // markColor, offsetLeftNum and offsetRightNum must be non-null here.
                            // The widened range is clamped to 0..originStr.length, since setSpan
                            // throws outside it. For example, a match at 5..12 with offsets 1 and 2 colours
                            // 4..14.
                            spannableString.setSpan(
                                foreColorSpan,
                                (p.x - offsetLeftNum!!).coerceAtLeast(0),
                                (p.y + offsetRightNum!!).coerceAtMost(originStr.length),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // The underline uses the same widened and clamped range as the colour
                            // span.
                            var underSpan = UnderlineSpan()
                            spannableString.setSpan(
                                underSpan,
                                (p.x - offsetLeftNum).coerceAtLeast(0),
                                (p.y + offsetRightNum).coerceAtMost(originStr.length),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            //这里是目标url部分的监听
                            spannableString.setSpan(
                                MatchClickSpan(originStr, p, onClickUrlCallBack, position, markColor),
                                p.x,
                                p.y,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                        }
                    }

                    // Text and movement method are set only when at least one link matched,
                    // because a ClickableSpan receives clicks only with a movement method
                    // installed.
                    showTextView?.setText(spannableString)
                    // getInstance returns one object shared by every TextView that uses this, so
                    // its touch state is shared as well.
                    showTextView?.setMovementMethod(ClickableMovementMethod.getInstance())

                    return spannableString
                } else {
                    Logger.log("===Morgan=============>检测文本链接完成,未匹配到链接")
                }
            } else {
                Logger.log("===Morgan=============>检测文本链接异常,正则对象为空")
            }
        } else {
            Logger.log("===Morgan=============>检测文本链接异常,构造正则失败")
        }

        // On the no-match path, the TextView gets the plain string and its movement method is not
        // changed.
        showTextView?.setText(originStr)
        return SpannableString(originStr)!!
    }


    /**
     * 匹配到的链接片段的点击监听,文字颜色为markColor
     */
    class MatchClickSpan(
        private val originStr: String,
        private val point: Point,
        private val onClickUrlCallBack: ((position: Int, clickStr: String) -> Unit)?,
        private val index: Int,
        private val markColor: Int?
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            //重复点击过滤
            if (AppHelper.isDoubleClick()) {
                return
            }
            // The clicked text is the exact match, without the extra characters covered by the
            // offsets.
            val clickStr: String = originStr.substring(point.x, point.y)
            Logger.log("===Morgan=============>clickStr:" + clickStr)
            // The click is ignored when AppHelper.isDoubleClick reports a repeated click.
            onClickUrlCallBack?.invoke(index, clickStr)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The super call applies the default link colour and underline, then markColor
            // replaces that colour, so markColor must be non-null.
            ds.color = markColor!!
        }
    }

    /**
     * 自定义可点击的内容,按下时给被点击的片段加背景高亮
     */
    class ClickableMovementMethod(private val highlightColor: Int? = Color.GRAY) : LinkMovementMethod() {
        /**
         * The spans found at the last touched offset; index 0 is the one acted on.
         */
        private var clickableSpans: Array<out ClickableSpan>? = null
        private var text: Spannable? = null
        private var pressed = false
        private var pressCount = 0
        /**
         * -1 means no touch has been handled yet, which makes applyHighlight return early.
         */
        private var textLength = -1
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            try {
                val action = event.action
                // Any other action, such as cancel, is not handled and ends at return false.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    var off = 0

                    val layout: Layout = widget.getLayout()
                    // The touch is converted to layout coordinates. For example, y 50 with top
                    // padding 10 and scrollY 20 gives vertical position 60.
                    val line: Int = layout.getLineForVertical(y - widget.totalPaddingTop + widget.scrollY)
                    off = layout.getOffsetForHorizontal(line, (x - widget.totalPaddingLeft + widget.scrollX).toFloat())

                    text = buffer
                    textLength = widget.text.length
                    // With start equal to end, this returns every clickable span that covers or
                    // touches the offset.
                    clickableSpans = buffer.getSpans(off, off, ClickableSpan::class.java)
                    if (clickableSpans!!.isNotEmpty()) {
                        when (action) {
                            MotionEvent.ACTION_DOWN -> {
                                // Resetting pressed on every press means the next
                                // applyHighlight(true) passes the pressCount check.
                                pressed = false
                                // The background covers the full range of the first span, in
                                // highlightColor, which is gray by default.
                                buffer.setSpan(
                                    BackgroundColorSpan(highlightColor!!),
                                    buffer.getSpanStart(clickableSpans!![0]),
                                    buffer.getSpanEnd(clickableSpans!![0]),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                Selection.setSelection(
                                    buffer,
                                    buffer.getSpanStart(clickableSpans!![0]),
                                    buffer.getSpanEnd(clickableSpans!![0])
                                )
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // Moving the finger clears the press feedback, though ACTION_UP
                                // over a span still clicks it.
                                applyHighlight(false)
                            }
                            MotionEvent.ACTION_UP -> {
                                // The click fires before the highlight is cleared.
                                clickableSpans!![0].onClick(widget)
                                applyHighlight(false)
                            }
                            else -> {
                            }
                        }
                        // The event is consumed whenever a clickable span lies under the touch.
                        return true
                    } else {
                        // Away from links, the selection is dropped and false lets the event go on
                        // to default handling.
                        Selection.removeSelection(buffer)
                    }
                }
            } catch (e: Exception) {
                // Any exception is reported and the event is treated as not consumed.
                e.reportError()
            }
            return false
        }

        // 清除高亮背景和选中状态
        fun applyHighlight(isOutCall: Boolean) {
            try {
                //判断是否执行跟点击次数的计数有关
                if (isOutCall && pressed) {
                    if (pressCount % 3 != 0) {
                        return
                    }
                    pressCount++
                }
                if (text == null || textLength < 0) return
                pressed = true
                // A BackgroundColorSpan with colour 0 is laid from 0 to textLength - 1 over the
                // stored text.
                text!!.setSpan(BackgroundColorSpan(0), 0, textLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                Selection.removeSelection(text)
            } catch (e: Exception) {
                e.reportError()
            }
        }

        companion object {
            private var instance: ClickableMovementMethod? = null
            /**
             * The instance is created with the default gray on the first call and returned on
             * every later call.
             */
            fun getInstance(): ClickableMovementMethod? {
                if (instance == null) {
                    instance = ClickableMovementMethod()
                }
                return instance
            }
        }
    }
}
