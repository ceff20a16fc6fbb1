package mobi.welrano.accelerator.view.layoutmanager_diy;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list that does not scroll itself (it sits inside a scrolling parent). */
public class LinearLayoutManagerDisableSwipe extends LinearLayoutManager {
    public LinearLayoutManagerDisableSwipe(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
    private boolean scrollEnabled;

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
