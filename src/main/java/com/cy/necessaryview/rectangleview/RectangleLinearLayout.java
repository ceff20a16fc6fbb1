/*
 * A LinearLayout, with the ripple setup of ClickLinearLayout, whose measured size keeps a fixed
 * ratio between width and height. XML attributes read once in the constructor give the multiplier
 * and whether width or height is the base side. onMeasure lets LinearLayout lay out the children
 * first, then sets a measured size derived from the base side.
 */
package com.cy.necessaryview.rectangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cy.necessaryview.R;
import com.cy.necessaryview.rippleview.ClickLinearLayout;

public class RectangleLinearLayout extends ClickLinearLayout {
    /**
     * With width as base this gives height/width; with height as base it gives width/height.
     */
    private float heightWidthRatio = 1.0f;
    private boolean baseOnWidthOrHeight = true;

    public RectangleLinearLayout(Context context) {
        this(context, null);
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When attrs is null every lookup falls back to its default, giving a square sized from
        // the measured width.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleLinearLayout);
        heightWidthRatio = ta.getFloat(R.styleable.RectangleLinearLayout_heightWidthRatio, 1.0f);
        baseOnWidthOrHeight = ta.getBoolean(R.styleable.RectangleLinearLayout_baseOnWidthOrHeight, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout measures its children against the incoming specs; the rebuilt specs below
        // are used only for setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Derive the other side from the measured one using the ratio
        if (baseOnWidthOrHeight) {
            int measuredWidth = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            // The product is cast to int, dropping the fraction: width 301 with ratio 0.5 gives
            // 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int measuredHeight = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            // Width comes from height here: height 90 with ratio 1.2 gives 108.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredHeight * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
