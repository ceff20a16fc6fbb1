/*
 * A FrameLayout that, unless haveRipple is false, replaces its background with a RippleDrawable
 * that keeps the old background as content. The ripple colour comes from colorRipple, defaulting
 * to black at alpha 0x66.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cy.necessaryview.R;

public class ClickFrameLayout extends FrameLayout {
    public ClickFrameLayout(Context context) {
        this(context, null);
    }

    public ClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickFrameLayout);
        int ripple = ta.getColor(R.styleable.ClickFrameLayout_colorRipple, 0x66000000);
        boolean haveRipple = ta.getBoolean(R.styleable.ClickFrameLayout_haveRipple, true);
        ta.recycle();
        if (haveRipple) {
            // Taken after super has applied android:background; with a null mask the ripple
            // follows the wrapped background's shape, and the same single colour shows for every
            // state.
            Drawable background = getBackground();
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, null);
            setBackground(rippleDrawable);
        }
    }
}
