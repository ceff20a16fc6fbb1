// Stand-in for XPopup's attached popup (not served): a BasePopupView placed below (or, with PopupPosition.Top, above)
// the builder's atView, shifted by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createPopupLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        View anchor = popupInfo.atView;
        if (anchor == null) {
            lp.gravity = Gravity.CENTER;
            return lp;
        }
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        lp.leftMargin = Math.max(0, loc[0] + popupInfo.offsetX);
        if (popupInfo.popupPosition == PopupPosition.Top) {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            lp.topMargin = Math.max(0, loc[1] - getMeasuredHeight() + popupInfo.offsetY);
        } else {
            lp.topMargin = Math.max(0, loc[1] + anchor.getHeight() + popupInfo.offsetY);
        }
        return lp;
    }
}
