package mobi.welrano.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row (a list followed by a "more" view) that can be pulled past the end of the list:
 * the pull widens the more view (GameStoreMoreAnimatorView, up to maxWidth px) and a release past
 * half of it opens the full list (setOnStartActivity).
 */
public class DZStickyNavLayouts extends LinearLayout {
    public static int maxWidth = 200;
    private OnStartActivityListener listener;
    private GameStoreMoreAnimatorView moreView;
    private RecyclerView list;
    private float lastX;
    private int pulled;

    public interface OnStartActivityListener {
        void onStart();
    }

    public DZStickyNavLayouts(Context context) {
        this(context, null);
    }

    public DZStickyNavLayouts(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnStartActivity(OnStartActivityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GameStoreMoreAnimatorView) {
                moreView = (GameStoreMoreAnimatorView) child;
            } else if (child instanceof RecyclerView) {
                list = (RecyclerView) child;
            }
        }
    }

    private boolean atEnd() {
        return list == null || !list.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            pulled = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return moreView != null && atEnd() && lastX - ev.getX() > 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                pulled = Math.max(0, Math.min(maxWidth, pulled + dx));
                if (moreView != null) {
                    moreView.setRefresh(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moreView != null) {
                    moreView.setRelease();
                }
                if (pulled > maxWidth / 2 && listener != null) {
                    listener.onStart();
                }
                pulled = 0;
                return true;
            default:
                return true;
        }
    }
}
