/*
 * An ImageView, with ClickImageView's press filter or ripple, whose measured size keeps a fixed
 * ratio between its sides. The constructor reads from XML which side is taken as given and the
 * multiplier for the other. onMeasure runs ImageView's own measuring first and then overwrites the
 * result.
 */
package com.cy.necessaryview.rectangleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cy.necessaryview.R;
import com.cy.necessaryview.rippleview.ClickImageView;

public class RectangleImageView extends ClickImageView {
    /**
     * Multiplies the base side to get the other: width to height by default, height to width when
     * the flag is false.
     */
    private float heightWidthRatio = 1.0f;
    private boolean baseOnWidthOrHeight = true;

    public RectangleImageView(Context context) {
        this(context, null);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super, so ClickImageView has already set up its own attributes; with attrs
        // null both fields keep defaults of 1 and width-based.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RectangleImageView);
        heightWidthRatio = ta.getFloat(R.styleable.RectangleImageView_heightWidthRatio, 1.0f);
        baseOnWidthOrHeight = ta.getBoolean(R.styleable.RectangleImageView_baseOnWidthOrHeight, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView computes its size from the drawable and incoming specs first; only the
        // measured size is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Derive the other side from the measured one using the ratio
        if (baseOnWidthOrHeight) {
            int measuredWidth = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            // Truncation example: measured width 250 with ratio 0.75 gives 187.5, stored as 187.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int measuredHeight = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            // Width is derived from height here, e.g. height 120 with ratio 2 gives width 240.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredHeight * heightWidthRatio), MeasureSpec.EXACTLY);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
