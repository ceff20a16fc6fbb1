/*
 * Gives a linear layout an optional height-to-width ratio, enforced when it measures, and a
 * background composed from shape, fill, gradient, stroke and ripple attributes. The two-argument
 * constructor reads all attributes in one pass and stores only the ratio and the width-or-height
 * flag as fields. It also builds and sets the background at once, while onMeasure consults the two
 * fields each time it runs. The code-only constructor supplies null attributes, so every value is
 * a default and the no-color check skips the background.
 */
package com.cy.necessaryview.shapeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cy.necessaryview.R;

public class RecShapeLinearLayout extends LinearLayout {
    /**
     * Factor applied in onMeasure: the derived side is the kept side times this value, cast to
     * int. Only the two-argument constructor assigns it, so a layout made in code stays at 0 and
     * is measured once.
     */
    private float heightWidthRatio = 0;//非0有效，不传为0 长宽比例 比如 2:3 就是 2f/3f
    /**
     * Picks the first-pass size that onMeasure keeps: true keeps the measured width and computes
     * the height, false keeps the measured height and computes the width.
     */
    private boolean baseOnWidthOrHeight = true;//true 宽度缩放为确定值， false 相反

    /**
     * Null attributes yield only defaults, so all colors are 0 and the chained constructor returns
     * before assigning a background.
     */
    public RecShapeLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * The normal linear layout pass runs first because the measured width and height read below
     * exist only once a pass has completed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero ratio leaves the first pass as the final size and skips remeasuring.
        if (heightWidthRatio == 0) return;

        if (baseOnWidthOrHeight) {
            // Example: a measured width of 300 px and ratio 2f/3f give height 200, for a final 300
            // × 200; width 301 yields 200.67, truncated to 200 by the cast.
            int childWidth = getMeasuredWidth();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (childWidth * heightWidthRatio), MeasureSpec.EXACTLY);

