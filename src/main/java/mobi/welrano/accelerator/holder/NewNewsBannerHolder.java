/*
 * Wraps a generated news-item binding as a RecyclerView holder, with the binding's root as the
 * item view and the binding exposed through a field and a getter.
 */
package mobi.welrano.accelerator.holder;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.NewNewsItemBinding;

public class NewNewsBannerHolder extends RecyclerView.ViewHolder {
    public NewNewsItemBinding mBinding;
    public NewNewsBannerHolder(NewNewsItemBinding mBinding){
        super(mBinding.getRoot());
        this.mBinding = mBinding;
    }

    public NewNewsItemBinding getBinding() {
        return mBinding;
    }
}
