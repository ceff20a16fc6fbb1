// Stand-in for EasyFloat (not served): floating views shown by tag, each a frame that holds its layout.
// CURRENT_ACTIVITY floats are added over the
// activity's content; the other show patterns use an app overlay window (TYPE_APPLICATION_OVERLAY) through
// WindowManager, shown once the display-over-other-apps permission is granted (asked for when missing). Floats
// can be dragged, snap to an edge for the RESULT_* side patterns, and are kept by tag until dismissed; a higher
// level keeps a float above lower ones.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.permission.PermissionUtils

class EasyFloat {

    class Builder(private val context: Context) {
        private val config = FloatConfig()

        fun setTag(tag: String?): Builder = apply { config.tag = tag }
        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder = apply {
            config.layoutId = layoutId; config.layoutView = null; config.invokeView = invokeView
        }
        @JvmOverloads
        fun setLayout(layoutView: View, invokeView: OnInvokeView? = null): Builder = apply {
            config.layoutView = layoutView; config.layoutId = 0; config.invokeView = invokeView
        }
        fun setShowPattern(showPattern: ShowPattern): Builder = apply { config.showPattern = showPattern }
        fun setSidePattern(sidePattern: SidePattern): Builder = apply { config.sidePattern = sidePattern }
        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder = apply {
            config.gravity = gravity; config.offsetX = offsetX; config.offsetY = offsetY
        }
        fun setLocation(x: Int, y: Int): Builder = apply { config.location = intArrayOf(x, y) }
        fun setDragEnable(dragEnable: Boolean): Builder = apply { config.dragEnable = dragEnable }
        fun setAnimator(animator: OnFloatAnimator?): Builder = apply { config.animator = animator }
        fun setGlobalAnim(globalAnim: Boolean): Builder = apply { config.globalAnim = globalAnim }
        fun setImmersionStatusBar(immersion: Boolean): Builder = apply { config.immersionStatusBar = immersion }
        fun setLayoutChangedGravity(gravity: Int): Builder = apply { config.layoutChangedGravity = gravity }
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false): Builder = apply {
            config.widthMatch = widthMatch; config.heightMatch = heightMatch
        }
        fun hasEditText(hasEditText: Boolean): Builder = apply { config.hasEditText = hasEditText }
        fun setNotTouchable(notTouchable: Boolean): Builder = apply { config.notTouchable = notTouchable }
        fun setAlpha(alpha: Float): Builder = apply { config.alpha = alpha }
        fun setLevel(level: Int): Builder = apply { config.level = level }
        fun registerCallbacks(callbacks: OnFloatCallbacks): Builder = apply { config.callbacks = callbacks }
        /** The block runs on the callbacks builder, which it also gets as its parameter. */
        fun registerCallback(builder: FloatCallbacks.Builder.(FloatCallbacks.Builder) -> Unit): Builder = apply {
            config.floatCallbacks = FloatCallbacks().apply { registerListener { builder(this, this) } }
        }

