// Stand-in for the shizhefei indicator's slide bar contract (not served): a bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    int getColor();

    int getHeight(int tabHeight);

    int getWidth(View tabView, int tabWidth);
}
