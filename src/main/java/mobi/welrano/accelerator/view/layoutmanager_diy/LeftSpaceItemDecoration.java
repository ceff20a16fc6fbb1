package mobi.welrano.accelerator.view.layoutmanager_diy;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A gap (px) left of the first item of a horizontal list. */
public class LeftSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LeftSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
