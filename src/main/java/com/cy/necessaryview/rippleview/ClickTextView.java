/*
 * A TextView that, unless the haveRipple attribute is false, wraps its background in a
 * RippleDrawable. The ripple colour comes from colorRipple and defaults to translucent black,
 * 0x66000000.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cy.necessaryview.R;

public class ClickTextView extends TextView {
    public ClickTextView(Context context) {
        this(context, null);
    }

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickTextView);
        int ripple = ta.getColor(R.styleable.ClickTextView_colorRipple, 0x66000000);
        boolean haveRipple = ta.getBoolean(R.styleable.ClickTextView_haveRipple, true);
        ta.recycle();
        if (haveRipple) {
            // Read after super has applied android:background; the TypedArray is already recycled,
            // as only the two local values are used from here on.
            Drawable background = getBackground();
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, null);
            setBackground(rippleDrawable);
        }
    }
}
