package mobi.welrano.accelerator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the old main screen's bottom bar: an icon over a title, with a red dot. Selected and
 * unselected states switch the icon and the title colour.
 */
public class TabIndicatorView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final View redDot;
    private int normalIcon;
    private int selectedIcon;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLUE;
    private boolean selected;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout iconBox = new FrameLayout(context);
        icon = new ImageView(context);
        iconBox.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24)));
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        iconBox.addView(redDot, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.END | Gravity.TOP));
        addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** normal and selected icons; the middle one (animated/pressed) is shown while selected when not -1. */
    public void setTabIcon(int normal, int pressed, int selectedRes) {
        this.normalIcon = normal;
        this.selectedIcon = selectedRes;
        refresh();
    }

    public void setTabTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int normal, int selectedColor) {
        this.normalColor = normal;
        this.selectedColor = selectedColor;
        refresh();
    }

    public void setTabSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    private void refresh() {
        int res = selected ? selectedIcon : normalIcon;
        if (res != 0) {
            icon.setImageResource(res);
        }
        title.setTextColor(selected ? selectedColor : normalColor);
    }
}
