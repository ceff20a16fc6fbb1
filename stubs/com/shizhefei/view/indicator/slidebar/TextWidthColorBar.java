// Stand-in for the shizhefei TextWidthColorBar (not served): a coloured bar as wide as the selected tab's text.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar implements ScrollBar {
    private final int color;
    private final int height;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        this.color = color;
        this.height = height;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height;
    }

    @Override
    public int getWidth(View tabView, int tabWidth) {
        TextView text = findText(tabView);
        if (text == null || text.getText() == null) return tabWidth;
        return Math.min(tabWidth, (int) text.getPaint().measureText(text.getText().toString()));
    }

    static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
