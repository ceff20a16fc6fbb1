// Stand-in for the wheel picker's change listener (not served): the events the app's listeners receive.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {
    void onScrolled(WheelView view, int offset);

    void onSelected(WheelView view, int position);

    void onScrollStateChanged(WheelView view, int state);

    void onLoopFinished(WheelView view);
}
