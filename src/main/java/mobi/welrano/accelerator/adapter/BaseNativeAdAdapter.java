/*
 * Declares a RecyclerView adapter contract for native ad lists: subclasses add a batch of items,
 * clear them all, or remove a single ad.
 */
package mobi.welrano.accelerator.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;

import java.util.List;

public abstract class BaseNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void addData(List<Object> models);

    public abstract void clearData();

    public abstract void removeData(ADSuyiNativeAdInfo adInfo);

}