        fun show() {
            if (config.layoutId == 0 && config.layoutView == null) {
                fail("no layout was set")
                return
            }
            // As EasyFloat does, a float shown outside the app (a system float) needs the display-over-other-apps
            // permission: without it, it is asked for and the float made once granted.
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY || PermissionUtils.checkPermission(context)) createFloat()
            else PermissionUtils.requestPermission(context) { isOpen -> if (isOpen) createFloat() else fail("no overlay permission") }
        }

        private fun createFloat() {
            val tag = config.tag ?: DEFAULT_TAG
            config.tag = tag
            if (floats.containsKey(tag)) {
                fail("a float with tag $tag already exists")
                return
            }
            val host = FloatWindow(context, config)
            if (!host.create()) return
            floats[tag] = host
            restackAbove(host)
        }

        private fun fail(msg: String) {
            config.callbacks?.createdResult(false, msg, null)
            config.floatCallbacks?.builder?.createdResult?.invoke(false, msg, null)
        }
    }

    internal class FloatConfig {
        var tag: String? = null
        var layoutId: Int = 0
        var layoutView: View? = null
        var invokeView: OnInvokeView? = null
        var showPattern: ShowPattern = ShowPattern.CURRENT_ACTIVITY
        var sidePattern: SidePattern = SidePattern.DEFAULT
        var gravity: Int = Gravity.START or Gravity.TOP
        var offsetX: Int = 0
        var offsetY: Int = 0
        var location: IntArray? = null
        var dragEnable: Boolean = true
        var animator: OnFloatAnimator? = null
        var globalAnim: Boolean = false
        var immersionStatusBar: Boolean = false
        var layoutChangedGravity: Int = Gravity.START or Gravity.TOP
        var widthMatch: Boolean = false
        var heightMatch: Boolean = false
        var hasEditText: Boolean = false
        var notTouchable: Boolean = false
        var alpha: Float = 1f
        var level: Int = 0
        var callbacks: OnFloatCallbacks? = null
        var floatCallbacks: FloatCallbacks? = null
    }

    /** One float: its view and where it is attached (an activity's content or an overlay window). */
    internal class FloatWindow(private val context: Context, val config: FloatConfig) {
        var view: View? = null
        var content: View? = null
        private var windowManager: WindowManager? = null
        private var params: WindowManager.LayoutParams? = null
        private var activityRoot: ViewGroup? = null

        fun create(): Boolean {
            // As EasyFloat does, the float is a frame holding the layout (whose root keeps its own size, in
            // FrameLayout params); a layout inflated into it is the frame itself, a view given is that view.
            val frame = FrameLayout(context)
            val root: View = config.layoutView?.also { frame.addView(it) } ?: LayoutInflater.from(context).inflate(config.layoutId, frame, true)
            view = frame
            content = root
            frame.alpha = config.alpha
            return try {
                attach(frame)
                config.invokeView?.invoke(root)
                config.callbacks?.createdResult(true, null, root)
                config.floatCallbacks?.builder?.createdResult?.invoke(true, null, root)
                config.animator?.enterAnim(root)
                if (config.dragEnable || !config.notTouchable) installTouch(frame)
                true
            } catch (e: RuntimeException) {
                view = null
                content = null
                config.callbacks?.createdResult(false, e.message, null)
                config.floatCallbacks?.builder?.createdResult?.invoke(false, e.message, null)
                false
            }
        }

        private fun attach(root: View) {
            val width = if (config.widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            val height = if (config.heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            val activity = findActivity(context)
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY && activity != null) {
                val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: throw IllegalStateException("activity has no content view")
                val lp = FrameLayout.LayoutParams(width, height, config.gravity)
                config.location?.let { lp.gravity = Gravity.START or Gravity.TOP; lp.leftMargin = it[0]; lp.topMargin = it[1] }
                root.translationX = config.offsetX.toFloat()
                root.translationY = config.offsetY.toFloat()
                content.addView(root, lp)
                activityRoot = content
            } else {
                val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val lp = WindowManager.LayoutParams().apply {
                    type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
                    format = PixelFormat.RGBA_8888
                    flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    if (config.notTouchable) flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    if (config.hasEditText) flags = flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
                    this.width = width
                    this.height = height
                    gravity = config.gravity
                    x = config.offsetX
                    y = config.offsetY
                    config.location?.let { gravity = Gravity.START or Gravity.TOP; x = it[0]; y = it[1] }
                }
                wm.addView(root, lp)
                windowManager = wm
                params = lp
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun installTouch(root: View) {
            var lastX = 0f
            var lastY = 0f
            var dragging = false
            root.setOnTouchListener { v, event ->
                config.callbacks?.touchEvent(v, event)
                config.floatCallbacks?.builder?.touchEvent?.invoke(v, event)
                if (!config.dragEnable) return@setOnTouchListener false
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX; lastY = event.rawY; dragging = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        if (dragging || Math.abs(dx) > SLOP || Math.abs(dy) > SLOP) {
                            dragging = true
                            moveBy(dx.toInt(), dy.toInt())
                            lastX = event.rawX; lastY = event.rawY
                            config.callbacks?.drag(v, event)
                            config.floatCallbacks?.builder?.drag?.invoke(v, event)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                        snapToSide()
                        config.callbacks?.dragEnd(v)
                        config.floatCallbacks?.builder?.dragEnd?.invoke(v)
                        return@setOnTouchListener true
                    }
                }
                dragging
            }
        }

        private fun moveBy(dx: Int, dy: Int) {
            val v = view ?: return
            val lp = params
            val wm = windowManager
            if (lp != null && wm != null) {
                val rightAnchored = lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.END ||
                    lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT
                val bottomAnchored = lp.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
                lp.x += if (rightAnchored) -dx else dx
                lp.y += if (bottomAnchored) -dy else dy
                wm.updateViewLayout(v, lp)
            } else {
                v.translationX += dx
                v.translationY += dy
            }
        }

        private fun snapToSide() {
            val v = view ?: return
            val side = config.sidePattern
            if (side != SidePattern.RESULT_LEFT && side != SidePattern.RESULT_RIGHT &&
                side != SidePattern.RESULT_HORIZONTAL && side != SidePattern.RESULT_SIDE
            ) return
            val screenWidth = v.resources.displayMetrics.widthPixels
            val loc = IntArray(2)
            v.getLocationOnScreen(loc)
            val toLeft = when (side) {
                SidePattern.RESULT_LEFT -> true
                SidePattern.RESULT_RIGHT -> false
                else -> loc[0] + v.width / 2 < screenWidth / 2
            }
            val targetX = if (toLeft) 0 else screenWidth - v.width
            moveBy(targetX - loc[0], 0)
        }

        fun setVisible(visible: Boolean) {
            val v = view ?: return
            v.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                config.callbacks?.show(v)
                config.floatCallbacks?.builder?.show?.invoke(v)
            } else {
                config.callbacks?.hide(v)
                config.floatCallbacks?.builder?.hide?.invoke(v)
            }
        }

        fun update(x: Int, y: Int, width: Int, height: Int) {
            val v = view ?: return
            val lp = params
            val wm = windowManager
            if (lp != null && wm != null) {
                if (x != -1) lp.x = x
                if (y != -1) lp.y = y
                if (width != -1) lp.width = width
                if (height != -1) lp.height = height
                wm.updateViewLayout(v, lp)
            } else {
                val lp2 = v.layoutParams
                if (lp2 != null) {
                    if (width != -1) lp2.width = width
                    if (height != -1) lp2.height = height
                    v.layoutParams = lp2
                }
                if (x != -1) v.translationX = x.toFloat()
                if (y != -1) v.translationY = y.toFloat()
            }
        }

        /** Removes the view and attaches it again, which puts it above the other floats. */
        fun bringToFront() {
            val v = view ?: return
            val wm = windowManager
            val lp = params
            if (wm != null && lp != null) {
                runCatching { wm.removeViewImmediate(v); wm.addView(v, lp) }
            } else {
                v.bringToFront()
            }
        }

        fun remove() {
            val v = view ?: return
            view = null
            runCatching {
                if (windowManager != null) windowManager?.removeViewImmediate(v) else activityRoot?.removeView(v)
            }
            config.callbacks?.dismiss()
            config.floatCallbacks?.builder?.dismiss?.invoke()
        }

        private fun findActivity(context: Context): Activity? {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        private const val SLOP = 8f
        private val floats = LinkedHashMap<String, FloatWindow>()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        /** Dismisses the float with this tag; force is accepted for the callers' signature. */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            floats.remove(tag ?: DEFAULT_TAG)?.remove()
        }

        @JvmStatic
        @JvmOverloads
        fun hide(tag: String? = null): View? {
            val float = floats[tag ?: DEFAULT_TAG] ?: return null
            float.setVisible(false)
            return float.view
        }

        @JvmStatic
        @JvmOverloads
        fun show(tag: String? = null): View? {
            val float = floats[tag ?: DEFAULT_TAG] ?: return null
            float.setVisible(true)
            return float.view
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = floats[tag ?: DEFAULT_TAG]?.view?.visibility == View.VISIBLE

        @JvmStatic
        @JvmOverloads
        fun getFloatView(tag: String? = null): View? = floats[tag ?: DEFAULT_TAG]?.content

        /** Moves and/or resizes the float; -1 leaves a value as it is. */
        @JvmStatic
        @JvmOverloads
        fun updateFloat(tag: String? = null, x: Int = -1, y: Int = -1, width: Int = -1, height: Int = -1) {
            floats[tag ?: DEFAULT_TAG]?.update(x, y, width, height)
        }

        /** Keeps floats of a higher level above a float that was just added. */
        private fun restackAbove(added: FloatWindow) {
            floats.values.filter { it !== added && it.config.level > added.config.level }
                .sortedBy { it.config.level }
                .forEach { it.bringToFront() }
        }
    }
}
