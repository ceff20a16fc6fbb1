// Stand-in for XPopup's popup base view (not served): shows the popup (its getImplLayoutId() layout, or views a subclass
// adds) in a full-screen transparent Dialog over a shadow, and dismisses it. Lifecycle hooks, in order:
// onCreate() once the content exists; onShow(); on dismissal onDismiss(); when destroyed (after dismissal if
// isDestroyOnDismiss) onDestroy().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupStatus;
import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /** The popup's status (Show, Showing, Dismiss, Dismissing). */
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    private View popupImplView;
    private FrameLayout shadowRoot;
    private Dialog dialog;
    private boolean created;
    private Runnable afterDismiss;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return popupInfo == null ? 0 : popupInfo.popupWidth;
    }

    protected int getPopupHeight() {
        return popupInfo == null ? 0 : popupInfo.popupHeight;
    }

    /** The view inflated from getImplLayoutId() (null when the layout id is 0). */
    public View getPopupImplView() {
        return popupImplView;
    }

    /** The view that holds the popup's content: the popup itself. */
    public View getPopupContentView() {
        return this;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    /** Gravity of the popup inside the screen: centre by default. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Layout params of the popup inside the screen-sized root. */
    protected FrameLayout.LayoutParams createPopupLayoutParams() {
        int w = getPopupWidth() > 0 ? getPopupWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new FrameLayout.LayoutParams(w, h, getPopupGravity());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = getMaxWidth();
        if (maxW > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxW) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.getMode(widthMeasureSpec));
        }
        int maxH = getMaxHeight();
        if (maxH > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxH) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isShow() {
        return popupStatus == PopupStatus.Show || popupStatus == PopupStatus.Showing;
    }

    public boolean isDismiss() {
        return popupStatus == PopupStatus.Dismiss;
    }

    public BasePopupView show() {
        if (isShow()) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return this;
        popupStatus = PopupStatus.Showing;
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                popupImplView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                addView(popupImplView);
            }
            if (popupInfo.popupColor != 0) setBackgroundColor(popupInfo.popupColor);
            // as in XPopup, the content view has its layout params when the creation hooks size it
            if (getLayoutParams() == null) setLayoutParams(createPopupLayoutParams());
            onCreate();
            XPopupCallback cb = popupInfo.xPopupCallback;
            if (cb != null) cb.onCreated(this);
        }
        buildDialog(activity);
        dialog.show();
        popupStatus = PopupStatus.Show;
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.targetView = this;
            popupInfo.customAnimator.initAnimator();
            post(popupInfo.customAnimator::animateShow);
        }
        onShow();
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) cb.onShow(this);
        return this;
    }

    /** The window the popup is shown in: its dialog's once shown, else the host activity's (null without one). */
    public Window getHostWindow() {
        if (dialog != null) return dialog.getWindow();
        Activity activity = findActivity(getContext());
        return activity == null ? null : activity.getWindow();
    }

    private void buildDialog(Activity activity) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        shadowRoot = new FrameLayout(activity);
        shadowRoot.setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        shadowRoot.setOnClickListener(view -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setClickable(true);
        shadowRoot.addView(this, createPopupLayoutParams());
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(shadowRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (popupInfo.navigationBarColor != 0) window.setNavigationBarColor(popupInfo.navigationBarColor);
            if (!popupInfo.hasStatusBar) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                XPopupCallback cb = popupInfo.xPopupCallback;
                if (cb != null && cb.onBackPressed(this)) return true;
                if (popupInfo.dismissOnBackPressed) dismiss();
                return true;
            }
            return false;
        });
        final Dialog shown = dialog;
        dialog.setOnDismissListener(d -> onDialogGone(shown));
    }

    public void dismiss() {
        if (popupStatus == PopupStatus.Dismiss || popupStatus == PopupStatus.Dismissing) return;
        popupStatus = PopupStatus.Dismissing;
        XPopupCallback cb = popupInfo == null ? null : popupInfo.xPopupCallback;
        if (cb != null) cb.onDismissRequested(this);
        if (popupInfo != null && popupInfo.customAnimator != null) {
            popupInfo.customAnimator.animateDismiss();
            handler.postDelayed(this::closeDialog, Math.max(0, popupInfo.customAnimator.animationDuration));
        } else {
            closeDialog();
        }
    }

    public void dismissWith(Runnable afterDismiss) {
        this.afterDismiss = afterDismiss;
        dismiss();
    }

    public void delayDismiss(long delayMillis) {
        handler.postDelayed(this::dismiss, delayMillis);
    }

    private void closeDialog() {
        Dialog d = dialog;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
                return;
            } catch (RuntimeException ignored) {
                // the window is already gone with its activity
            }
        }
        onDialogGone(d);
    }

    private void onDialogGone(Dialog which) {
        if (which != dialog || popupStatus == PopupStatus.Dismiss) return;
        dialog = null;
        if (shadowRoot != null) shadowRoot.removeView(this);
        popupStatus = PopupStatus.Dismiss;
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) cb.onHide(this);
        onDismiss();
        if (cb != null) cb.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
        Runnable after = afterDismiss;
        afterDismiss = null;
        if (after != null) after.run();
    }

    /** Releases the popup: onDestroy(); a later show() builds the content again. */
    public void destroy() {
        onDestroy();
        XPopupCallback cb = popupInfo == null ? null : popupInfo.xPopupCallback;
        if (cb != null) cb.onDestroy(this);
        removeAllViews();
        popupImplView = null;
        created = false;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
