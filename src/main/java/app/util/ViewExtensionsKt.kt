/*
 * Provides Android view, string and logging helpers. Debounced clicks store each view's last click
 * time as a tag on that view, while ClickUtils keeps one timestamp shared by every caller. The
 * image-loading and cursor helpers catch exceptions and pass them to logException, which writes to
 * Logger. The visibility helpers choose INVISIBLE, which keeps layout space, or GONE, which gives
 * it up.
 */
package app.util

import app.storage2.Logger
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import text.PatternMatcher
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

/**
 * if else
 */
inline fun <R> (() -> Boolean).ifElse(
    trueTerm: () -> R,
    falseTerm: () -> R
): R {
    // The receiver lambda is invoked once, and only the chosen branch runs.
    return if (this()) {
        trueTerm()
    } else {
        falseTerm()
    }
}

/**
 * expandTouchArea 扩大点击范围
 *
 * @param expendSize 扩展大小
 */
fun View.expandTouchArea(expendSize: Int) {
    val parent = this.parent as View?
    if (parent != null) {
        // Posting defers the hit-rect read until after the current call, giving a pending layout a
        // chance to set the view's bounds first.
        parent.post { applyTouchDelegate(this, expendSize, parent) }
    }
}

/**
 * apply触摸代表
 *
 * @param v 触屏view
 * @param expandSize 扩展大小
 * @param parent 父类
 */
private fun applyTouchDelegate(v: View, expandSize: Int, parent: View) {
    val hitRect = Rect()
    v.getHitRect(hitRect)
    // The hit rect is in parent coordinates, so expanding 0,0,40,40 by 10 gives -10,-10,50,50.
    hitRect.left -= expandSize
    hitRect.top -= expandSize
    hitRect.right += expandSize
    hitRect.bottom += expandSize
    // A parent holds one TouchDelegate, so this replaces any delegate set earlier for another
    // child.
    parent.touchDelegate = TouchDelegate(hitRect, v)
}

/**
 * 得到最后一次点击时间
 */
fun <T : View> T.getLastClickTime(): Long {
    // tag key under which the last click time is stored
    return this.getTag(1766613352) as? Long ?: 0L
}

/**
 * load图片
 *
 * @param imgUrl
 * @param activity
 * @param flagStr
 */
fun ImageView.loadImage(imgUrl: String?, activity: Context? = null, flagStr: String? = null) {
    try {
        if (imgUrl == null || StringUtils.isEmpty(imgUrl)) {
            setImageResource(R.mipmap.ic_not_find)
        } else {
            (if (activity != null && activity is Activity && !activity.isFinishing && !activity.isDestroyed) {
                Glide.with(activity)
            } else {
                Glide.with(App.instance)
            }).load(imgUrl)
                .placeholder(R.mipmap.ic_not_find)
                .into(this)
        }
    } catch (e: Exception) {
        logException(e, flagStr)
    }
}

/**
 * 跳到文字末尾
 *
 */
fun EditText.moveCursorToEnd() {
    try {
        // Null text puts the cursor at 0.
        setSelection(text?.toString()?.length ?: 0)
    } catch (e: Exception) {
        logException(e, "jumpEditTextSelectionToEnd")
    }
}

/**
 * 设置上一次点击时间
 *
 * @param time
 */
fun <T : View> T.setLastClickTime(time: Long) {
    this.setTag(1766613352, time)
}

/**
 * 防抖点击监听
 *
 * @param periodTime 过滤时间 毫秒值
 * @param onDebounceClick
 */
fun <T : View> T.setDebouncedClickListener(
    periodTime: Long? = 400L,
    block: View.OnClickListener
) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // The first click passes because a missing tag reads as 0. With a 400 ms period, a last
        // click at 1000 and a tap at 1300 gives 300, which is not above 400, so the tap is
        // dropped.
        if (currentTime - this.getLastClickTime() > (periodTime ?: 400L)) {
            block.onClick(this)
        }
        // The time is recorded even for dropped taps, so steady tapping keeps extending the
        // blocked window.
        this@setDebouncedClickListener.setLastClickTime(currentTime)
    }
}