            // Building a spec and then taking getSize back out returns the same pixel count, so
            // these parameters hold raw sizes, not specs, until they are rewrapped as EXACTLY
            // below.
            widthMeasureSpec = MeasureSpec.getSize(childWidthSpec);
            heightMeasureSpec = MeasureSpec.getSize(childHeightSpec);
        } else {
            // In this branch the height stays and the width is height × ratio, truncated; height
            // 200 with ratio 1.5 gives width 300.
            int childHeight = getMeasuredHeight();
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            int childWidthSpec = MeasureSpec.makeMeasureSpec((int) (childHeight * heightWidthRatio), MeasureSpec.EXACTLY);

            widthMeasureSpec = MeasureSpec.getSize(childWidthSpec);
            heightMeasureSpec = MeasureSpec.getSize(childHeightSpec);
        }


        // The derived size is measured again as EXACTLY specs, so children are remeasured and
        // laid out at that size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
    }


    /**
     * Sets up the background in a set order: shape and corners, solid fill, gradient type and
     * direction, gradient colors, stroke, inset layer, and last the ripple if enabled.
     */
    public RecShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute has to be read before the recycle call below, since a recycled
        // TypedArray may not be used again.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecShapeLinearLayout);
        heightWidthRatio = typedArray.getFloat(R.styleable.RecShapeLinearLayout_heightWidthRatio, 0);
        baseOnWidthOrHeight = typedArray.getBoolean(R.styleable.RecShapeLinearLayout_baseOnWidthOrHeight, true);
        // The literal default applies when colorRipple is absent; haveRipple is true by default,
        // so the ripple appears unless it is disabled.
        int color_ripple = typedArray.getColor(R.styleable.RecShapeLinearLayout_colorRipple, 0x66000000);
        boolean haveRipple = typedArray.getBoolean(R.styleable.RecShapeLinearLayout_haveRipple, true);
        // Radii come back as whole pixels, and 0 (also the default) means a sharp corner.
        int radiusCorner = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusCorner, 0);
        int radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusTopLeft, 0);
        int radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusTopRight, 0);
        int radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusBottomRight, 0);
        int radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusBottomLeft, 0);
        // Colors read as 0, either missing or explicitly fully transparent, are treated as unset
        // by the checks that follow.
        int color_fill = typedArray.getColor(R.styleable.RecShapeLinearLayout_colorFill, 0);
        int radiusGradient = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_radiusGradient, 0);
        int color_start = typedArray.getColor(R.styleable.RecShapeLinearLayout_colorStart, 0);
        int color_center = typedArray.getColor(R.styleable.RecShapeLinearLayout_colorCenter, 0);
        int color_end = typedArray.getColor(R.styleable.RecShapeLinearLayout_colorEnd, 0);
        // The orientation default of 6 maps to LEFT_RIGHT below, and the gradientType default of 0
        // maps to a linear gradient.
        int orientationGradient = typedArray.getInt(R.styleable.RecShapeLinearLayout_orientationGradient, 6);
        int type = typedArray.getInt(R.styleable.RecShapeLinearLayout_gradientType, 0);
        // Center coordinates are fractions of the bounds, centered by default, and are applied
        // only for radial and sweep gradients.
        float centerX = typedArray.getFloat(R.styleable.RecShapeLinearLayout_centerX, 0.5f);
        float centerY = typedArray.getFloat(R.styleable.RecShapeLinearLayout_centerY, 0.5f);
        typedArray.getInt(R.styleable.RecShapeLinearLayout_angle, 0);
        // A dash width of 0 yields a solid stroke, and a stroke width of 0 yields no stroke.
        int stroke_width = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokeWidth, 0);
        int stroke_color = typedArray.getColor(R.styleable.RecShapeLinearLayout_strokeColor, 0);
        int stroke_dash_width = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokeDashWidth, 0);
        int stroke_dash_gap = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokeDashGap, 0);
        // These paddings become the inset of the single layer, so the shape is drawn smaller than
        // the view.
        int strokePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokePaddingLeft, 0);
        int strokePaddingTop = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokePaddingTop, 0);
        int strokePaddingRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokePaddingRight, 0);
        int strokePaddingBottom = typedArray.getDimensionPixelSize(R.styleable.RecShapeLinearLayout_strokePaddingBottom, 0);
        // The default of 0 gives a rectangle, the only shape that receives corner radii.
        int shapeType = typedArray.getInt(R.styleable.RecShapeLinearLayout_shapeType, 0);
        typedArray.recycle();

        // Continues only when there is a fill, a stroke color, or both gradient ends; otherwise
        // the superclass background is kept. A start color with no end, fill or stroke stops here.
        if (color_fill == 0 && stroke_color == 0 && (color_start == 0 || color_end == 0))
            return;//都没设置

        GradientDrawable gradientDrawable = new GradientDrawable();

        //shape
        switch (shapeType) {
            // Any value outside 0 to 3 hits no case, so neither a shape nor radii are set.
            case 1:
                gradientDrawable.setShape(GradientDrawable.OVAL);
                break;
            case 2:
                gradientDrawable.setShape(GradientDrawable.LINE);
                break;
            case 3:
                gradientDrawable.setShape(GradientDrawable.RING);
                break;
            case 0:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);

                // One x/y pair per corner, in the order top-left, top-right, bottom-right,
                // bottom-left, with equal x and y radii for each.
                gradientDrawable.setCornerRadii(new float[]{
                        radiusTopLeft, radiusTopLeft,
                        radiusTopRight, radiusTopRight,
                        radiusBottomRight, radiusBottomRight,
                        radiusBottomLeft, radiusBottomLeft
                });

                // A nonzero uniform radius, set after the per-corner array, replaces it;
                // radiusCorner 8 px plus radiusTopLeft 20 px gives 8 px on every corner.
                if (radiusCorner != 0)
                    gradientDrawable.setCornerRadius(radiusCorner);
                break;
        }

        //fill
        gradientDrawable.setColor(color_fill);

        //gradient
        switch (type) {
            // Radial takes radiusGradient in pixels plus the center, and sweep takes just the
            // center; neither reads the orientation. Gradient types beyond 0 to 2 set nothing.
            case 1:
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradientDrawable.setGradientRadius(radiusGradient);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
            case 2:
                gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
            case 0:
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // Each step of the value turns the direction 45 degrees clockwise, from 0 (top to
                // bottom) through 1 (top-right to bottom-left) and 2 (right to left) up to 7
                // (top-left to bottom-right). Unmatched values keep the current orientation.
                switch (orientationGradient) {
                    case 0:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        break;
                    case 2:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                        break;
                    case 3:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                        break;
                    case 4:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                        break;
                    case 5:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                        break;
                    case 6:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        break;
                    case 7:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        break;
                    case 1:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        break;
                }
                break;
        }
        // Both ends must be set. The gradient then takes the place of the fill color, and an unset
        // center (0) is left out so the ends blend directly.
        if (color_start != 0 && color_end != 0)//没设置 就getFill的
            gradientDrawable.setColors(color_center != 0
                    ? new int[]{color_start, color_center, color_end}
                    : new int[]{color_start, color_end});

        //stroke
        gradientDrawable.setStroke(stroke_width, stroke_color, stroke_dash_width, stroke_dash_gap);


        // The shape is wrapped as layer 0 of a LayerDrawable so that the stroke paddings can inset
        // it within the view.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
        layerDrawable.setLayerInset(0, strokePaddingLeft, strokePaddingTop, strokePaddingRight, strokePaddingBottom);

        // A null mask makes the ripple clip to its content, so it takes the inset shape's outline.
        // Without a ripple, the layer alone is the background.
        if (haveRipple)
            setBackground(new RippleDrawable(ColorStateList.valueOf(color_ripple), layerDrawable, null));
        else
            setBackground(layerDrawable);
    }
}
