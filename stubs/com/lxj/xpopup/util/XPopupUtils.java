// Stand-in for XPopup's size helpers (not served): screen and window sizes from the display metrics, and the popup
// content's size fixed to its wanted size or held within the maximum.
package com.lxj.xpopup.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The app window's width (the screen's, as the popups fill it). */
    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * After the next layout, gives the content popupWidth/popupHeight when set (> 0), else its measured size held
     * within maxWidth/maxHeight (when > 0); then runs afterApplySize.
     */
    public static void applyPopupSize(final ViewGroup content, final int maxWidth, final int maxHeight,
                                      final int popupWidth, final int popupHeight, final Runnable afterApplySize) {
        content.post(() -> {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            if (popupWidth > 0) {
                params.width = popupWidth;
            } else if (maxWidth > 0 && width > maxWidth) {
                params.width = maxWidth;
            }
            if (popupHeight > 0) {
                params.height = popupHeight;
            } else if (maxHeight > 0 && height > maxHeight) {
                params.height = maxHeight;
            }
            content.setLayoutParams(params);
            if (afterApplySize != null) afterApplySize.run();
        });
    }
}
