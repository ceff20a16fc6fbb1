/*
 * Draws a drag-to-reveal "more" tab: as the user drags, the child view widens and a filled curve
 * bulges toward the left edge. setRefresh adds up drag deltas into mMove and clamps them, and
 * mMove sets the child's width, the label and the curve shape. setRelease resets the total for the
 * next drag.
 */
package mobi.welrano.accelerator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.welrano.accelerator.R;

public class GameStoreMoreAnimatorView extends RelativeLayout {
    private View mView;
    private LinearLayout mLayout;
    private TextView mTextView;
    private Path mPath;
    private Paint mBackPaint;
    /**
     * Total drag distance, kept between 0 and DZStickyNavLayouts.maxWidth; it sets both the child
     * width and the curve's end x.
     */
    private int mMove;
    /**
     * Height cached on each layout so onDraw can place the curve's control point.
     */
    private int mHeight;

    /**
     * This constructor and the two-argument one inflate the child view and set up the path and paint.
     */
    public GameStoreMoreAnimatorView(Context context) {
        this(context, null);
    }

    /**
     * 必须有两个参数的构造方法，不然在解析XML时会出错
     */
    public GameStoreMoreAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        mBackPaint = new Paint();
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setColor(0xFF202939);
        mView = View.inflate(context, R.layout.game_store_more_animator_view, null);
        mLayout = (LinearLayout) mView.findViewById(R.id.animator_ll);
        mTextView = (TextView) mView.findViewById(R.id.animator_text);
        addView(mView);
    }

    public GameStoreMoreAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeight = getHeight();
    }

    /**
     * 拖动时更新界面
     */
    public void setRefresh(int dy) {
        // If maxWidth were 200 and mMove were 150, a dy of 80 gives 230, which is clamped to 200
        // and switches the label, since 200 is over half of 200.
        mMove += dy;
        if (mMove < 0) {
            mMove = 0;
        } else if (mMove > DZStickyNavLayouts.maxWidth) {
            mMove = DZStickyNavLayouts.maxWidth;
        }
        mView.getLayoutParams().width = mMove;
        mView.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        // The label row only appears once the width is at least the text width plus 70 px.
        mLayout.setVisibility(mMove < mTextView.getWidth() + 70 ? View.GONE : View.VISIBLE);
        if (mMove > (DZStickyNavLayouts.maxWidth / 2)) {
            mTextView.setText("释放查看");
        } else {
            mTextView.setText("更多");
        }
        requestLayout();
    }

    /**
     * 松开时，还原界面设置
     */
    public void setRelease() {
        // Only the running total and the label row are reset; the child width stays as it was
        // until the next setRefresh.
        mMove = 0;
        mLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // A quadratic curve runs from (mMove, 30) to (mMove, mHeight - 30) with its control point
        // at (0, mHeight/2), and is filled as a bulge toward the left edge.
        mPath.moveTo(mMove, 30);
        mPath.quadTo(0, mHeight / 2, mMove, mHeight - 30);
        canvas.drawPath(mPath, mBackPaint);
    }

}
