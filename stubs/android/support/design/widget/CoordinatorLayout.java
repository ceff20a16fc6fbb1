// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the AndroidX CoordinatorLayout under the support name.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
