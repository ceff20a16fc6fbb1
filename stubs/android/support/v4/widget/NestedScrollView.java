// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the AndroidX NestedScrollView under the support name.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
