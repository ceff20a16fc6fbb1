/*
 * A RelativeLayout that, unless the haveRipple attribute is false, wraps its background in a
 * RippleDrawable. The ripple colour comes from colorRipple and defaults to 0x66000000, which is
 * black at alpha 102 of 255.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cy.necessaryview.R;

public class ClickRelativeLayout extends RelativeLayout {
    public ClickRelativeLayout(Context context) {
        this(context, null);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickRelativeLayout);
        int ripple = ta.getColor(R.styleable.ClickRelativeLayout_colorRipple, 0x66000000);
        boolean haveRipple = ta.getBoolean(R.styleable.ClickRelativeLayout_haveRipple, true);
        ta.recycle();
        if (haveRipple) {
            // Fetched after super so the XML background is kept as the ripple's content; the null
            // mask lets that content bound the ripple, and ColorStateList.valueOf uses one colour
            // for all states.
            Drawable background = getBackground();
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, null);
            setBackground(rippleDrawable);
        }
    }
}
