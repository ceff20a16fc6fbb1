// Stand-in for XPopup's simple callback class (not served): onShow() runs when the popup has shown and onDismiss()
// when it has been dismissed (the two hooks the app's callbacks override).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {
    /** Runs after the popup has shown. */
    @Override
    public void onShow(BasePopupView popupView) {
    }

    /** Runs after the popup has been dismissed. */
    @Override
    public void onDismiss(BasePopupView popupView) {
    }
}
