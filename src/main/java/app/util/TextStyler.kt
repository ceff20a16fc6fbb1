/*
 * Provides stateless helpers that style and arrange Android views from code: backgrounds, corner
 * clipping, sizes, margins, compound drawables, visibility, a spinning animation and a recursive
 * view lookup. Every dp value goes through dpToPx before reaching the platform, so a null Context
 * means the dp number is used as pixels. Layered backgrounds are built in two stages:
 * setLayeredBackground asks createShapeDrawable for one GradientDrawable, then wraps it in an
 * inset LayerDrawable and, optionally, in a RippleDrawable. Pictures are set from either an http
 * source or a drawable resource name, and bg_default is used whenever the source is blank, unknown
 * or fails to decode.
 */
package app.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

object ViewUtils {
    /**
     * Gives [view] a rounded rectangle background: [bgColor] fill and a [strokeWidth] dp border in
     * [strokeColor]; [cornerRadius] (or [borderRadius]) is in dp.
     */
    /** Rounds the corners of [view] by [radiusDp] dp, clipping its content and background. */
    fun setViewCornerRadius(context: Context?, view: View?, radiusDp: Float) {
        // A null view makes this a no-op; the radius is converted to pixels once here, so a later
        // change in density is not picked up.
        view ?: return
        val radiusPx = dpToPx(context, radiusDp).toFloat()
        // The outline reads the view's width and height each time it is asked for, so the rounded
        // rect follows later resizes without calling this again.
        view.outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(v: View, outline: android.graphics.Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radiusPx)
            }
        }
        // Without clipToOutline the outline would only shape the shadow, and the children and
        // background would still draw square corners.
        view.clipToOutline = true
    }

    /**
     * Places a title view: [statusBarHeight] px of top padding keeps it below the status bar,
     * [leftDp]/[rightDp] set its side margins and [isCenter] centres a title text.
     */
    fun applyTitleStyle(
        host: Context?,
        tv: View?,
        statusBarHeight: Float? = null,
        leftDp: Float? = null,
        rightDp: Float? = null,
        isCenter: Boolean = false
    ) {
        tv ?: return
        // The status bar height is already in pixels and replaces only the top padding, keeping
        // the other three sides as they are.
        if (statusBarHeight != null) {
            tv.setPadding(tv.paddingLeft, statusBarHeight.toInt(), tv.paddingRight, tv.paddingBottom)
        }
        // Margins are touched only when at least one side is given; a side that is null keeps its
        // current margin inside setViewMargins.
        if (leftDp != null || rightDp != null) setViewMargins(host, tv, l = leftDp, r = rightDp)
        // Only TextViews are re-aligned; when not centred, text sits at the start edge and is
        // centred vertically.
        if (tv is TextView) tv.gravity = if (isCenter) Gravity.CENTER else (Gravity.START or Gravity.CENTER_VERTICAL)
    }

    fun setShapeBackground(
        context: Context?,
        view: View?,
        cornerRadius: Float = 0f,
        strokeWidth: Float = 0f,
        strokeColor: Int = 0,
        bgColor: Int = 0,
        borderRadius: Float? = null
    ) {
        // Replaces any existing background with a fresh rectangle; a non-null borderRadius wins
        // over cornerRadius, and a stroke of 0 or less draws no border.
        view ?: return
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = dpToPx(context, borderRadius ?: cornerRadius).toFloat()
            setColor(bgColor)
            if (strokeWidth > 0f) setStroke(dpToPx(context, strokeWidth), strokeColor)
        }
    }

    /**
     * Sets the picture as image content for an ImageView and as the background for any other view;
     * forceScaleRatioH is used only on the http path through views that are not ImageViews.
     */
    fun setViewPicture(
        showPictureV: View?,
        picSource: String?,
        forceScaleRatioH: Float? = null
    ) {
        showPictureV ?: return

        // http sources load asynchronously, so the view receives its picture later through
        // loadImage or the AccelManager callback rather than before this returns.
        if (AppHelper.isHttpUrl(picSource)) {
            when (showPictureV) {
                is ImageView -> {
                    showPictureV.loadImage(picSource, flagStr = "checkLoadSetImage")
                }
                else -> {
                    AccelManager.loadPicture(picSource) { picture ->
                        applyFlippedDrawable(forceScaleRatioH, showPictureV, picture)
                    }
                }
            }
        } else {
            when (showPictureV) {
                is ImageView -> {
                    // Any other string is treated as a drawable resource name; getIdentifier gives
                    // 0 for an unknown name, which takeIf turns into bg_default, as it does for a
                    // null or blank source.
                    showPictureV.setImageResource(
                        if (picSource.isNullOrBlank()) R.drawable.bg_default else App.getAppContext().getDrawableResId(
                            picSource
                        ).takeIf { it != 0 } ?: R.drawable.bg_default
                    )
                }
                else -> {
                    showPictureV.setBackgroundResource(
                        if (picSource.isNullOrBlank()) R.drawable.bg_default else App.getAppContext().getDrawableResId(
                            picSource
                        ).takeIf { it != 0 } ?: R.drawable.bg_default
                    )
                }
            }
        }
    }

    /**
     * With no ratio the loaded drawable is used as the background unchanged; a null drawable, a
     * failed conversion or any exception falls back to bg_default.
     */
    private fun applyFlippedDrawable(
        forceScaleRatioH: Float?,
        showPictureV: View,
        picture: Drawable?
    ) {
        forceScaleRatioH?.let {
            try {
                picture?.toBitmap()?.let { orgBitmap ->
                    val matrix = Matrix()
                    // Scales only the vertical axis by the ratio; a negative ratio mirrors the
                    // picture top to bottom. For example, a 100×200 bitmap with ratio -1 becomes a
                    // flipped 100×200 bitmap.
                    matrix.preScale(1f, it)
                    val orgRotateBitmap = Bitmap.createBitmap(
                        orgBitmap,
                        0, 0, orgBitmap.width, orgBitmap.height, matrix, false
                    )
                    // Crops the scaled bitmap back to the original height from the top. With ratio
                    // 1.5 a 100×200 source becomes 100×300 and keeps its top 200 rows; with a
                    // ratio below 1 the scaled bitmap is shorter than the crop, createBitmap
                    // throws, and the catch below sets bg_default.
                    val orgCropRotateBitmap = Bitmap.createBitmap(
                        orgRotateBitmap,
                        0, 0, orgRotateBitmap.width, orgBitmap.height, null, false
                    )
                    showPictureV.setViewBackground(BitmapDrawable(orgCropRotateBitmap))
                } ?: run {
                    showPictureV.setBackgroundResource(R.drawable.bg_default)
                }
            } catch (e: Exception) {
                showPictureV.setBackgroundResource(R.drawable.bg_default)
            }
        } ?: run {
            picture?.let {
                showPictureV.setViewBackground(it)
            } ?: showPictureV.setBackgroundResource(R.drawable.bg_default)
        }
    }

    /**
     * @param shapeType       矩形 = 0;
     *                        圆形 = 1;
     *                        线形 = 2;
     *                        环形 = 3
     * @param strokeWidth     边框粗细
     * @param strokeColor     边框颜色
     * @param gradientType    线性渐变 = 0;
     *                        放射性渐变 = 1;
     *                        扫描性渐变 = 2
     */
    private fun createShapeDrawable(
        context: Context?,
        shapeType: Int?,
        colorFill: Int?,
        radiusTopLeft: Float?,
        radiusTopRight: Float?,
        radiusBottomLeft: Float?,
        radiusBottomRight: Float?,
        radiusCorner: Float?,
        gradientType: Int?,
        orientationGradient: Int?,
        radiusGradient: Int?,
        centerX: Float?,
        centerY: Float?,
        colorStart: Int?,
        colorCenter: Int?,
        colorEnd: Int?,
        strokeWidth: Float?,
        strokeColor: Int?,
        strokeDashWidth: Int?,
        strokeDashGap: Int?,
    ): GradientDrawable {
        // Builds a single GradientDrawable. colorFill, strokeColor, strokeDashWidth and
        // strokeDashGap must be non-null, as must both centre values for radial and sweep
        // gradients and the radius for radial gradients, or the !! operators throw.
        val drawable = GradientDrawable()

        when (shapeType) {
            // 矩形
            0 -> {
                drawable.shape = GradientDrawable.RECTANGLE
                // cornerRadii takes x and y radius pairs clockwise from the top left: top-left,
                // top-right, bottom-right, then bottom-left, each converted from dp.
                drawable.cornerRadii =
                    floatArrayOf(
                        dpToPx(context, radiusTopLeft)
                            .toFloat(), dpToPx(context, radiusTopLeft).toFloat(),    // top_left
                        dpToPx(context, radiusTopRight)
                            .toFloat(), dpToPx(context, radiusTopRight).toFloat(),  // top_right
                        dpToPx(context, radiusBottomRight)
                            .toFloat(), dpToPx(context, radiusBottomRight).toFloat(),// bottom_right
                        dpToPx(context, radiusBottomLeft)
                            .toFloat(), dpToPx(context, radiusBottomLeft).toFloat()  // bottom_left
                    )
                // A non-zero uniform radius replaces the per-corner radii just set, because
                // assigning cornerRadius overrides cornerRadii in GradientDrawable.
                if (radiusCorner != 0f)
                    drawable.cornerRadius = dpToPx(context, radiusCorner).toFloat()
            }

            // 圆形
            1 -> {
                drawable.shape = GradientDrawable.OVAL
            }

            // 线条
            2 -> {
                drawable.shape = GradientDrawable.LINE
            }

            // 环形
            3 -> {
                drawable.shape = GradientDrawable.RING
            }
            else -> {
                // 无
            }
        }

        // The solid fill is set first; if gradient colors are assigned further down, they replace
        // this fill.
        drawable.setColor(colorFill!!)

        when (gradientType) {
            // 线性渐变
            0 -> {
                drawable.gradientType = GradientDrawable.LINEAR_GRADIENT

                // Indices 0 to 7 step clockwise in 45° turns, starting at TOP_BOTTOM; any other
                // value keeps the drawable's default orientation.
                when (orientationGradient) {
                    0 -> {
                        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    }
                    1 -> {
                        drawable.orientation = GradientDrawable.Orientation.TR_BL
                    }
                    2 -> {
                        drawable.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                    }
                    3 -> {
                        drawable.orientation = GradientDrawable.Orientation.BR_TL
                    }
                    4 -> {
                        drawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                    }
                    5 -> {
                        drawable.orientation = GradientDrawable.Orientation.BL_TR
                    }
                    6 -> {
                        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    }
                    7 -> {
                        drawable.orientation = GradientDrawable.Orientation.TL_BR
                    }
                }
            }

            // 放射性渐变
            1 -> {
                drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
                // The radial radius is used as given, in pixels, with no dp conversion; the centre
                // values are fractions of the bounds, for example 0.5 for the middle.
                drawable.gradientRadius = radiusGradient!!.toFloat()
                drawable.setGradientCenter(centerX!!, centerY!!)
            }

            // 扫描性渐变
            2 -> {
                drawable.gradientType = GradientDrawable.SWEEP_GRADIENT
                drawable.setGradientCenter(centerX!!, centerY!!)
            }
            else -> {

            }
        }

        // A gradient is applied only when both end colors are non-zero; a zero centre gives two
        // stops, otherwise three. Because 0 is treated as unset, fully transparent black cannot be
        // used as an end color.
        if (colorStart != 0 && colorEnd != 0)
            drawable.colors = if (colorCenter == 0) intArrayOf(colorStart!!, colorEnd!!)
            else intArrayOf(colorStart!!, colorCenter!!, colorEnd!!)

        // The stroke is always set; a width of 0 dp converts to 0 px, which draws no border.
        drawable.setStroke(
            dpToPx(context, strokeWidth), strokeColor!!,
            dpToPx(context, strokeDashWidth!!.toFloat()).toFloat(),
            strokeDashGap!!.toFloat()
        )

        return drawable
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px. A null dp value returns -1, and a null context returns the dp
     * value truncated and unscaled.
     */
    fun dpToPx(context: Context?, dpValue: Float?): Int {
        dpValue ?: return -1
        context ?: run { return dpValue.toInt() }
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Only the dimensions passed are changed. Negative values such as MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) pass through without dp conversion, so those layout constants still work
     * when isDp is true.
     */
    fun setViewSize(
        context: Context?, v: View?, w: Float? = null, h: Float? = null, isDp: Boolean? = true
    ) {
        if (v?.layoutParams == null) {
            return
        }

        val layoutParams = v.layoutParams
        w?.let {
            if (it >= 0.0f) {
                layoutParams.width = if (isDp!!) dpToPx(context, it) else it.toInt()
            } else {
                layoutParams.width = it.toInt()
            }
        }
        h?.let {
            if (it >= 0.0f) {
                layoutParams.height = if (isDp!!) dpToPx(context, it) else it.toInt()
            } else {
                layoutParams.height = it.toInt()
            }
        }

        // Assigning layoutParams back is what makes the view request a new layout with the changed
        // size.
        v.layoutParams = layoutParams
    }

    fun setViewMargins(
        context: Context?,
        v: View?,
        l: Float? = null,
        t: Float? = null,
        r: Float? = null,
        b: Float? = null,
        isDp: Boolean? = true
    ) {
        // Does nothing unless the view already has MarginLayoutParams; a null context also skips
        // it, even when isDp is false.
        if (context == null || v?.layoutParams == null || v.layoutParams !is ViewGroup.MarginLayoutParams) return

        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            l?.let { leftMargin = if (isDp!!) dpToPx(context, it) else it.toInt() }
            t?.let { topMargin = if (isDp!!) dpToPx(context, it) else it.toInt() }
            r?.let {
                rightMargin = if (isDp!!) dpToPx(context, it) else it.toInt()
            }
            b?.let {
                bottomMargin = if (isDp!!) dpToPx(context, it) else it.toInt()
            }
        }

        // The margin fields are changed in place on the existing params object, so a new layout
        // has to be requested for them to take effect.
        v.requestLayout()
    }

    /**
     * Resolves a drawable by its resource name in the app's own package. It gives 0 when the name
     * is unknown and -1 only when the context is null.
     */
    fun Context?.getDrawableResId(name: String?): Int {
        return this?.resources?.getIdentifier(
            name,
            "drawable",
            this.packageName
        ) ?: -1
    }

    /**
     * Reads the platform's status_bar_height resource id through reflection on the internal dimen
     * class, then resolves it to pixels for this context; any failure is logged and -1 is
     * returned.
     */
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = -1
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
            statusBarHeight = context.resources.getDimensionPixelSize(height)
        } catch (e: java.lang.Exception) {
            e.logException()
        }
        return statusBarHeight
    }

    fun setLayeredBackground(
        context: Context?,
        view: View?,
        shapeType: Int? = 0,
        colorFill: Int? = 0,
        radiusTopLeft: Float? = 0f,
        radiusTopRight: Float? = 0f,
        radiusBottomLeft: Float? = 0f,
        radiusBottomRight: Float? = 0f,
        radiusCorner: Float? = 0f,
        gradientType: Int? = 0,
        orientationGradient: Int? = 0,
        radiusGradient: Int? = 0,
        centerX: Float? = 0.5f,
        centerY: Float? = 0.5f,
        colorStart: Int? = 0,
        colorCenter: Int? = 0,
        colorEnd: Int? = 0,
        strokeWidth: Float? = 0f,
        strokeColor: Int? = 0,
        strokeDashWidth: Int? = 0,
        strokeDashGap: Int? = 0,
        strokePaddingLeft: Int? = 0,
        strokePaddingTop: Int? = 0,
        strokePaddingRight: Int? = 0,
        strokePaddingBottom: Int? = 0,
        haveRipple: Boolean? = false,
        colorRipple: Int? = 0x66000000.toInt()
    ) {
        if (context == null || view == null) {
            return
        }

        // The single shape is wrapped in a LayerDrawable so the four stroke paddings can inset it,
        // in pixels, inside the view's bounds.
        val drawableArray = arrayOf(
            createShapeDrawable(
                context, shapeType,
                colorFill,
                radiusTopLeft,
                radiusTopRight,
                radiusBottomLeft,
                radiusBottomRight,
                radiusCorner,
                gradientType,
                orientationGradient,
                radiusGradient,
                centerX, centerY,
                colorStart, colorCenter, colorEnd,
                strokeWidth, strokeColor,
                strokeDashWidth, strokeDashGap
            )
        )
        val layerDrawable = LayerDrawable(drawableArray)
        layerDrawable.setLayerInset(
            0,
            strokePaddingLeft!!,
            strokePaddingTop!!,
            strokePaddingRight!!,
            strokePaddingBottom!!
        )

        // 点击背景高亮
        if (haveRipple!!) {
            // With a null mask, the ripple is limited to the non-transparent area of the layered
            // content, so it follows the shape's corners.
            view.background = RippleDrawable(
                ColorStateList.valueOf(colorRipple!!),
                layerDrawable,
                null
            )
        } else {
            view.background = layerDrawable
        }
    }

    fun View.setViewBackground(bgDrawable: Drawable?) {
        background = bgDrawable
    }

    fun setTextImageRes(
        context: Context?,
        textView: TextView?,
        @DrawableRes imgResId: Int,
        imgWidthDp: Int, imgHeightDp: Int,
        imgPaddingDp: Int, direction: Int
    ) {
        context?.resources?.let {
            setTextCompoundDrawable(
                context,
                textView,
                ResourcesCompat.getDrawable(it, imgResId, null),
                imgWidthDp, imgHeightDp,
                imgPaddingDp, direction
            )
        }
    }

    /**
     * @param aroundDrawable 给指定绘制区域的图像
     * @param direction       可以设置成与TextView同方向的值
     */
    fun setTextCompoundDrawable(
        context: Context?,
        textView: TextView?,
        aroundDrawable: Drawable? = null,
        imgWidthDp: Int? = null, imgHeightDp: Int? = null,
        imgPaddingDp: Int? = null, direction: Int? = null
    ) {
        // Bounds must be set explicitly, because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws the drawable at its current bounds; a null width or
        // height converts to -1 px.
        aroundDrawable?.run {
            this.setBounds(
                0,
                0,
                dpToPx(context, imgWidthDp?.toFloat()),
                dpToPx(context, imgHeightDp?.toFloat())
            )

            textView?.compoundDrawablePadding =
                dpToPx(context, imgPaddingDp?.toFloat())

            // Only the four side gravities attach the drawable; any other direction leaves the old
            // compound drawables in place, although the bounds and padding have still been
            // updated.
            when (direction) {
                Gravity.LEFT,
                Gravity.START -> {
                    textView?.setCompoundDrawables(aroundDrawable, null, null, null)
                }
                Gravity.TOP -> {
                    textView?.setCompoundDrawables(null, aroundDrawable, null, null)
                }
                Gravity.RIGHT,
                Gravity.END -> {
                    textView?.setCompoundDrawables(null, null, aroundDrawable, null)
                }
                Gravity.BOTTOM -> {
                    textView?.setCompoundDrawables(null, null, null, aroundDrawable)
                }
            }
        } ?: run {
            // A null drawable clears all four sides and resets the padding, so passing null works
            // as an explicit reset.
            textView?.compoundDrawablePadding = 0
            textView?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Null entries are skipped, and visibility is written only when it differs, so views already
     * in the target state are left alone.
     */
    fun setViewsVisibleOrGone(isShow: Boolean, vararg viewAry: View?) {
        if (viewAry.isEmpty()) {
            return
        }

        for (v in viewAry) {
            v ?: continue

            when {
                isShow -> {
                    if (v.visibility != View.VISIBLE)
                        v.visibility = View.VISIBLE
                }
                else -> {
                    if (v.visibility != View.GONE)
                        v.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same as setViewsVisibleOrGone except that hidden views become INVISIBLE and keep their
     * layout space.
     */
    fun setViewsVisibleOrInvisible(isShow: Boolean, vararg viewAry: View?) {
        if (viewAry.isEmpty()) {
            return
        }

        for (v in viewAry) {
            v ?: continue

            when {
                isShow -> {
                    if (v.visibility != View.VISIBLE)
                        v.visibility = View.VISIBLE
                }
                else -> {
                    if (v.visibility != View.INVISIBLE)
                        v.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * The rotation repeats forever from 0° at a constant speed, so the caller must keep the
     * returned animator and cancel it to stop the spin.
     */
    fun startRotateAnimation(view: View?, dur: Long = 1500L): ObjectAnimator {
        val rotation = ObjectAnimator.ofFloat(
            view, "rotation",
            0.0f, 360f
        )
        rotation.duration = dur
        rotation.interpolator = LinearInterpolator()
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.repeatMode = ValueAnimator.RESTART//重复模式
        rotation.start()
        return rotation
    }

    // 递归查找View
    fun findChildView(
        curParentV: ViewGroup?,
        tryGetViewId: Int,
        tryGetChildViewId: Int? = -1
    ): View? {
        // Depth-first, in child order: the first view whose id matches is returned, checking each
        // child before descending into it.
        if (curParentV == null) return null

        var viewOrGroupResult: View? = null
        if (curParentV.childCount > 0) {
            for (i in 0 until curParentV.childCount) {
                val child = curParentV.getChildAt(i) ?: continue
                if (child.id == tryGetViewId) {
                    viewOrGroupResult = child
                    break
                }

                if (child is ViewGroup) {
                    // Nested calls pass -1, so the child-index step below runs only once, at the
                    // outermost call.
                    viewOrGroupResult = findChildView(child, tryGetViewId, -1)
                    if (viewOrGroupResult != null) {
                        break
                    }
                }
            }

            // If the match is a ViewGroup and the index is within its child count, that child is
            // returned instead. For example, index 2 on a group with three children returns the
            // third child; otherwise the group itself is returned.
            if (viewOrGroupResult != null &&
                viewOrGroupResult is ViewGroup &&
                tryGetChildViewId!! >= 0 &&
                (viewOrGroupResult as ViewGroup).childCount > tryGetChildViewId
            ) {
                viewOrGroupResult = (viewOrGroupResult as ViewGroup).getChildAt(tryGetChildViewId)
            }
        }

        return viewOrGroupResult
    }
}
