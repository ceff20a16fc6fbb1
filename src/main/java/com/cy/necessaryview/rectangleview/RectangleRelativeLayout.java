/*
 * A RelativeLayout, with the ripple setup of ClickRelativeLayout, whose measured size keeps a
 * fixed ratio between its sides. The constructor reads from XML the multiplier and whether width
 * or height is taken as the base. onMeasure lets RelativeLayout position and measure children
 * first, then replaces only its own measured size.
 */
package com.cy.necessaryview.rectangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cy.necessaryview.R;
import com.cy.necessaryview.rippleview.ClickRelativeLayout;

public class RectangleRelativeLayout extends ClickRelativeLayout {
    /**
     * Applied to the base side to derive the other; default 1 gives a square.
     */
    private float heightWidthRatio = 1.0f;
    private boolean baseOnWidthOrHeight = true;

    public RectangleRelativeLayout(Context context) {
        this(context, null);
    }

    public RectangleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null attrs, so both reads return their defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleRelativeLayout);
        heightWidthRatio = ta.getFloat(R.styleable.RectangleRelativeLayout_heightWidthRatio, 1.0f);
        baseOnWidthOrHeight = ta.getBoolean(R.styleable.RectangleRelativeLayout_baseOnWidthOrHeight, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured and placed against the incoming specs; the specs rebuilt below
        // feed only setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Derive the other side from the measured one using the ratio
        if (baseOnWidthOrHeight) {
            int measuredWidth = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            // The fraction is truncated: width 480 with ratio 0.5625 gives exactly 270, and width
            // 100 with that ratio gives 56.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int measuredHeight = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            // Width is derived from height in this branch, so height 300 with ratio 0.5 gives
            // width 150.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredHeight * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
