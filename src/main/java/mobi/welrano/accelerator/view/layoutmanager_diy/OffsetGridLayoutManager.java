package mobi.welrano.accelerator.view.layoutmanager_diy;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid inside a scrolling parent: it does not scroll vertically itself. */
public class OffsetGridLayoutManager extends GridLayoutManager {
    public OffsetGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