/**
 * 省略拼接
 *
 * @param cutNum
 * @param isNeedEllipsis
 * @return
 */
fun String.ellipsize(
    cutNum: Int,
    isNeedEllipsis: Boolean? = false
): String {
    if (length == 0) {
        return this
    }
    var i = 0
    val resultString = StringBuilder()

    // Characters matched by the pattern count 2 and all others count 1. For "ab中" with cutNum 3,
    // the count goes 1, then 2, then 4, so "ab" is returned. The ellipsis is added only when text
    // is cut.
    for (element in 0 until length) {
        val str = substring(element, element + 1)
        val isChinese = PatternMatcher("[\u4e00-\u9fa5]").matches(str)
        if (isChinese) {
            i += 2
        } else {
            i++
        }
        if (i > cutNum) {
            return resultString.append(if (isNeedEllipsis == true) "..." else "").toString()
        }
        resultString.append(str)
    }
    return resultString.toString()
}

/**
 * string转integer
 *
 * @return
 */
fun String.parseIntOrNull(): Int? {
    // Non-numeric or out-of-range input is logged and gives null.
    return try {
        this.toInt()
    } catch (e: Exception) {
        logException(e, "stringToInteger")
        return null
    }
}

/**
 * 去除空格
 *
 */
fun String.trimWhitespace(): String {
    var len = this.length
    if (len == 0) {
        return this
    }
    var st = 0
    val chars = this.toCharArray()
    // Every char at or below a space counts as whitespace, including control characters.
    while ((st < len) && (chars[st] <= ' ')) {
        st++
    }
    while ((st < len) && (chars[len - 1] <= ' ')) {
        len--
    }
    // The same instance is returned when nothing was trimmed.
    return if (st > 0 || len < this.length) this.substring(st, len) else this
}

/**
 * 记录异常
 *
 * @param e
 */
fun logException(e: Throwable, flagStr: String? = null) {
    // A non-empty flag goes on its own line before the stack trace.
    Logger.log("${if (flagStr == null || StringUtils.isEmpty(flagStr)) "" else "$flagStr\n"}${e.stackTraceToString()}")
}

fun View.setVisibleOrHidden(show: Boolean) {
    if (show) {
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.INVISIBLE
    }
}

/** The same debounced click in the form that names the view first. */
fun setDebouncedClickListener(view: View, block: View.OnClickListener) =
    view.setDebouncedClickListener(400L, block)

/**
 * Only installs the debounced listener, with the same 400 ms default.
 */
fun <T : View> T.setSafeClickListener(periodTime: Long? = 400L, onClickListener: View.OnClickListener) =
    setDebouncedClickListener(periodTime, onClickListener)

fun <T : View> T.performDebouncedClick(periodTime: Long? = 400L, listener: View.OnClickListener) =
    setDebouncedClickListener(periodTime, listener)

@JvmName("logThrowable")
fun Throwable.logException(flagStr: String? = null) = logException(this, flagStr)

/** GONE when hidden, so the view gives up its layout space. */
fun View.setVisibleOrGone(show: Boolean) {
    this.visibility = if (show) View.VISIBLE else View.GONE
}

object ViewVisibilityUtils {

    /**
     * Uses GONE, the same as setVisibleOrGone.
     */
    fun setVisible(view: View?, show: Boolean) {
        view?.setVisibleOrGone(show)
    }

    fun setVisibleOrGone(view: View?, show: Boolean) {
        view?.setVisibleOrGone(show)
    }

    fun setVisibleOrHidden(view: View?, show: Boolean) {
        view?.setVisibleOrHidden(show)
    }

    /** hide = true makes the view INVISIBLE, keeping its space. */
    fun setHidden(view: View?, hide: Boolean) {
        view?.setVisibleOrHidden(!hide)
    }
}

object ClickUtils {
    /**
     * One timestamp for the whole process, so a call from any screen affects the next check.
     */
    private var lastClickTime = 0L

    /** True when this call comes within 500 ms of the previous one. */
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        // For calls at 1000 and 1400, the second returns true; each call updates the timestamp.
        val isDouble = now - lastClickTime < 500L
        lastClickTime = now
        return isDouble
    }
}
