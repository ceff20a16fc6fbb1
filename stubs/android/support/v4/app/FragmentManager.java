// Stand-in for the Android support library (com.android.support, not on Maven Central), referenced by the served SmartRefresh 2.x: the one member it reads (no support fragments exist here).
package android.support.v4.app;

import java.util.Collections;
import java.util.List;

public class FragmentManager {
    public List<Object> getFragments() {
        return Collections.emptyList();
    }
}
