// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the AndroidX RecyclerView under the support name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
