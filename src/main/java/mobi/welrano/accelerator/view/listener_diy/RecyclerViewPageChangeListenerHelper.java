/*
 * Turns a RecyclerView's raw scroll callbacks into page events for a SnapHelper-driven list. Every
 * onScrolled and onScrollStateChanged call is passed straight to the listener. When scrolling goes
 * idle, the snapped item's adapter position is compared with the last position reported.
 * onPageSelected fires only when that position has changed.
 */
package mobi.welrano.accelerator.view.listener_diy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private OnPageChangeListener onPageChangeListener;
    private SnapHelper snapHelper;
    /**
     * Starts at RecyclerView.NO_POSITION so the first idle state always reports a page, including
     * page 0. This field is updated only while a listener is set.
     */
    private int oldPosition = RecyclerView.NO_POSITION;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        // Falls back to 0 when the SnapHelper finds no snap view or there is no layout manager. An
        // idle state in that case reports page 0 if a different page was last reported.
        int targetSnapPosition = 0;
        // snapHelper must be non-null, since the constructor does not check it. The layout manager
        // is passed before its null check, which only guards getPosition.
        View snapView = snapHelper.findSnapView(mLayoutManager);
        if (snapView != null && mLayoutManager != null) {
            targetSnapPosition = mLayoutManager.getPosition(snapView);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // Report a page change only once scrolling has settled on a new snap position
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // This suppresses repeat reports. With oldPosition 2, settling again on 2 fires
                // nothing. Settling on 3 stores 3 and calls onPageSelected(3).
                if (oldPosition != targetSnapPosition) {
                    oldPosition = targetSnapPosition;
                    onPageChangeListener.onPageSelected(targetSnapPosition);
                }
            }

        }
    }

    public interface OnPageChangeListener {
        /**
         * 页面滑动
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

        /**
         * 滑动状态改变
         *
         * @param recyclerView
         * @param newState
         */
        void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);

        /**
         * @param currentVisibilePosition 当前显示在屏幕可见的位置
         */
        void onPageSelected(int currentVisibilePosition);
    }


}
