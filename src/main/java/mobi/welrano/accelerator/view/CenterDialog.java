package mobi.welrano.accelerator.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog holding one inflated layout (getView), shown at a gravity of the window
 * (showBottomView). The view is inflated in the constructor so callers can fill it before or
 * after showing it.
 */
public class CenterDialog extends Dialog {
    private final View view;
    private int animationStyle;
    private boolean mostTop;
    private boolean center;

    public CenterDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
    }

    /** A dialog holding a view built in code. */
    public CenterDialog(Context context, int theme, View content) {
        super(context, theme);
        view = content;
        setContentView(view);
    }

    public View getView() {
        return view;
    }

    public void setAnimation(int style) {
        this.animationStyle = style;
    }

    /** Shows the dialog above other windows of the app (a panel window). */
    public void setShowMostTop() {
        this.mostTop = true;
    }

    /** The next showBottomView places the dialog in the centre, whatever gravity it is given. */
    public void isShowCenter() {
        this.center = true;
    }

    public void showBottomView(boolean touchOutsideCancels) {
        showBottomView(touchOutsideCancels, Gravity.BOTTOM);
    }

    public void showBottomView(boolean touchOutsideCancels, int gravity) {
        show(touchOutsideCancels, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** heightDp is the height in dp; width is a layout width (MATCH_PARENT / WRAP_CONTENT or pixels). */
    public void showBottomView(boolean touchOutsideCancels, int heightDp, int width) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getContext().getResources().getDisplayMetrics());
        show(touchOutsideCancels, Gravity.CENTER, height, width);
    }

    private void show(boolean touchOutsideCancels, int gravity, int height, int width) {
        Window window = getWindow();
        if (window != null) {
            if (mostTop) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
            window.setGravity(center ? Gravity.CENTER : gravity);
            window.setLayout(width, height);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        setCanceledOnTouchOutside(touchOutsideCancels);
        show();
    }

    public void dismissBottomView() {
        if (isShowing()) {
            dismiss();
        }
    }
}
