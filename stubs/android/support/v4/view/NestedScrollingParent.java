// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the AndroidX interface under the support name.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
