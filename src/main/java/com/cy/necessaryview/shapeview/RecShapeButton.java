package com.cy.necessaryview.shapeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button form of {@link RecShapeTextView}: the same background built from the shape attributes,
 * clickable and focusable like a button.
 */
public class RecShapeButton extends RecShapeTextView {

    public RecShapeButton(Context context) {
        this(context, null);
    }

    public RecShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
