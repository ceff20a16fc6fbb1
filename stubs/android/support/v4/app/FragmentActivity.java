// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the type it tests for; no activity here is one, so the test is always false.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager();
    }
}
