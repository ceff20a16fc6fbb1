package mobi.welrano.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/** The scrolling tab row of the game categories: tabs fill the row when they fit, else scroll. */
public class ClassificationTablayout extends ScrollIndicatorView {
    public ClassificationTablayout(Context context) {
        this(context, null);
    }

    public ClassificationTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSplitAuto(true);
    }
}
