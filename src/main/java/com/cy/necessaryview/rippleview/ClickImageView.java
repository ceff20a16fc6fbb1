/*
 * An ImageView that gives press feedback in one of two ways, chosen once in the constructor from
 * XML attributes. With haveRipple true its background becomes a RippleDrawable and touches go
 * straight to ImageView. Otherwise onTouchEvent applies a colour-matrix filter on DOWN and clears
 * it on UP or CANCEL. The filter shifts the RGB channels by a brightness offset from
 * filterLightNumber, or by +30 or -30 chosen by filterLightOrDark.
 */
package com.cy.necessaryview.rippleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cy.necessaryview.R;

public class ClickImageView extends ImageView {
    /**
     * A 4x5 row-major matrix; indices 4, 9 and 14 hold the offsets added to red, green and blue. A
     * new filter is built from this array on each DOWN, so changes to this public array show on
     * the next press.
     */
    public float[] colorMatrix;
    private boolean haveFilter;
    private boolean rippleEnabled;

    public ClickImageView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In ripple mode the constructor has forced haveFilter off, so the press filter is never
        // applied.
        if (rippleEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (haveFilter) {
                    setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                }
                // Returning true on DOWN keeps the rest of the gesture coming here; super also
                // sees this DOWN so it can track the press.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on every UP or CANCEL, whether or not a filter was set.
                clearColorFilter();
                return super.onTouchEvent(event);
            // MOVE and other actions pass through, so the filter stays while the finger moves,
            // even outside the view, until UP or CANCEL.
            default:
                return super.onTouchEvent(event);
        }
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Brightness offset on the RGB channels, applied while pressed
        colorMatrix = new float[]{
                1f, 0f, 0f, 0f, -30.0f,
                0f, 1f, 0f, 0f, -30.0f,
                0f, 0f, 1f, 0f, -30.0f,
                0f, 0f, 0f, 1f, 0.0f
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickImageView);
        int ripple = ta.getColor(R.styleable.ClickImageView_colorRipple, 0x66000000);
        haveFilter = ta.getBoolean(R.styleable.ClickImageView_haveFilter, true);
        // Defaults to false here, unlike the other Click views, so press feedback is the filter
        // unless the attribute is set.
        rippleEnabled = ta.getBoolean(R.styleable.ClickImageView_haveRipple, false);
        // True, the default, leaves the mask null so the ripple follows the background; false
        // masks with a rectangular GradientDrawable in the ripple colour, so the ripple covers the
        // view bounds.
        boolean rippleUnder = ta.getBoolean(R.styleable.ClickImageView_rippleOver, true);
        boolean filterLightOrDark = ta.getBoolean(R.styleable.ClickImageView_filterLightOrDark, false);
        if (rippleEnabled) {
            haveFilter = false;
            Drawable background = getBackground();
            GradientDrawable maskDrawable = new GradientDrawable();
            maskDrawable.setColor(ripple);
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ripple), background, rippleUnder ? null : maskDrawable);
            setBackground(rippleDrawable);
        } else {
            // Each offset is added, then clamped to 0-255 per channel: with -30, a red of 200
            // becomes 170 and a red of 10 becomes 0.
            float filterLightNumber = ta.getFloat(R.styleable.ClickImageView_filterLightNumber, filterLightOrDark ? 30 : -30);
            colorMatrix[4] = filterLightNumber;
            colorMatrix[9] = filterLightNumber;
            colorMatrix[14] = filterLightNumber;
        }
        // Recycled only after the else branch, which still reads filterLightNumber from the array.
        ta.recycle();
    }

}
