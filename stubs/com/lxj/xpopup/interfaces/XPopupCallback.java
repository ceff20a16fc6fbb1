// Stand-in for XPopup's lifecycle callback (not served): the events the app's callbacks handle, each a no-op by default.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    default void onCreated(BasePopupView popupView) {
    }

    default void onShow(BasePopupView popupView) {
    }

    /** The popup is about to close (before its dismissal runs). */
    default void onDismissRequested(BasePopupView popupView) {
    }

    /** The popup's window went away (its dialog closed). */
    default void onHide(BasePopupView popupView) {
    }

    default void onDismiss(BasePopupView popupView) {
    }

    default void onDestroy(BasePopupView popupView) {
    }

    /** Return true to consume the back press. */
    default boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    default void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {
    }

    default void onKeyboardHeightChanged(BasePopupView popupView, int height) {
    }
}
