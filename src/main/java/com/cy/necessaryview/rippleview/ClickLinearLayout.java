/*
 * A LinearLayout that, unless haveRipple is false, wraps its existing background in a
 * RippleDrawable. The ripple colour comes from colorRipple and defaults to 0x66000000, black at
 * about 40 percent alpha.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cy.necessaryview.R;

public class ClickLinearLayout extends LinearLayout {
    public ClickLinearLayout(Context context) {
        this(context, null);
    }

    public ClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickLinearLayout);
        int ripple = ta.getColor(R.styleable.ClickLinearLayout_colorRipple, 0x66000000);
        boolean haveRipple = ta.getBoolean(R.styleable.ClickLinearLayout_haveRipple, true);
        ta.recycle();
        if (haveRipple) {
            // Must follow super, which applies android:background; the old background, possibly
            // null, becomes the ripple's content and, with no mask, sets the ripple's bounds.
            Drawable background = getBackground();
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, null);
            setBackground(rippleDrawable);
        }
    }
}
