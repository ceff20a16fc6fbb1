// Stand-in for XPopup's entry point and builder (not served): the builder collects PopupInfo settings and hands them
// to the popup it builds. Besides the named setters it carries the short names l, m, q, r, t, u, v the app's builder
// chains use, kept as plain flags without effect here.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XPopup {
    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();
        /** The short-named switches whose meaning the stand-in does not act on. */
        private final Map<String, Boolean> flags = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) { info.dismissOnTouchOutside = dismiss; return this; }
        public Builder dismissOnBackPressed(boolean dismiss) { info.dismissOnBackPressed = dismiss; return this; }
        public Builder isDestroyOnDismiss(boolean destroy) { info.isDestroyOnDismiss = destroy; return this; }
        public Builder hasShadowBg(boolean has) { info.hasShadowBg = has; return this; }
        public Builder hasStatusBar(boolean has) { info.hasStatusBar = has; return this; }
        public Builder shadowBgColor(int color) { info.shadowBgColor = color; return this; }
        public Builder navigationBarColor(int color) { info.navigationBarColor = color; return this; }
        public Builder popupColor(int color) { info.popupColor = color; return this; }
        public Builder maxWidth(int width) { info.maxWidth = width; return this; }
        public Builder maxHeight(int height) { info.maxHeight = height; return this; }
        public Builder popupWidth(int width) { info.popupWidth = width; return this; }
        public Builder popupHeight(int height) { info.popupHeight = height; return this; }
        public Builder offsetX(int x) { info.offsetX = x; return this; }
        public Builder offsetY(int y) { info.offsetY = y; return this; }
        public Builder atView(View view) { info.atView = view; return this; }
        public Builder popupPosition(PopupPosition position) { info.popupPosition = position; return this; }
        public Builder popupAnimation(PopupAnimation animation) { info.popupAnimation = animation; return this; }
        public Builder customAnimator(PopupAnimator animator) { info.customAnimator = animator; return this; }
        public Builder animationDuration(int duration) { info.animationDuration = duration; return this; }
        public Builder setPopupCallback(XPopupCallback callback) { info.xPopupCallback = callback; return this; }

        public Builder l(boolean on) { flags.put("l", on); return this; }
        public Builder m(boolean on) { flags.put("m", on); return this; }
        public Builder q(boolean on) { flags.put("q", on); return this; }
        public Builder r(boolean on) { flags.put("r", on); return this; }
        public Builder t(boolean on) { flags.put("t", on); return this; }
        public Builder u(boolean on) { flags.put("u", on); return this; }
        public Builder v(boolean on) { flags.put("v", on); return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupView != null) popupView.popupInfo = copyInfo();
            return popupView;
        }

        public LoadingPopupView asLoading() {
            return asLoading(null);
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context).setTitle(title);
            popup.popupInfo = copyInfo();
            return popup;
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence hint,
                                                    OnInputConfirmListener listener) {
            InputConfirmPopupView popup = new InputConfirmPopupView(context, title, content, hint, listener);
            popup.popupInfo = copyInfo();
            return popup;
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader) {
            ImageViewerPopupView popup = new ImageViewerPopupView(context)
                    .setSrcView(srcView, currentPosition)
                    .setImageUrls(urls)
                    .setSrcViewUpdateListener(srcViewUpdateListener)
                    .setXPopupImageLoader(imageLoader);
            popup.popupInfo = copyInfo();
            return popup;
        }

        private PopupInfo copyInfo() {
            PopupInfo copy = new PopupInfo();
            copy.dismissOnTouchOutside = info.dismissOnTouchOutside;
            copy.dismissOnBackPressed = info.dismissOnBackPressed;
            copy.hasShadowBg = info.hasShadowBg;
            copy.hasStatusBar = info.hasStatusBar;
            copy.isDestroyOnDismiss = info.isDestroyOnDismiss;
            copy.shadowBgColor = info.shadowBgColor;
            copy.navigationBarColor = info.navigationBarColor;
            copy.popupColor = info.popupColor;
            copy.maxWidth = info.maxWidth;
            copy.maxHeight = info.maxHeight;
            copy.popupWidth = info.popupWidth;
            copy.popupHeight = info.popupHeight;
            copy.offsetX = info.offsetX;
            copy.offsetY = info.offsetY;
            copy.animationDuration = info.animationDuration;
            copy.atView = info.atView;
            copy.popupPosition = info.popupPosition;
            copy.popupAnimation = info.popupAnimation;
            copy.customAnimator = info.customAnimator;
            copy.xPopupCallback = info.xPopupCallback;
            return copy;
        }
    }
}
