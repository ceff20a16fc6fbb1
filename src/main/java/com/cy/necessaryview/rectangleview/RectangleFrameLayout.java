/*
 * A FrameLayout, with the ripple setup of ClickFrameLayout, whose measured size keeps a fixed
 * ratio between its two sides. The constructor reads the ratio and the base side once from XML
 * attributes. onMeasure lets FrameLayout measure first, then replaces the measured size with one
 * side kept and the other derived from it.
 */
package com.cy.necessaryview.rectangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cy.necessaryview.R;
import com.cy.necessaryview.rippleview.ClickFrameLayout;

public class RectangleFrameLayout extends ClickFrameLayout {
    /**
     * Multiplier on the measured side: it yields height when width is the base, and width when
     * height is the base.
     */
    private float heightWidthRatio = 1.0f;
    private boolean baseOnWidthOrHeight = true;

    public RectangleFrameLayout(Context context) {
        this(context, null);
    }

    public RectangleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null attrs, as passed by the one-argument constructor, makes every read return its
        // default: ratio 1 with width as base.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleFrameLayout);
        heightWidthRatio = ta.getFloat(R.styleable.RectangleFrameLayout_heightWidthRatio, 1.0f);
        baseOnWidthOrHeight = ta.getBoolean(R.styleable.RectangleFrameLayout_baseOnWidthOrHeight, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the incoming specs; the specs rebuilt below only feed
        // setMeasuredDimension, so child sizes come from this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Derive the other side from the measured one using the ratio
        if (baseOnWidthOrHeight) {
            int measuredWidth = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            // The int cast truncates: width 300 with ratio 0.5 gives height 150, and width 100
            // with ratio 0.333 gives 33.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int measuredHeight = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            // Here height is the factor, so height 200 with ratio 1.5 gives width 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredHeight * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
