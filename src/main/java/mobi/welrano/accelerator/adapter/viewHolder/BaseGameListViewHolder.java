package mobi.welrano.accelerator.adapter.viewHolder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Holder of the old game list rows. The old adapters were written against the 2.x holder, whose
 * setGone(id, visible) shows the view when the flag is true; this holder keeps that meaning, and
 * adds margin and padding setters.
 */
public class BaseGameListViewHolder extends BaseViewHolder {
    public BaseGameListViewHolder(@NonNull View view) {
        super(view);
    }

    /** Shows the view when visible is true, else hides it (GONE). */
    @NonNull
    @Override
    public BaseViewHolder setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseGameListViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
        return this;
    }

    public BaseGameListViewHolder setPeddings(int viewId, int left, int top, int right, int bottom) {
        getView(viewId).setPadding(left, top, right, bottom);
        return this;
    }
}
