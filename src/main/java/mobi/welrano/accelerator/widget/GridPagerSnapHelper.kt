/*
 * Makes a RecyclerView fling and settle by whole pages of a grid, where one page holds mRow times
 * mCol items. On a fling, findTargetSnapPosition turns the first visible adapter position into a
 * page index and returns the first position of the next page, or of the current page. The scroller
 * from createSnapScroller then aligns that page's first view to the start edge, using the distance
 * from calculateDistanceToFinalSnap. When scrolling stops without a fling, findSnapView picks the
 * child closest to the start edge for the same alignment. OrientationHelper objects are cached per
 * layout manager, and attachToRecyclerView must run before a scroller is built, since the scroller
 * reads mRecyclerView.
 */
package mobi.welrano.accelerator.widget

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

//GridLayoutManager分页功能
class GridPagerSnapHelper(colum: Int, row: Int) : SnapHelper() {
    //每页的行列数据
    private var mRow = row

    //RecyclerView
    private var mRecyclerView: RecyclerView? = null
    /**
     * Columns per page; mRow * mCol must not be zero, because findTargetSnapPosition divides the
     * first visible position by it.
     */
    private var mCol = colum

    //水平方向的视图帮助类
    private var mHorizontalHelper: OrientationHelper? = null

    //垂直方向的视图帮助类
    private var mVerticalHelper: OrientationHelper? = null
    /**
     * Keeps the view so createSnapScroller can take its context and layout manager. The superclass
     * call runs first and throws IllegalStateException if the view already has another fling
     * listener, in which case the field is not set.
     */
    @Throws(IllegalStateException::class)
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Returns {dx, dy}. On each axis the layout manager can scroll, the value is the target's
     * decorated start minus the start edge, which is the padding line when clipToPadding is set;
     * the other axis gets 0. Example: a decorated top of 120 with a top padding of 20 gives dy
     * 100, which moves the view up to the padding line.
     */
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager, targetView: View
    ): IntArray? {
        val out = IntArray(2)
        out[0] = if (layoutManager.canScrollHorizontally()) {
            distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            0
        }
        out[1] = if (layoutManager.canScrollVertically()) {
            distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager))
        } else {
            0
        }
        return out
    }


    /**
     * 在RecyclerView.LayoutManager中返回在从一个屏幕位置到另一个屏幕位置时使用的平滑滚动器
     */
    override fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        // Without ScrollVectorProvider no scroller is made, so no smooth snap scroll is run.
        return if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            null
        } else object : LinearSmoothScroller(mRecyclerView!!.context) {
            /**
             * Once the target view is laid out, replaces the default approach with the exact
             * distance that puts it at the start edge. The time comes from the larger axis
             * distance and the easing from the decelerate interpolator, and a zero time leaves the
             * action unchanged.
             */
            override fun onTargetFound(
                targetView: View, state: RecyclerView.State,
                action: Action
            ) {
                val snapDistances =
                    calculateDistanceToFinalSnap(mRecyclerView!!.layoutManager!!, targetView)
                val dx = snapDistances!![0]
                val dy = snapDistances[1]
                val time = calculateTimeForDeceleration(max(abs(dx), abs(dy)))
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel: at 480 dpi this is 100 / 480, about 0.21 ms, so 1000 px
                // would take about 208 ms before the cap below.
                return 100f / displayMetrics.densityDpi
            }
            override fun calculateTimeForScrolling(dx: Int): Int {
                // Caps every scroll at 100 ms. LinearSmoothScroller derives its deceleration time
                // from this value, so the snap in onTargetFound stays short even across a whole
                // page.
                return min(100, super.calculateTimeForScrolling(dx))
            }
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Vertical wins when both axes scroll. The child whose start is closest to the start edge,
        // on either side of it, is the one that gets aligned.
        return if (layoutManager.canScrollVertically()) {
            findNearestToStart(layoutManager, getVerticalHelper(layoutManager))
        } else if (layoutManager.canScrollHorizontally()) {
            findNearestToStart(layoutManager, getHorizontalHelper(layoutManager))
        } else {
            null
        }
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int
    ): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        // Takes the child with the smallest start coordinate, which may be partly scrolled off, as
        // the reference for the current page.
        val currentView: View? = if (layoutManager.canScrollVertically()) {
            findFirstChildAtStart(layoutManager, getVerticalHelper(layoutManager))
        } else if (layoutManager.canScrollHorizontally()) {
            findFirstChildAtStart(layoutManager, getHorizontalHelper(layoutManager))
        } else {
            return RecyclerView.NO_POSITION
        }
        if (currentView == null) {
            return RecyclerView.NO_POSITION
        }
        var currentPosition = layoutManager.getPosition(currentView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        // Turns the adapter position into a page index. Example: mRow 2 and mCol 4 give pages of
        // 8, so position 13 is page 1.
        currentPosition /= mRow * mCol
        // Only the sign of the velocity on the scrolling axis counts. Zero or negative is treated
        // as backward, which keeps the current page.
        val forwardDirection =
            if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        var reverseLayout = false
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            val vectorProvider =
                layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
            // In a reversed layout the scroll vector toward the last item points negative, so a
            // forward fling steps the page index down instead of up.
            val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0
            }
        }
        // Returns the first position of the chosen page. In the example above, a forward fling
        // gives page 2, position 16, and a backward fling stays on page 1, position 8.
        return if (reverseLayout) {
            if (forwardDirection) {
                currentPosition--
            }
            currentPosition * (mRow * mCol)
        } else {
            if (forwardDirection) {
                currentPosition++
            }
            currentPosition * (mRow * mCol)
        }
    }

    /**
     * 计算到滚动至Start位置的距离，上、左为Start
     */
    private fun distanceToStart(
        layoutManager: RecyclerView.LayoutManager, targetView: View,
        helper: OrientationHelper
    ): Int {
        // With clipToPadding off, the start edge is 0 rather than the padding line.
        return helper.getDecoratedStart(targetView) - if (layoutManager.clipToPadding) helper.startAfterPadding else 0
    }

    /**
     * 从一个视图数组中找到距离Start位置最近的子视图
     */
    private fun findNearestToStart(
        layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper
    ): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var nearestView: View? = null
        val start =
            if (layoutManager.clipToPadding) helper.startAfterPadding else 0
        var distance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childStart = helper.getDecoratedStart(child!!)
            // Compares absolute distances, so against a start of 0 a child at 20 beats a child at
            // -80.
            val absStart = abs(childStart - start)
            if (absStart < distance) {
                distance = absStart
                nearestView = child
            }
        }
        return nearestView
    }

    /**
     * 找到起始坐标最小的子视图
     */
    private fun findFirstChildAtStart(
        layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper
    ): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        var closestChild: View? = null
        var startest = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childStart = helper.getDecoratedStart(child!!)
            // The smallest raw start wins, so with children at -80 and 20 this picks -80, unlike
            // findNearestToStart.
            if (childStart < startest) {
                startest = childStart
                closestChild = child
            }
        }
        return closestChild
    }

    //获取对应LayoutManager的水平视图帮助类对象
    private fun getHorizontalHelper(
        layoutManager: RecyclerView.LayoutManager
    ): OrientationHelper {
        // Rebuilds the cached helper when a different layout manager is passed; the managers are
        // compared by identity.
        if (mHorizontalHelper == null || mHorizontalHelper?.layoutManager !== layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return mHorizontalHelper!!
    }

    //获取对应LayoutManager的垂直视图帮助类对象
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (mVerticalHelper == null || mVerticalHelper?.layoutManager !== layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return mVerticalHelper!!
    }

    companion object
}
