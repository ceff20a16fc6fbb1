// Stand-in for XPopup's simple callback class (not served): c() runs when the popup has shown and h() when it has
// been dismissed (the two hooks the app's callbacks override).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onShow(BasePopupView popupView) {
        c(popupView);
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
        h(popupView);
    }

    /** Runs after the popup has shown. */
    public void c(BasePopupView popupView) {
    }

    /** Runs after the popup has been dismissed. */
    public void h(BasePopupView popupView) {
    }
}
