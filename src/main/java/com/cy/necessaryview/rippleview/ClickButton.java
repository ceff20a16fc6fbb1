/*
 * A Button that, unless the haveRipple attribute is false, wraps its background in a
 * RippleDrawable. The ripple colour comes from colorRipple and defaults to black at alpha 0x66,
 * about 40 percent.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cy.necessaryview.R;

public class ClickButton extends Button {
    public ClickButton(Context context) {
        this(context, null);
    }

    public ClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickButton);
        int ripple = ta.getColor(R.styleable.ClickButton_colorRipple, 0x66000000);
        boolean haveRipple = ta.getBoolean(R.styleable.ClickButton_haveRipple, true);
        ta.recycle();
        if (haveRipple) {
            // Read after super so the android:background from the same attrs is already set; with
            // a null mask the ripple is bounded by this wrapped background.
            Drawable background = getBackground();
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, null);
            setBackground(rippleDrawable);
        }
    }
}
