package mobi.welrano.accelerator.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;

/**
 * The list of native ad entries under the main screen: each entry gets a full-width container row;
 * an entry whose rendering failed or that was closed is removed.
 */
public class NativeAdAdapter extends BaseNativeAdAdapter {
    private final List<Object> data = new ArrayList<>();

    @Override
    public void addData(List<Object> models) {
        int start = data.size();
        data.addAll(models);
        notifyItemRangeInserted(start, models.size());
    }

    @Override
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void removeData(ADSuyiNativeAdInfo adInfo) {
        int index = data.indexOf(adInfo);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(data.get(position));
        holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
