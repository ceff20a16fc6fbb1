package mobi.welrano.accelerator.util;

import android.content.res.Resources;

/** dp to pixels on this device's screen. */
public class PixelUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
