// Stand-in for SignalView (not served): draws signal bars of rising height, the first `level` of them filled.
package com.duangs.signalv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SignalView extends View {
    private static final int BARS = 7;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        on.setColor(Color.parseColor("#FF288BFF"));
        off.setColor(Color.parseColor("#33FFFFFF"));
    }

    public void setSignalLevel(int level) {
        this.level = Math.max(0, Math.min(BARS, level));
        invalidate();
    }

    public int getSignalLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float slot = w / BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            float left = getPaddingLeft() + i * slot;
            float top = getPaddingTop() + h - h * (i + 1) / BARS;
            canvas.drawRect(left, top, left + barWidth, getPaddingTop() + h, i < level ? on : off);
        }
    }
}
