// Stand-in for the ADSuyi display helper (not served): dp to px with the system display density.
package cn.admobiletop.adsuyi.util;

import android.content.res.Resources;

public class ADSuyiDisplayUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
