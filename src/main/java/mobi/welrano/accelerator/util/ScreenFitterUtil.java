package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/** Scales an activity's density so the layouts' 360 dp span the screen's width. */
public class ScreenFitterUtil {
    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        int dpi = (int) (160 * density);
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = dpi;
    }
}
