package mobi.welrano.accelerator.adapter.viewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Holder of the old game grid rows. The old adapters were written against the 2.x holder, whose
 * setGone(id, visible) shows the view when the flag is true; this holder keeps that meaning and its
 * addOnClickListener, setBackgroundRes and setProgress, and adds margin, padding and image setters.
 */
public class BaseGameGridViewHolder extends BaseViewHolder {
    public BaseGameGridViewHolder(@NonNull View view) {
        super(view);
    }

    /** Shows the view when visible is true, else hides it (GONE). */
    @NonNull
    @Override
    public BaseViewHolder setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseGameGridViewHolder setMargins(int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
        return this;
    }

    /** Sends clicks on the view to the adapter's OnItemChildClickListener with the row's data position. */
    public BaseGameGridViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (getBindingAdapter() instanceof BaseQuickAdapter) {
                BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) getBindingAdapter();
                OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
                }
            }
        });
        return this;
    }

    public BaseGameGridViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseGameGridViewHolder setProgress(int viewId, int progress) {
        ((ProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    /** Loads the image at url, cached until hash changes. */
    public BaseGameGridViewHolder setImageUrl(int viewId, String url, String hash) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).signature(new ObjectKey(String.valueOf(hash))).into(view);
        return this;
    }

    public BaseGameGridViewHolder setPeddings(int viewId, int left, int top, int right, int bottom) {
        getView(viewId).setPadding(left, top, right, bottom);
        return this;
    }
}
