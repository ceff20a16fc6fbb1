package mobi.welrano.accelerator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
    private Paint mPaint;
    // Thickness of the two bars in px; 0 keeps them the full height of the view.
    private float mStrokeWidth;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    public void setStrokeColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        int width = getWidth();
        int height = getHeight();

        // Two white bars cover 0–2/5 and 3/5–1 of the width, leaving the middle fifth empty. For
        // width 100 that is 0–40 and 60–100.
        // With a stroke width set, the bars are that thick and centred in the height.
        float top = 0;
        float bottom = height;
        if (mStrokeWidth > 0 && mStrokeWidth < height) {
            top = (height - mStrokeWidth) / 2;
            bottom = top + mStrokeWidth;
        }
        canvas.drawRect(0, top, 2 * width / 5, bottom, mPaint);
        canvas.drawRect(3 * width / 5, top, width, bottom, mPaint);
    }
}
