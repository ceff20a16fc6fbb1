/*
 * Wraps a generated view binding for a banner item as a RecyclerView holder, using the binding's
 * root as the item view and exposing the binding for the adapter to fill.
 */
package mobi.welrano.accelerator.holder;

import androidx.recyclerview.widget.RecyclerView;

import mobi.welrano.accelerator.databinding.GameArticleHelperBannerItem2Binding;

public class GameArticlesHelperBannerHolder extends RecyclerView.ViewHolder {
    public GameArticleHelperBannerItem2Binding mBinding;
    public GameArticlesHelperBannerHolder(GameArticleHelperBannerItem2Binding mBinding){
        super(mBinding.getRoot());
        this.mBinding = mBinding;
    }

    public GameArticleHelperBannerItem2Binding getBinding() {
        return mBinding;
    }


}
